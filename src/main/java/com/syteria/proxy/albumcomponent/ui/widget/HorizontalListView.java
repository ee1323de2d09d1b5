/*
 * Horizontally scrolling adapter view that keeps only the children overlapping its width. Drag
 * gestures change scrollX directly and flings run through a Scroller; both end in requestLayout.
 * onLayout then clamps scrollX, works out the shift since the last pass, moves children that left
 * either edge into a reuse queue, adds adapter views at both edges and places all children in a
 * row. leftItemIndex and rightItemIndex bracket the items shown, layoutOffset is the first child's
 * left x, and maxScrollX becomes known only once the last item has been measured.
 */
package com.syteria.proxy.albumcomponent.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter>
{
    protected ListAdapter adapter;
    protected Scroller scroller;
    /**
     * Target scroll position in pixels from the start of the content; lastScrollX is the position
     * the current children were laid out for.
     */
    protected int scrollX;
    protected int lastScrollX;
    private DataSetObserver dataObserver = new DataSetObserver()
    {
        // Sets the changed flag under this view's lock and requests a layout; the next onLayout
        // then rebuilds the children.
        public void onChanged()
        {
            synchronized (HorizontalListView.this)
            {
                HorizontalListView.this.dataChanged = true;
            }
            HorizontalListView.this.requestLayout();
        }
    };
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        public boolean onDown(MotionEvent e)
        {
            // Stops a running fling on touch down, so a tap halts the list where it is.
            HorizontalListView.this.scroller.forceFinished(true);
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // distanceX is positive when the finger moves left, so scrollX grows and the content
            // moves left.
            HorizontalListView.this.scrollX += (int)distanceX;
            HorizontalListView.this.requestLayout();
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // The fling starts at scrollX with the negated velocity and is bounded horizontally to
            // 0..maxScrollX; onLayout polls the scroller for its position.
            HorizontalListView.this.scroller.fling(HorizontalListView.this.scrollX, 0, (int)-velocityX, 0, 0, HorizontalListView.this.maxScrollX, 0, 0);
            HorizontalListView.this.requestLayout();
            return true;
        }
    };
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Children removed at either edge, passed back to the adapter as convertView for the next
     * items it builds.
     */
    private Queue<View> viewCache = new LinkedList<View>();
    private boolean dataChanged;
    /**
     * Left x of the first child relative to this view. It grows by a child's width when a left
     * child is dropped and shrinks by a child's width when one is added on the left.
     */
    private int layoutOffset;
    /**
     * Index of the item just before the first shown child, -1 at the start of the list;
     * rightItemIndex is the index of the next item to add on the right.
     */
    private int leftItemIndex;
    private int maxScrollX;
    private GestureDetector gestureDetector;
    private int rightItemIndex;

    private synchronized void resetState()
    {
        this.leftItemIndex = -1;
        this.rightItemIndex = 0;
        this.layoutOffset = 0;
        this.lastScrollX = 0;
        this.scrollX = 0;
        // Integer.MAX_VALUE, meaning no right bound until fillRight measures the last item.
        this.maxScrollX = 2147483647;
        this.scroller = new Scroller(getContext());
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
    {
        this.itemLongClickListener = listener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        this.itemSelectedListener = listener;
    }

    public ListAdapter getAdapter()
    {
        return this.adapter;
    }

    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(this.dataObserver);
        // Clears all children and scroll state, so a new adapter starts at position 0.
        resetLayout();
    }

    private synchronized void resetLayout()
    {
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (this.adapter == null)
            return;
        if (this.dataChanged)
        {
            // A data change rebuilds from item 0 but keeps the old scroll position. With
            // lastScrollX reset to 0, dx becomes -savedScrollX; for a saved 300 and width 500,
            // fillRight adds items until their total width reaches 800, and the first child is
            // placed at x = -300.
            int savedScrollX = this.lastScrollX;
            resetState();
            removeAllViewsInLayout();
            this.scrollX = savedScrollX;
            this.dataChanged = false;
        }
        // While a fling is running, its current position replaces scrollX.
        if (this.scroller.computeScrollOffset())
            this.scrollX = this.scroller.getCurrX();
        // Clamps scrollX to 0..maxScrollX and stops any fling that reaches either end.
        if (this.scrollX <= 0)
        {
            this.scrollX = 0;
            this.scroller.forceFinished(true);
        }
        if (this.scrollX >= this.maxScrollX)
        {
            this.scrollX = this.maxScrollX;
            this.scroller.forceFinished(true);
        }
        // dx is the content shift for this pass; scrolling from 100 to 160 gives dx = -60, which
        // moves the children 60 px left.
        int dx = this.lastScrollX - this.scrollX;
        removeOffscreenViews(dx);
        fillBothSides(dx);
        layoutChildren(dx);
        this.lastScrollX = this.scrollX;
        // Requests another layout on the next loop turn until the fling ends, which animates it.
        if (!this.scroller.isFinished())
            post(new Runnable()
                    {
                        public void run()
                        {
                            HorizontalListView.this.requestLayout();
                        }
                    });
    }

    public View getSelectedView()
    {
        // No selection is tracked: this returns null and setSelection does nothing.
        return null;
    }

    public void setSelection(int position)
    {
    }

    private void removeOffscreenViews(int dx)
    {
        View child = getChildAt(0);
        // A left child whose right edge would end at or before 0 after the shift is fully hidden.
        // Its width is added to layoutOffset so that the remaining children keep their positions.
        while ((child != null) && (child.getRight() + dx <= 0))
        {
            this.layoutOffset += child.getMeasuredWidth();
            this.viewCache.offer(child);
            removeViewInLayout(child);
            this.leftItemIndex = (1 + this.leftItemIndex);
            child = getChildAt(0);
        }
        child = getChildAt(-1 + getChildCount());
        // Children whose left edge would land at or beyond the view's width are removed from the
        // right end.
        while ((child != null) && (child.getLeft() + dx >= getWidth()))
        {
            this.viewCache.offer(child);
            removeViewInLayout(child);
            this.rightItemIndex = (-1 + this.rightItemIndex);
            child = getChildAt(-1 + getChildCount());
        }
    }

    private void fillBothSides(int dx)
    {
        // The right side is filled first, starting from the last child's right edge; with no
        // children, both sides start from 0.
        View lastChild = getChildAt(-1 + getChildCount());
        fillRight(lastChild != null ? lastChild.getRight() : 0, dx);
        View firstChild = getChildAt(0);
        fillLeft(firstChild != null ? firstChild.getLeft() : 0, dx);
    }

    private void layoutChildren(int dx)
    {
        int childCount = getChildCount();
        if (childCount > 0)
        {
            // The shift is applied once to the row start; each child is then placed after the
            // previous one, with that child's right padding added to the gap.
            this.layoutOffset = (dx + this.layoutOffset);
            int left = this.layoutOffset;
            for (int index = 0; index < childCount; index++)
            {
                View child = getChildAt(index);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth + child.getPaddingRight();
            }
        }
    }

    private void fillRight(int rightEdge, int dx)
    {
        while (true)
        {
            // Stops once the shifted right edge reaches the width or the adapter has no more
            // items.
            if ((rightEdge + dx >= getWidth()) || (this.rightItemIndex >= this.adapter.getCount()))
                return;
            View child = this.adapter.getView(this.rightItemIndex, this.viewCache.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (this.rightItemIndex == -1 + this.adapter.getCount())
                this.maxScrollX = (rightEdge + this.lastScrollX - getWidth());
            if (this.maxScrollX < 0)
                this.maxScrollX = 0;
            this.rightItemIndex = (1 + this.rightItemIndex);
        }
    }

    private void fillLeft(int leftEdge, int dx)
    {
        while (true)
        {
            // Adds earlier items at index 0 until the shifted left edge reaches 0 or item 0 is
            // shown, moving layoutOffset left by each added width.
            if ((leftEdge + dx <= 0) || (this.leftItemIndex < 0))
                return;
            View child = this.adapter.getView(this.leftItemIndex, this.viewCache.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            this.leftItemIndex = (-1 + this.leftItemIndex);
            this.layoutOffset -= child.getMeasuredWidth();
        }
    }

    private void addAndMeasureChild(View child, int index)
    {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // Children without layout params fill the parent, and measurement is capped at this view's
        // size through AT_MOST.
        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addViewInLayout(child, index, layoutParams, true);
        child.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST));
    }

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Children get the event first, and the gesture detector always sees it as well, so
        // touches that start on a child still drive scrolling.
        boolean handled = super.dispatchTouchEvent(event);
        boolean gestureHandled = this.gestureDetector.onTouchEvent(event);
        return (gestureHandled) || (handled);
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (MotionEvent.ACTION_MASK & event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // On touch down the parent is told not to intercept, so it cannot take over the
            // horizontal drag; this is lifted again on up or cancel.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Creates the scroller and gesture detector here, so both exist before the first touch or
        // layout.
        resetState();
    }
}
