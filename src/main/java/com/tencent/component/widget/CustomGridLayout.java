package com.tencent.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syteria.R;

/**
 * Lays its visible children out in a grid of numColumns columns (columnWidth wide, or the width
 * shared out when stretchMode is not 0), with horizontal and vertical spacing. Divider lines may be
 * drawn between rows: showDividers / hideDividers take the bits 1 (beginning), 2 (middle) and
 * 4 (end).
 */
public class CustomGridLayout extends ViewGroup {
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 2;
    public static final int SHOW_DIVIDER_END = 4;

    private int mNumColumns;
    private int mColumnWidth;
    private int mStretchMode;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private int mShowDividers;
    private final Paint mDividerPaint = new Paint();

    public CustomGridLayout(Context context) {
        this(context, null);
    }

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomGridLayout);
        mNumColumns = Math.max(1, a.getInt(R.styleable.CustomGridLayout_numColumns, 4));
        mColumnWidth = a.getDimensionPixelSize(R.styleable.CustomGridLayout_columnWidth, 0);
        mStretchMode = a.getInt(R.styleable.CustomGridLayout_stretchMode, 1);
        mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.CustomGridLayout_horizontalSpacing, 0);
        mVerticalSpacing = a.getDimensionPixelSize(R.styleable.CustomGridLayout_verticalSpacing, 0);
        a.recycle();
        setWillNotDraw(false);
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setShowDividers(int dividers) {
        mShowDividers |= dividers;
        invalidate();
    }

    public void setHideDividers(int dividers) {
        mShowDividers &= ~dividers;
        invalidate();
    }

    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
        requestLayout();
    }

    private int columnWidth(int width) {
        int space = width - getPaddingLeft() - getPaddingRight() - (mNumColumns - 1) * mHorizontalSpacing;
        return mStretchMode != 0 || mColumnWidth <= 0 ? space / mNumColumns : mColumnWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = columnWidth(width);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == mNumColumns) {
                height += rowHeight + mVerticalSpacing;
                rowHeight = 0;
                column = 0;
            }
        }
        height += column > 0 ? rowHeight : (height > getPaddingTop() + getPaddingBottom() ? -mVerticalSpacing : 0);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = columnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + column * (cellWidth + mHorizontalSpacing);
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == mNumColumns) {
                top += rowHeight + mVerticalSpacing;
                rowHeight = 0;
                column = 0;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowDividers == 0) {
            return;
        }
        int right = getWidth() - getPaddingRight();
        if ((mShowDividers & SHOW_DIVIDER_BEGINNING) != 0) {
            canvas.drawLine(getPaddingLeft(), getPaddingTop(), right, getPaddingTop(), mDividerPaint);
        }
        int visible = 0;
        int lastBottom = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (visible > 0 && visible % mNumColumns == 0 && (mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                float y = child.getTop() - mVerticalSpacing / 2f;
                canvas.drawLine(getPaddingLeft(), y, right, y, mDividerPaint);
            }
            lastBottom = Math.max(lastBottom, child.getBottom());
            visible++;
        }
        if ((mShowDividers & SHOW_DIVIDER_END) != 0) {
            canvas.drawLine(getPaddingLeft(), lastBottom, right, lastBottom, mDividerPaint);
        }
    }
}
