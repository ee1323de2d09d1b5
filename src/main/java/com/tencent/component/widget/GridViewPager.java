/*
 * Arranges child views into pages of equal-size grid cells, places the pages side by side
 * horizontally, and lets the user swipe between them. onMeasure turns the requested counts, sizes,
 * spacing and stretch modes into actual column and row metrics and a page count. It also trims
 * children above the page limit, then measures each child to its cell. onLayout and
 * drawDividerInner walk the children in the same page, row, column order using those metrics.
 * Touch handling drags the scroll offset and hands off to a Scroller that snaps to a page, while
 * an inner hierarchy listener toggles an optional empty view.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.syteria.R;
import com.tencent.component.utils.PlatformUtil;

public class GridViewPager extends ViewGroup {
    /**
     * AUTO_FIT as a requested count derives the count from the requested cell size, or uses 2 when
     * no size is set.
     */
    public static final int AUTO_FIT = -1;
    /**
     * Stretch modes decide where leftover space goes in determineColumns and determineRows;
     * STRETCH_COLUMN_WIDTH only acts on columns and STRETCH_ROW_HEIGHT only on rows, and any mode
     * the inner switch does not handle leaves the previous actual size and spacing untouched.
     */
    public static final int NO_STRETCH = 0;
    public static final int STRETCH_SPACING = 1;
    public static final int STRETCH_COLUMN_WIDTH = 2;
    public static final int STRETCH_SPACING_UNIFORM = 3;
    public static final int STRETCH_ROW_HEIGHT = 4;
    /**
     * MAX_PAGE_ALL disables the page limit; onMeasure only trims when the limit is positive.
     */
    public static final int MAX_PAGE_ALL = -1;
    /**
     * Passed as raw values to setPageBackgroundMode; they decide whether the last page's
     * background ends at the last child's right edge (MATCH_COLUMN), its bottom edge (MATCH_ROW),
     * both (WRAP_CONTENT) or neither (MATCH_PARENT).
     */
    private static final int PAGE_BACKGROUND_WRAP_CONTENT = 0;
    private static final int PAGE_BACKGROUND_MATCH_PARENT = 1;
    private static final int PAGE_BACKGROUND_MATCH_ROW = 2;
    private static final int PAGE_BACKGROUND_MATCH_COLUMN = 3;
    /**
     * TOUCH_STATE_SCROLLING means a horizontal drag or a running snap animation owns the gesture;
     * onInterceptTouchEvent takes events away from children while it is set.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Fling threshold in pixels per second, since onTouchEvent computes velocity over 1000 ms.
     */
    private static final int SNAP_VELOCITY = 500;

    /**
     * A move counts as horizontal only when yDiff/xDiff is below tan 30°, that is, when it runs
     * within 30 degrees of the horizontal.
     */
    private static final double TAN30 = Math.tan(Math.toRadians(30D));

    private Scroller mScroller;
    /**
     * Index of the page the last snap targeted; only doSnapToScreen writes it.
     */
    private int mCurrentScreen;
    private int mTouchSlop;
    /**
     * Last touch position; onTouchEvent updates X on every drag step so each step scrolls by the
     * finger's movement since the previous event.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchState = TOUCH_STATE_REST;
    private VelocityTracker mVelocityTracker;
    private Drawable mPageBackground;
    private int mPageBackgroundMode = PAGE_BACKGROUND_MATCH_PARENT;
    private OnPageChangeListener mPageChangeListener;
    private int mMaxPage = MAX_PAGE_ALL;
    /**
     * Computed in onMeasure as ceil(children / cells per page) and used to bound dragging,
     * flinging and snapping.
     */
    protected int mPageCount;

    /**
     * Actual counts chosen by the last measure pass, at least 1 once a pass has run; the
     * mRequested fields hold what the setters asked for.
     */
    protected int mNumColumns = AUTO_FIT;
    protected int mNumRows = AUTO_FIT;

    protected int mRequestedNumColumns;
    protected int mRequestedNumRows;
    private int mRequestedColumnWidth;
    private int mRequestedRowHeight;
    /**
     * Actual cell size after stretching; each child is measured against these as an exact parent
     * size.
     */
    private int mColumnWidth;
    private int mRowHeight;
    private int mColumnStretchMode = STRETCH_COLUMN_WIDTH;
    private int mRowStretchMode = STRETCH_ROW_HEIGHT;
    private int mRequestedHorizontalSpacing;
    private int mRequestedVerticalSpacing;
    /**
     * Actual gaps after stretching, used by onLayout and the divider code to step between cells.
     */
    protected int mHorizontalSpacing = 0;
    protected int mVerticalSpacing = 0;

    /**
     * Extra horizontal gap between consecutive pages, added on top of the view width when stepping
     * page origins and scroll targets.
     */
    protected int mPageMargin;

    /**
     * Dividers are drawn either with mDivider (a ColorDrawable, platform version 14 and up) or
     * with mDividerPaint (older versions); setDividerColor creates both.
     */
    protected Paint mDividerPaint;
    protected Drawable mDivider;
    protected int mDividerColor;
    protected int mDividerHeight;
    protected int mDividerWidth;

    /**
     * Bit flags built from the SHOW_DIVIDER_* values; 0 turns divider drawing off.
     */
    protected int mShowDividers = 0;

    public static final int SHOW_DIVIDER_NONE = 0;
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 2;
    public static final int SHOW_DIVIDER_END = 4;

    /**
     * When set, drawDividerInner also draws dividers into the empty cells of a partly filled last
     * row.
     */
    private boolean mFixLastRowDivider = true;
    private View mEmptyView;
    private OnHierarchyChangeListener mOnHierarchyChangeListener;

    /**
     * Reads styled attributes and routes each through its setter. There are no children yet, so
     * requestLayoutIfNecessary does nothing here and the setters only store values. Column and row
     * counts default to 1 when the attributes are missing. Stretch modes and background mode are
     * applied only when non-negative, and sizes only when positive.
     */
    public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(getContext());
        mCurrentScreen = 0;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridViewPager, defStyle, 0);
        setHorizontalSpacing(a.getDimensionPixelOffset(R.styleable.GridViewPager_gpHorizontalSpacing, 0));
        setVerticalSpacing(a.getDimensionPixelOffset(R.styleable.GridViewPager_gpVerticalSpacing, 0));

        int columnStretchMode = a.getInt(R.styleable.GridViewPager_gpColumnStretchMode, STRETCH_COLUMN_WIDTH);
        if (columnStretchMode >= 0) {
            setColumnStretchMode(columnStretchMode);
        }
        int rowStretchMode = a.getInt(R.styleable.GridViewPager_gpRowStretchMode, STRETCH_ROW_HEIGHT);
        if (rowStretchMode >= 0) {
            setRowStretchMode(rowStretchMode);
        }
        int pageBackgroundMode = a.getInt(R.styleable.GridViewPager_pageBackgroundMode, PAGE_BACKGROUND_MATCH_PARENT);
        if (pageBackgroundMode >= 0) {
            setPageBackgroundMode(pageBackgroundMode);
        }

        // The -1 default marks the attribute as absent; a non-positive value leaves
        // mRequestedColumnWidth at 0, which lets STRETCH_COLUMN_WIDTH split the whole width among
        // the columns.
        int columnWidth = a.getDimensionPixelOffset(R.styleable.GridViewPager_gpColumnWidth, -1);
        if (columnWidth > 0) {
            setColumnWidth(columnWidth);
        }
        setNumColumns(a.getInt(R.styleable.GridViewPager_gpNumColumns, 1));

        int rowHeight = a.getDimensionPixelOffset(R.styleable.GridViewPager_gpRowHeight, -1);
        if (rowHeight > 0) {
            setRowHeight(rowHeight);
        }
        setNumRows(a.getInt(R.styleable.GridViewPager_gpNumRows, 1));

        setPageMargin(a.getDimensionPixelOffset(R.styleable.GridViewPager_pageMargin, 0));
        setPageBackground(a.getDrawable(R.styleable.GridViewPager_pageBackground));
        a.recycle();

        // The inner listener is installed through super so that the overridden
        // setOnHierarchyChangeListener, which only stores the caller's listener, can never replace
        // it.
        super.setOnHierarchyChangeListener(mOnHierarchyChangeListenerInner);
    }

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * set stretch mode
     */
    public void setColumnStretchMode(int stretchMode) {
        // The new mode only takes effect in the next determineColumns run; an unchanged value
        // triggers no relayout.
        if (stretchMode != mColumnStretchMode) {
            mColumnStretchMode = stretchMode;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * get stretch mode
     */
    public int getColumnStretchMode() {
        return mColumnStretchMode;
    }

    /**
     * set stretch mode
     */
    public void setRowStretchMode(int stretchMode) {
        if (stretchMode != mRowStretchMode) {
            mRowStretchMode = stretchMode;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * get stretch mode
     */
    public int getRowStretchMode() {
        return mRowStretchMode;
    }

    /**
     * Set column count.
     * 
     * @param numColumns column count
     */
    public void setNumColumns(int numColumns) {
        // Only the request changes; mNumColumns is updated in onMeasure, so getNumColumns returns
        // the previous layout's count until the next measure pass.
        if (numColumns != mRequestedNumColumns) {
            mRequestedNumColumns = numColumns;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * Gets the current column count.
     * 
     * @return actual column count in current layout.
     */
    public int getNumColumns() {
        return mNumColumns;
    }

    /**
     * Gets the requested column count.
     * 
     * @return column count set by setNumColumns()
     */
    public int getRequestedNumColumns() {
        return mRequestedNumColumns;
    }

    /**
     * Set row count.
     * 
     * @param numRows row count
     */
    public void setNumRows(int numRows) {
        if (numRows != mRequestedNumRows) {
            mRequestedNumRows = numRows;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * Gets the current row count.
     * 
     * @return actual row count in current layout.
     */
    public int getNumRows() {
        return mNumRows;
    }

    /**
     * Gets the requested row count.
     * 
     * @return row count set by setNumRows()
     */
    public int getRequestedNumRows() {
        return mRequestedNumRows;
    }

    /**
     * Set the requested column width.
     * 
     * @param columnWidth column width
     */
    public void setColumnWidth(int columnWidth) {
        // Only the request changes; with any stretch mode other than NO_STRETCH the actual width
        // returned by getColumnWidth can end up larger or smaller.
        if (columnWidth != mRequestedColumnWidth) {
            mRequestedColumnWidth = columnWidth;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * Gets the actual column width.
     * 
     * @return get actual column width in current layout
     */
    public int getColumnWidth() {
        return mColumnWidth;
    }

    /**
     * Set the requested row height.
     * 
     * @param rowHeight row height
     */
    public void setRowHeight(int rowHeight) {
        if (rowHeight != mRequestedRowHeight) {
            mRequestedRowHeight = rowHeight;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * Gets the actual row height.
     * 
     * @return actual row height in current layout
     */
    public int getRowHeight() {
        return mRowHeight;
    }

    /**
     * @return The amount of space by which the children of this layout should be separated horizontally in pixels
     * @see #setHorizontalSpacing(int)
     */
    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    /**
     * Set the requested horizontal spacing between columns in layout. If a uniform layout is requested, the actual spacing may be
     * larger.
     * 
     * @param horizontalSpacing space in pixels
     * @attr R.styleable#GridViewPager_gpHorizontalSpacing
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (horizontalSpacing != mRequestedHorizontalSpacing) {
            mRequestedHorizontalSpacing = horizontalSpacing;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * @return The amount of space by which the children of this layout should be separated horizontally
     * @see #setHorizontalSpacing(int)
     */
    public int getRequestedHorizontalSpacing() {
        return mRequestedHorizontalSpacing;
    }

    /**
     * Gets the actual vertical spacing between rows in current layout.
     * 
     * @see #setVerticalSpacing(int)
     * @return The amount of space by which the children of this layout should be separated vertically
     */
    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }

    /**
     * Set the requested vertical spacing between rows in layout. If a uniform layout is requested, the actual spacing may be larger.
     * 
     * @param verticalSpacing space in pixels
     * @attr R.styleable#GridViewPager_gpVerticalSpacing
     */
    public void setVerticalSpacing(int verticalSpacing) {
        if (verticalSpacing != mRequestedVerticalSpacing) {
            mRequestedVerticalSpacing = verticalSpacing;
            // requestLayout if there are children.
            requestLayoutIfNecessary();
        }
    }

    /**
     * @return The amount of space by which the children of this layout should be separated vertically
     * @see #setVerticalSpacing(int)
     */
    public int getRequestedVerticalSpacing() {
        return mRequestedVerticalSpacing;
    }

    /**
     * @param maxPageCount maximum number of pages, MAX_PAGE_ALL for no limit; surplus children are removed on measure
     */
    public void setMaxPageCount(int maxPageCount) {
        // Lowering the limit below the current page count makes the next measure pass remove
        // trailing children from this view, not merely hide them.
        if (mMaxPage != maxPageCount) {
            mMaxPage = maxPageCount;
            requestLayoutIfNecessary();
        }
    }

    /**
     * @param pageBackground The drawable for page background, set to NULL to disable background.
     */
    public void setPageBackground(Drawable pageBackground) {
        // Brings a new drawable in line with the view's current drawable state and visibility
        // before it is first drawn; willNotDraw is cleared so onDraw runs while a background
        // exists.
        if (mPageBackground != pageBackground) {
            // Install new background
            if (pageBackground != null) {
                if (pageBackground.isStateful()) {
                    pageBackground.setState(getDrawableState());
                }
                pageBackground.setVisible(getVisibility() == View.VISIBLE, false);
            }
            mPageBackground = pageBackground;
            setWillNotDraw((mPageBackground != null) ? false : true);
            requestLayoutIfNecessary();
        }
    }

    /**
     * @param mode The mode for background, value is PAGE_BACKGROUND_MATCH_PARENT, PAGE_BACKGROUND_MATCH_ROW,
     *            PAGE_BACKGROUND_MATCH_COLUMN or PAGE_BACKGROUND_WRAP_CONTENT
     */
    public void setPageBackgroundMode(int mode) {
        // The mode only changes how onDraw sizes backgrounds, so nothing is redrawn when no
        // background is set.
        if (mPageBackgroundMode != mode) {
            mPageBackgroundMode = mode;
            if (mPageBackground != null) {
                requestLayoutIfNecessary();
            }
        }
    }

    /**
     * Requests a new layout only when there are children.
     */
    final void requestLayoutIfNecessary() {
        // With no children there is nothing to lay out or draw, so setters that run before
        // children are added just store their values.
        if (getChildCount() > 0) {
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the page background drawable's visibility matched to this view, including when
        // updateEmptyStatus hides or shows it.
        if (mPageBackground != null) {
            mPageBackground.setVisible(visibility == View.VISIBLE, false);
        }
    }

    /**
     * @see android.view.View#layout(int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children slot by slot with index = page*(cols*rows) + row*cols + column, so with
        // 3 columns and 2 rows child 7 lands on page 1, row 0, column 1. Within a row x advances
        // by each child's measured width plus mHorizontalSpacing. GONE children keep their index
        // slot but do not advance x, and each row is as tall as its tallest visible child.
        final int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        if (childCount > 0) {
            // layout all children
            final int numColumns = mNumColumns;
            final int numRows = mNumRows;
            // The page count is recomputed from the current child count rather than read from
            // mPageCount.
            final int pageCount = ceil((float)childCount / (numColumns * numRows));
            int child = 0;
            final int pageWidth = getMeasuredWidth();

            for (int page = 0; page < pageCount; page++) {
                int x = paddingLeft;
                int y = paddingTop;
                for (int row = 0; row < numRows; row++) {
                    int maxHeight = 0;
                    for (int column = 0; column < numColumns; column++) {
                        child = page * (numColumns * numRows) + row * numColumns + column;
                        if (child >= childCount) {
                            // The break only ends the column loop; later rows of the last page
                            // break at once too, so positioning stops after the last child.
                            break;
                        }

                        View childView = getChildAt(child);
                        if (childView.getVisibility() != View.GONE) {
                            int childWidth = childView.getMeasuredWidth();
                            int childHeight = childView.getMeasuredHeight();
                            childView.layout(x, y, x + childWidth, y + childHeight);

                            if (maxHeight < childHeight) {
                                maxHeight = childHeight;
                            }

                            x += childWidth;
                            x += mHorizontalSpacing;
                        }
                    }

                    y += maxHeight;
                    y += mVerticalSpacing;

                    x = paddingLeft;
                }

                // paddingLeft is reused as the next page's origin, so page n starts at
                // getPaddingLeft() + n*(width + margin), matching the scroll targets in
                // doSnapToScreen.
                paddingLeft += pageWidth;
                paddingLeft += mPageMargin;
            }
        }
    }

    /**
     * Rounds a non-negative value up to the next integer: 14/6 = 2.33 gives 3, while 12/6 = 2.0
     * stays 2 and 0 stays 0.
     */
    protected static int ceil(float value) {
        int cvalue = (int)value;
        if (value != cvalue) {
            cvalue++;
        }
        return cvalue;
    }

    /**
     * @see android.view.View#measure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) takes the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so the view fills what the parent offers and never wraps its children.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        final int childWidth = getMeasuredWidth();
        final int childHeight = getMeasuredHeight();

        // The grid metrics come from the content area inside the padding; childWidth and
        // childHeight above actually hold this view's own measured size.
        final int containerWidth = childWidth - getPaddingLeft() - getPaddingRight();
        final int containerHeight = childHeight - getPaddingTop() - getPaddingBottom();

        determineColumns(containerWidth);
        determineRows(containerHeight);

        int childCount = getChildCount();
        final int numColumns = mNumColumns;
        final int numRows = mNumRows;
        final int oldPageCount = mPageCount;
        // Grid metrics must be computed first because the number of cells per page depends on
        // them.
        mPageCount = ceil((float)childCount / (numColumns * numRows));

        // Example: with 3 columns, 2 rows, 14 children and a limit of 2 pages, pageCount is 3 and
        // newChildCount is 12, so the last two children are removed from the end. Each removal
        // also fires the hierarchy listener.
        if (mMaxPage != MAX_PAGE_ALL) {
            if (mMaxPage > 0) {
                int newPageCount = Math.min(mMaxPage, mPageCount);
                if (newPageCount < mPageCount) {
                    int newChildCount = numColumns * newPageCount * numRows;
                    try {
                        while (true) {
                            childCount = getChildCount();
                            if (childCount <= newChildCount) {
                                break;
                            }
                            removeViewAt(childCount - 1);
                        }
                        // mPageCount drops to the limit only once every removal has succeeded; if
                        // one throws, the untrimmed count is kept.
                        mPageCount = newPageCount;
                    } catch (Exception e) {
                        // keep the previous page count if removal fails
                    }
                }
            }
        }

        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    // Children are expected to carry GridViewPager.LayoutParams, which addView
                    // ensures through checkLayoutParams and generateLayoutParams; a child with
                    // none gets MATCH_PARENT params here.
                    LayoutParams layoutParams = (LayoutParams)childView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = generateDefaultLayoutParams();
                        childView.setLayoutParams(layoutParams);
                    }
                    final int childLayoutWidth = layoutParams.width;
                    final int childLayoutHeight = layoutParams.height;
                    // The cell size is passed as an EXACTLY parent spec with zero padding.
                    // MATCH_PARENT children fill the cell exactly, WRAP_CONTENT children get at
                    // most the cell, and fixed sizes are used as given; margins play no part.
                    int childHeightMeasureSpec = getChildMeasureSpec(
                            MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY), 0, childLayoutHeight);
                    int childWidthMeasureSpec = getChildMeasureSpec(
                            MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY), 0, childLayoutWidth);

                    childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }
            }
        }

        // Listeners learn of a changed page count through onPageSelected with the current index as
        // it stands, since nothing here re-clamps it to the new count.
        if (mPageCount != oldPageCount && mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(mCurrentScreen);
        }
    }

    /**
     * Mirrors determineColumns for the vertical axis. Example with STRETCH_ROW_HEIGHT, no
     * requested height, 2 rows, 400 px of content height and 10 px spacing: leftover is 400 - 0 -
     * 10 = 390, so each row becomes 195 px and the spacing stays 10.
     */
    private void determineRows(int availableSpace) {
        int requestedVerticalSpace = mRequestedVerticalSpacing;
        final int rowStretchMode = mRowStretchMode;
        final int requestedRowHeight = mRequestedRowHeight;

        // Calculate row
        if (mRequestedNumRows == AUTO_FIT) {
            if (requestedRowHeight > 0) {
                mNumRows = (availableSpace + requestedVerticalSpace) / (requestedRowHeight + requestedVerticalSpace);
            } else {
                // Without a requested row height AUTO_FIT has nothing to divide by, so it falls
                // back to two rows.
                mNumRows = 2;
            }
        } else {
            mNumRows = mRequestedNumRows;
        }
        // Protects the later divisions by the row count: a requested 0, or an auto-fit in which no
        // row fits, becomes 1.
        if (mNumRows <= 0) {
            mNumRows = 1;
        }

        switch (rowStretchMode) {
            case NO_STRETCH:
                mRowHeight = requestedRowHeight;
                mVerticalSpacing = requestedVerticalSpace;
                break;

            default:
                int availableSpaceWithoutSpacing = availableSpace - (mNumRows * requestedRowHeight)
                        - ((mNumRows - 1) * requestedVerticalSpace);
                switch (rowStretchMode) {
                    case STRETCH_ROW_HEIGHT:
                        mVerticalSpacing = requestedVerticalSpace;
                        // Integer division drops the remainder, so up to numRows-1 pixels stay
                        // unused at the bottom.
                        mRowHeight = (availableSpaceWithoutSpacing / mNumRows) + requestedRowHeight;
                        break;

                    case STRETCH_SPACING:
                        mRowHeight = requestedRowHeight;
                        if (mNumRows > 1) {
                            mVerticalSpacing = requestedVerticalSpace + (availableSpaceWithoutSpacing / (mNumRows - 1));
                        } else {
                            // With a single row the whole leftover goes into the spacing value.
                            mVerticalSpacing = requestedVerticalSpace + availableSpaceWithoutSpacing;
                        }
                        break;

                    case STRETCH_SPACING_UNIFORM:
                        mRowHeight = requestedRowHeight;
                        if (mNumRows > 1) {
                            // UNIFORM divides by numRows+1, as if gaps also sat before the first
                            // and after the last row. onLayout still starts the first row at the
                            // top padding and only inserts gaps between rows.
                            mVerticalSpacing = requestedVerticalSpace + (availableSpaceWithoutSpacing / (mNumRows + 1));
                        } else {
                            mVerticalSpacing = requestedVerticalSpace + availableSpaceWithoutSpacing;
                        }
                        break;

                    default:
                        break;
                }

                break;
        }
    }

    /**
     * Computes mNumColumns, mColumnWidth and mHorizontalSpacing from the content width. Auto-fit
     * counts how many columns of the requested width fit with spacing between them: 500 px with
     * 100 px columns and 10 px spacing gives (500 + 10) / (100 + 10) = 4. Returns true when the
     * chosen columns and requested gaps need more than the available width.
     */
    private boolean determineColumns(int availableSpace) {
        boolean result = false;
        int requestedHorizontalSpace = mRequestedHorizontalSpacing;
        final int columnStretchMode = mColumnStretchMode;
        final int requestedColumnWidth = mRequestedColumnWidth;

        // Calculate column
        if (mRequestedNumColumns == AUTO_FIT) {
            if (requestedColumnWidth > 0) {
                mNumColumns = (availableSpace + requestedHorizontalSpace) / (requestedColumnWidth + requestedHorizontalSpace);
            } else {
                mNumColumns = 2;
            }
        } else {
            mNumColumns = mRequestedNumColumns;
        }
        if (mNumColumns <= 0) {
            mNumColumns = 1;
        }

        switch (columnStretchMode) {
            case NO_STRETCH:
                mColumnWidth = requestedColumnWidth;
                mHorizontalSpacing = requestedHorizontalSpace;
                break;

            default:
                // The leftover can be negative; the stretch modes then shrink widths or spacing
                // instead of growing them.
                int availableSpaceWithoutSpacing = availableSpace - (mNumColumns * requestedColumnWidth)
                        - ((mNumColumns - 1) * requestedHorizontalSpace);
                if (availableSpaceWithoutSpacing < 0) {
                    result = true;
                }
                switch (columnStretchMode) {
                    case STRETCH_COLUMN_WIDTH:
                        mHorizontalSpacing = requestedHorizontalSpace;
                        // Example with 3 requested columns, no requested width, 300 px and 10 px
                        // spacing: leftover is 300 - 0 - 20 = 280, so columns are 93 px wide and
                        // 3*93 + 2*10 = 299 px is used.
                        mColumnWidth = (availableSpaceWithoutSpacing / mNumColumns) + requestedColumnWidth;
                        break;

                    case STRETCH_SPACING:
                        mColumnWidth = requestedColumnWidth;
                        if (mNumColumns > 1) {
                            mHorizontalSpacing = requestedHorizontalSpace + (availableSpaceWithoutSpacing / (mNumColumns - 1));
                        } else {
                            mHorizontalSpacing = requestedHorizontalSpace + availableSpaceWithoutSpacing;
                        }
                        break;

                    case STRETCH_SPACING_UNIFORM:
                        mColumnWidth = requestedColumnWidth;
                        if (mNumColumns > 1) {
                            // As for rows, UNIFORM spreads the leftover over numColumns+1 notional
                            // gaps while layout only inserts the gaps between columns.
                            mHorizontalSpacing = requestedHorizontalSpace + (availableSpaceWithoutSpacing / (mNumColumns + 1));
                        } else {
                            mHorizontalSpacing = requestedHorizontalSpace + availableSpaceWithoutSpacing;
                        }
                        break;

                    default:
                        break;
                }

                break;
        }

        return result;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other types makes addView convert them through
        // generateLayoutParams(ViewGroup.LayoutParams), so the cast in onMeasure holds.
        return p instanceof GridViewPager.LayoutParams;
    }

    @Override
    protected GridViewPager.LayoutParams generateDefaultLayoutParams() {
        // MATCH_PARENT in both directions makes a child added without params fill its cell.
        return new GridViewPager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public GridViewPager.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridViewPager.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new GridViewPager.LayoutParams(p);
    }

    /**
     * Only the divider drawing code reads these margins, offsetting divider positions by them;
     * measuring and layout ignore them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * @param pageMargin The amount of space to include between pages, in pixels.
     * @see #getPageMargin()
     */
    public void setPageMargin(int pageMargin) {
        // This also shifts every page origin and snap target, since both step by width plus
        // margin.
        if (pageMargin != mPageMargin) {
            mPageMargin = pageMargin;
            requestLayoutIfNecessary();
        }
    }

    /**
     * @return The size in pixels of the margin between pages.
     * @see #setPageMargin(int)
     */
    public int getPageMargin() {
        return mPageMargin;
    }

    /**
     * @see android.view.ViewGroup#onInterceptTouchEvent(MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Decides whether to take the gesture away from the children. DOWN records the point and
        // intercepts at once if a snap animation is still running, so a touch can catch a moving
        // page. MOVE intercepts only when the horizontal distance from the DOWN point exceeds the
        // touch slop and the motion lies within 30 degrees of horizontal. Vertical or steep moves
        // stay with the children.
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the DOWN point, because mLastMotionX and
                // mLastMotionY are not updated on moves here.
                final int xDiff = (int)Math.abs(x - mLastMotionX);
                final int yDiff = (int)Math.abs(y - mLastMotionY);
                boolean isHorizontalTouch = false;
                boolean isVerticalTouch = false;
                if (xDiff > mTouchSlop) {
                    isHorizontalTouch = true;
                }
                if (yDiff > mTouchSlop) {
                    isVerticalTouch = true;
                }
                if (isHorizontalTouch || isVerticalTouch) {
                    // When xDiff is 0 the double division yields infinity, which is never below
                    // TAN30, so purely vertical moves are never taken.
                    if (((double)yDiff / xDiff) < TAN30) {
                        if (isHorizontalTouch) {
                            mTouchState = TOUCH_STATE_SCROLLING;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        // Returning true routes the rest of the gesture to onTouchEvent.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drags the scroll offset while scrolling and picks the page to snap to when the finger
        // lifts; it always returns true, so a DOWN delivered here keeps the rest of the gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stopping an animation leaves the content at its current offset and lets
                // snapToScreen accept the next snap.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                // A DOWN that reaches this method means no child took it, so dragging starts at
                // once without a slop check.
                mTouchState = TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // deltaX is positive when the finger moves left, which scrolls toward later
                    // pages; after an interception the first step also covers the distance moved
                    // since the DOWN point.
                    final int deltaX = (int)(mLastMotionX - x);
                    mLastMotionX = x;

                    int scrollX = getScrollX();

                    if (deltaX < 0) {
                        if (scrollX > 0) {
                            // Leftward scrolling is clamped at offset 0, the start of the first
                            // page.
                            scrollBy(Math.max(-scrollX, deltaX), 0);
                        }
                    } else if (deltaX > 0) {
                        // The largest offset is pageCount*width + (pageCount-1)*margin - width,
                        // which equals (pageCount-1)*(width+margin), the start of the last page:
                        // with a 400 px width, 20 px margin and 3 pages that is 840.
                        final int availableToScroll = getWidth() * mPageCount + (mPageCount - 1) * mPageMargin - scrollX
                                - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity is in pixels per second and positive when the finger moves right. A
                    // fast rightward fling goes back one page and a fast leftward one goes
                    // forward, unless already at the first or last page; otherwise it snaps to the
                    // nearest page.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityX = (int)velocityTracker.getXVelocity();

                    if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        snapToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < (mPageCount - 1)) {
                        snapToScreen(mCurrentScreen + 1);
                    } else {
                        snapToDestination();
                    }

                    // The tracker is only released after a drag; otherwise the same tracker keeps
                    // collecting into the next gesture.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the content to the Scroller's current offset and schedules another
        // frame until computeScrollOffset reports the animation done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Scrolls to the given page if no scroll animation is running.
     */
    public void snapToScreen(int whichScreen) {
        // A request made while an animation is still running is dropped, not queued.
        if (mScroller.isFinished()) {
            doSnapToScreen(whichScreen);
        }
    }

    /**
     * Scrolls to the given page, clamped to the valid page range.
     */
    public void doSnapToScreen(int whichScreen) {
        // Clamps to the valid pages; with no pages min gives -1 and max turns it into 0.
        whichScreen = Math.max(0, Math.min(whichScreen, mPageCount - 1));
        mCurrentScreen = whichScreen;
        // The target offset is the page origin used by onLayout, and the duration is twice the
        // distance in milliseconds, so moving 420 px takes 840 ms.
        final int newX = whichScreen * (getWidth() + mPageMargin);
        final int delta = newX - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        if (mPageChangeListener != null) {
            // This fires on every snap, including a snap back to the same page.
            mPageChangeListener.onPageSelected(whichScreen);

        }
        invalidate();
    }

    private void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds the scroll offset to the nearest page by half-widths, without counting page
        // margins: an offset of 250 with a 400 px width gives (250 + 200) / 400 = 1.
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;

        snapToScreen(whichScreen);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return mCurrentScreen;
    }

    public int getPageCount() {
        return mPageCount;
    }

    /*
     * This is used as a simple heuristic for handling cases where the current focus has no focusable views in the given direction.
     * Returns true if we can scroll (in response to handling the unhandled move), or the standard result of
     * dispatchUnhandledMove otherwise.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Left and right focus moves that find no target flip pages when a page exists in that
        // direction; true is returned even if snapToScreen drops the request because an animation
        // is running.
        boolean result = true;
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentItem() > 0) {
                snapToScreen(getCurrentItem() - 1);
                return result;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentItem() < mPageCount - 1) {
                snapToScreen(getCurrentItem() + 1);
                return result;
            }
        }
        result = super.dispatchUnhandledMove(focused, direction);
        return result;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        /*
         * The focused view must be fully in view. If it isn't, scroll such that it is.
         */
        Rect r = new Rect();
        // The drawing rect is in the focused view's own coordinates, which is what
        // requestRectangleOnScreen expects; ancestors may scroll to show it.
        focused.getDrawingRect(r);
        focused.requestRectangleOnScreen(r);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts drawable callbacks such as invalidation for the page background as well as for
        // the view's own drawables.
        return mPageBackground == who || super.verifyDrawable(who);
    }

    /**
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Paints one page background per page before the children are drawn, each starting at the
        // page's padded origin. The width used for every page but the last is the grid's content
        // width, numColumns*mColumnWidth + mHorizontalSpacing*(numColumns-1), for example 3*93 +
        // 2*10 = 299 px. The height ends at the bottom padding, and for the last page the mode may
        // instead end the background at the last child's edge.
        final int count = getChildCount();
        Drawable drawable = mPageBackground;
        if (count > 0 && drawable != null) {
            final int pageCount = mPageCount;
            final int pageMargin = mPageMargin;
            final int pageWidth = getWidth();
            final int numColumns = mNumColumns;
            final int pageChildCount = numColumns * mNumRows;
            int y = getPaddingTop();
            int x = getPaddingLeft();
            for (int i = 0; i < pageCount; i++) {
                int columnWidth = numColumns * mColumnWidth + mHorizontalSpacing * (numColumns - 1);
                int cw = getPageBckgroundRight(i, pageCount, pageChildCount, columnWidth, x);
                int ch = getPageBackgroundBottom(i, pageCount, pageChildCount, columnWidth);
                mPageBackground.setBounds(x, y, cw, ch);
                mPageBackground.draw(canvas);
                x += pageWidth + pageMargin;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Returns an absolute right coordinate; in WRAP_CONTENT and MATCH_COLUMN modes the last page
     * ends at the last child's right edge, otherwise at the page origin plus the grid content
     * width.
     */
    private int getPageBckgroundRight(int i, int pageCount, int pageChildCount, int columnWidth, int x) {
        int right = 0;
        switch (mPageBackgroundMode) {
            case PAGE_BACKGROUND_WRAP_CONTENT: 
            case PAGE_BACKGROUND_MATCH_COLUMN:
                if (i < pageCount - 1) {
                    right = x + columnWidth; 
                } else {
                    View lastView = getChildAt(getChildCount() - 1);
                    right = lastView != null ? lastView.getRight() : x + columnWidth;
                }
                break;
            case PAGE_BACKGROUND_MATCH_PARENT: 
            case PAGE_BACKGROUND_MATCH_ROW:
            default:
                right = x + columnWidth;
                break;
        }
        return right;
    }
    /**
     * The same pattern applies vertically: WRAP_CONTENT and MATCH_ROW end the last page at the
     * last child's bottom, and other modes end it at the bottom padding.
     */
    private int getPageBackgroundBottom(int i, int pageCount, int pageChildCount, int columnWidth) {
        int bottom = 0;
        switch (mPageBackgroundMode) {
            case PAGE_BACKGROUND_WRAP_CONTENT: 
            case PAGE_BACKGROUND_MATCH_ROW:
                if (i < pageCount - 1) {
                    bottom = getHeight() - getPaddingBottom();
                } else {
                    View lastView = getChildAt(getChildCount() - 1);
                    bottom = lastView != null ? lastView.getBottom() : getHeight() - getPaddingBottom();
                }
                break;
            case PAGE_BACKGROUND_MATCH_PARENT:
            case PAGE_BACKGROUND_MATCH_COLUMN:
            default:
                bottom = getHeight() - getPaddingBottom();
                break;
        }
        return bottom;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (mPageBackground != null && mPageBackground.isStateful()) {
            mPageBackground.setState(getDrawableState());
        }
    }

    public void setFixLastRowDivider(boolean fixLastRowDivider) {
        mFixLastRowDivider = fixLastRowDivider;
    }

    /**
     * The layout request is made before the field changes, but it only runs later, so it sees the
     * new value.
     */
    public void setShowDividers(int showDividers) {
        if (showDividers != mShowDividers) {
            requestLayout();
        }
        this.mShowDividers = showDividers;
    }

    public int getShowDividers() {
        return mShowDividers;
    }

    public void setDividerColor(int dividerColor) {
        // Uses one density-independent pixel for both sizes, rounded up: at density 1.5 that is 2
        // px.
        float density = getResources().getDisplayMetrics().density;
        setDividerColor(dividerColor, ceil(1 * density), ceil(1 * density));
    }

    public void setDividerColor(int dividerColor, int dividerWidth, int dividerHeight) {
        // Nothing happens unless the color changes, so calling again with the same color and new
        // sizes keeps the old sizes. Because the field starts at 0, a first call with color 0
        // leaves the dividers unset.
        if (mDividerColor != dividerColor) {
            mDividerColor = dividerColor;
            if (PlatformUtil.version() >= 14) {
                mDivider = new ColorDrawable(mDividerColor);
            } else {
                mDividerPaint = new Paint();
                mDividerPaint.setColor(mDividerColor);
            }

            float density = getResources().getDisplayMetrics().density;
            // Sizes never go below 1 dp in pixels.
            mDividerWidth = Math.max(dividerWidth, ceil(1 * density));
            mDividerHeight = Math.max(dividerHeight, ceil(1 * density));

            setWillNotDraw(false);
            requestLayout();
        }
    }

    public int getDividerWidth() {
        return mDividerWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dividers are drawn after the children so they appear on top of them.
        super.dispatchDraw(canvas);
        drawDividerInner(canvas);
    }

    /**
     * Draws a horizontal divider above, and a vertical divider left of, each visible child whose
     * row or column the mShowDividers flags select, then may fill in the empty cells of the last
     * row. Positions come from the children's laid-out bounds minus their margins, so each divider
     * sits just outside the child's top or left edge.
     */
    protected void drawDividerInner(Canvas canvas) {
        if (mShowDividers != SHOW_DIVIDER_NONE && (mDivider != null || mDividerPaint != null)) {
            int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            final int childCount = getChildCount();
            if (childCount > 0) {
                // walk children in the same order as onLayout
                final int numColumns = mNumColumns;
                final int numRows = mNumRows;
                final int pageCount = ceil((float)childCount / (numColumns * numRows));
                int child = 0;
                final int pageWidth = getMeasuredWidth();

                for (int page = 0; page < pageCount; page++) {
                    int x = paddingLeft;
                    int y = paddingTop;
                    for (int row = 0; row < numRows; row++) {
                        int maxHeight = 0;
                        for (int column = 0; column < numColumns; column++) {
                            child = page * (numColumns * numRows) + row * numColumns + column;
                            if (child >= childCount) {
                                break;
                            }

                            View childView = getChildAt(child);
                            if (childView.getVisibility() != View.GONE) {
                                int childWidth = childView.getMeasuredWidth();
                                int childHeight = childView.getMeasuredHeight();
                                maxHeight = (maxHeight < childHeight ? childHeight : maxHeight);
                                if (hasRowDividerBeforeChildAt(row, column, numRows)) {
                                    LayoutParams lp = (LayoutParams)childView.getLayoutParams();
                                    // The horizontal divider ends just above the child's top
                                    // margin and spans the child's measured width from its slot x.
                                    int dividerY = childView.getTop() - lp.topMargin - mDividerHeight;
                                    int dividerX = x - lp.leftMargin;
                                    drawHorizontalDividerInner(canvas, dividerY, dividerX, childWidth);
                                }

                                if (hasColumnDividerBeforeChildAt(row, column)) {
                                    LayoutParams lp = (LayoutParams)childView.getLayoutParams();
                                    int dividerX = childView.getLeft() - lp.leftMargin - mDividerWidth;
                                    int dividerY = y - lp.topMargin;
                                    drawVerticalDividerInner(canvas, dividerY, dividerX, childHeight);
                                }
                                x += childWidth;
                                x += mHorizontalSpacing;
                            }
                        }

                        y += maxHeight;
                        y += mVerticalSpacing;
                        x = paddingLeft;
                    }

                    paddingLeft += pageWidth;
                    paddingLeft += mPageMargin;
                }

                // Runs once after all pages, reusing the page count from this walk.
                fixLastRowDivider(canvas, numRows, pageCount);
            }
        }
    }

    /**
     * When the last row holds fewer children than columns, draws top and left dividers into each
     * empty slot. It uses the last child's size as the cell size and its top as the row top. With
     * 3 columns and 7 children one slot is filled, so slots 1 and 2 get dividers. Because a page
     * holds whole rows, childCount % numColumns is also the fill of the last page's last row.
     */
    private void fixLastRowDivider(Canvas canvas, int numRows, int pageCount) {
        if (mFixLastRowDivider && numRows > 1) {
            int numColumns = mNumColumns;
            int childCount = getChildCount();
            if (childCount % numColumns != 0) {
                int remainCount = childCount % numColumns;
                int lastViewIndex = childCount - 1;
                View lastView = getChildAt(lastViewIndex);
                int pageWidth = getMeasuredWidth();

                int beginCoord = getPaddingLeft() + (pageWidth + mPageMargin) * (pageCount - 1); // last page start x
                int remainWidth = lastView.getMeasuredWidth();
                int rowHeight = lastView.getMeasuredHeight();
                // Starts right after the filled slots: the last page's origin plus remainCount
                // cells of width plus spacing.
                int dividerX = beginCoord + (remainWidth + mHorizontalSpacing) * remainCount;
                LayoutParams lp = (LayoutParams)lastView.getLayoutParams();
                for (; remainCount < numColumns; remainCount++) {
                    drawHorizontalDividerInner(canvas, lastView.getTop() - lp.topMargin - mDividerHeight, dividerX - lp.leftMargin,
                            remainWidth);
                    drawVerticalDividerInner(canvas, lastView.getTop() - lp.topMargin, dividerX - lp.leftMargin - mDividerWidth,
                            rowHeight);
                    dividerX += (remainWidth + mHorizontalSpacing);
                }
            }
        }
    }

    /**
     * Inside drawDividerInner the column only runs from 0 to mNumColumns - 1, so there the
     * BEGINNING flag decides the first column and the MIDDLE flag all others.
     */
    protected boolean hasColumnDividerBeforeChildAt(int row, int column) {
        boolean result = false;
        if (column == 0) {
            result = (mShowDividers & SHOW_DIVIDER_BEGINNING) != 0; 
        } else if (column == mNumColumns) {
            result = (mShowDividers & SHOW_DIVIDER_END) != 0; 
        } else {
            result = (mShowDividers & SHOW_DIVIDER_MIDDLE) != 0;
        }
        return result;
    }

    /**
     * Rows follow the same rule: row 0 follows BEGINNING and every later row follows MIDDLE when
     * called from drawDividerInner.
     */
    protected boolean hasRowDividerBeforeChildAt(int row, int column, int numRows) {
        boolean result = false;
        if (row == 0) {
            result = (mShowDividers & SHOW_DIVIDER_BEGINNING) != 0; 
        } else if (row == numRows) {
            result = (mShowDividers & SHOW_DIVIDER_END) != 0; 
        } else {
            result = (mShowDividers & SHOW_DIVIDER_MIDDLE) != 0;
        }
        return result;
    }

    protected void drawHorizontalDividerInner(Canvas canvas, int dividerY, int dividerX, int childWidth) {
        // The drawable is used only on platform version 14 and up when one exists; otherwise the
        // divider is drawn with mDividerPaint.
        if (PlatformUtil.version() >= 14 && mDivider != null) {
            mDivider.setBounds(dividerX, dividerY, dividerX + childWidth, dividerY + mDividerHeight);
            mDivider.draw(canvas);
        } else {
            canvas.drawRect(dividerX, dividerY, dividerX + childWidth, dividerY + mDividerHeight, mDividerPaint);
        }
    }

    protected void drawVerticalDividerInner(Canvas canvas, int dividerY, int dividerX, int childHeight) {
        if (PlatformUtil.version() >= 14 && mDivider != null) {
            mDivider.setBounds(dividerX, dividerY, dividerX + mDividerWidth, dividerY + childHeight);
            mDivider.draw(canvas);
        } else {
            canvas.drawRect(dividerX, dividerY, dividerX + mDividerWidth, dividerY + childHeight, mDividerPaint);
        }
    }

    /**
     * Applies the empty state at once, so the empty view is shown and this view hidden if there
     * are no children yet.
     */
    public void setEmptyView(View view) {
        mEmptyView = view;
        updateEmptyStatus(getChildCount() == 0);
    }
    
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener l) {
        mOnHierarchyChangeListener = l;
    }

    /**
     * Forwards each child add or remove to the caller's listener first, then updates the empty
     * state from the new child count; this also runs for children removed by the page limit in
     * onMeasure.
     */
    private OnHierarchyChangeListener mOnHierarchyChangeListenerInner = new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (mOnHierarchyChangeListener != null) {
                    mOnHierarchyChangeListener.onChildViewAdded(parent, child);
                }
                updateEmptyStatus(getChildCount() == 0);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (mOnHierarchyChangeListener != null) {
                    mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
                }
                updateEmptyStatus(getChildCount() == 0);
            }
    };
    
    /**
     * With an empty view set, it and this view are shown alternately; without one this view stays
     * visible. Any visibility set by callers is overwritten on the next child change.
     */
    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                setVisibility(GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(GONE);
            }
            setVisibility(View.VISIBLE);
        }

    }

    /**
     * Callback invoked when the selected page changes.
     */
    public interface OnPageChangeListener {
        /**
         * Called with the target page after each snap, and with the current index when a measure
         * pass changes the page count.
         */
        public void onPageSelected(int page);
    }

}
