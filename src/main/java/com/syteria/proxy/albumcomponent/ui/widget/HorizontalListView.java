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
    protected int scrollX;
    protected int lastScrollX;
    private DataSetObserver dataObserver = new DataSetObserver()
    {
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
        public boolean onDown(MotionEvent paramMotionEvent)
        {
            HorizontalListView.this.scroller.forceFinished(true);
            return true;
        }

        public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
        {
            HorizontalListView.this.scrollX += (int)paramFloat1;
            HorizontalListView.this.requestLayout();
            return true;
        }

        public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
        {
            HorizontalListView.this.scroller.fling(HorizontalListView.this.scrollX, 0, (int)-paramFloat1, 0, 0, HorizontalListView.this.maxScrollX, 0, 0);
            HorizontalListView.this.requestLayout();
            return true;
        }
    };
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private Queue<View> viewCache = new LinkedList<View>();
    private boolean dataChanged;
    private int layoutOffset;
    private int leftItemIndex;
    private int maxScrollX;
    private GestureDetector gestureDetector;
    private int rightItemIndex;

    /**
     * leftItemIndex is the adapter position just left of the first child, and rightItemIndex the
     * one just right of the last child. So -1 and 0 mean no children yet. maxScrollX starts
     * unbounded until the last item is measured.
     */
    private synchronized void resetState()
    {
        this.leftItemIndex = -1;
        this.rightItemIndex = 0;
        this.layoutOffset = 0;
        this.lastScrollX = 0;
        this.scrollX = 0;
        this.maxScrollX = 2147483647;
        this.scroller = new Scroller(getContext());
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener paramOnItemClickListener)
    {
        this.itemClickListener = paramOnItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener paramOnItemLongClickListener)
    {
        this.itemLongClickListener = paramOnItemLongClickListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener paramOnItemSelectedListener)
    {
        this.itemSelectedListener = paramOnItemSelectedListener;
    }

    public ListAdapter getAdapter()
    {
        return this.adapter;
    }

    public void setAdapter(ListAdapter paramListAdapter)
    {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        this.adapter = paramListAdapter;
        // A null adapter throws here; the old observer is detached first so only one adapter
        // notifies this view.
        this.adapter.registerDataSetObserver(this.dataObserver);
        resetLayout();
    }

    private synchronized void resetLayout()
    {
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    protected synchronized void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        if (this.adapter == null)
            return;
        // On data change, rebuild from scratch but keep the previous scroll position.
        if (this.dataChanged)
        {
            int i = this.lastScrollX;
            resetState();
            removeAllViewsInLayout();
            this.scrollX = i;
            this.dataChanged = false;
        }
        if (this.scroller.computeScrollOffset())
            this.scrollX = this.scroller.getCurrX();
        // Clamp to [0, maxScrollX] and stop any fling at the edges.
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
        // Negative when scrolling right: the distance children move this pass.
        int j = this.lastScrollX - this.scrollX;
        removeOffscreenViews(j);
        fillBothSides(j);
        layoutChildren(j);
        this.lastScrollX = this.scrollX;
        // While a fling runs, each layout schedules the next, driving the animation.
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
        return null;
    }

    public void setSelection(int paramInt)
    {
    }

    private void removeOffscreenViews(int paramInt)
    {
        View localView = getChildAt(0);
        // Views scrolled fully off the left are recycled; their width moves into layoutOffset so
        // the remaining children keep their position.
        while ((localView != null) && (localView.getRight() + paramInt <= 0))
        {
            this.layoutOffset += localView.getMeasuredWidth();
            this.viewCache.offer(localView);
            removeViewInLayout(localView);
            this.leftItemIndex = (1 + this.leftItemIndex);
            localView = getChildAt(0);
        }
        localView = getChildAt(-1 + getChildCount());
        while ((localView != null) && (localView.getLeft() + paramInt >= getWidth()))
        {
            this.viewCache.offer(localView);
            removeViewInLayout(localView);
            this.rightItemIndex = (-1 + this.rightItemIndex);
            localView = getChildAt(-1 + getChildCount());
        }
    }

    private void fillBothSides(int paramInt)
    {
        View localView1 = getChildAt(-1 + getChildCount());
        fillRight(localView1 != null ? localView1.getRight() : 0, paramInt);
        View localView2 = getChildAt(0);
        fillLeft(localView2 != null ? localView2.getLeft() : 0, paramInt);
    }

    private void layoutChildren(int paramInt)
    {
        int i = getChildCount();
        if (i > 0)
        {
            // layoutOffset is the x of the first child after this pass's scroll delta.
            this.layoutOffset = (paramInt + this.layoutOffset);
            int j = this.layoutOffset;
            for (int k = 0; k < i; k++)
            {
                View localView = getChildAt(k);
                int m = localView.getMeasuredWidth();
                localView.layout(j, 0, j + m, localView.getMeasuredHeight());
                // Right padding of each child acts as the gap to the next one.
                j += m + localView.getPaddingRight();
            }
        }
    }

    private void fillRight(int paramInt1, int paramInt2)
    {
        while (true)
        {
            if ((paramInt1 + paramInt2 >= getWidth()) || (this.rightItemIndex >= this.adapter.getCount()))
                return;
            View localView = this.adapter.getView(this.rightItemIndex, (View)this.viewCache.poll(), this);
            addAndMeasureChild(localView, -1);
            paramInt1 += localView.getMeasuredWidth();
            // When the last item is measured, the true scroll limit becomes known; it is clamped
            // to 0 when all items fit.
            if (this.rightItemIndex == -1 + this.adapter.getCount())
                this.maxScrollX = (paramInt1 + this.lastScrollX - getWidth());
            if (this.maxScrollX < 0)
                this.maxScrollX = 0;
            this.rightItemIndex = (1 + this.rightItemIndex);
        }
    }

    private void fillLeft(int paramInt1, int paramInt2)
    {
        while (true)
        {
            if ((paramInt1 + paramInt2 <= 0) || (this.leftItemIndex < 0))
                return;
            View localView = this.adapter.getView(this.leftItemIndex, (View)this.viewCache.poll(), this);
            addAndMeasureChild(localView, 0);
            paramInt1 -= localView.getMeasuredWidth();
            this.leftItemIndex = (-1 + this.leftItemIndex);
            this.layoutOffset -= localView.getMeasuredWidth();
        }
    }

    private void addAndMeasureChild(View paramView, int paramInt)
    {
        ViewGroup.LayoutParams localLayoutParams1 = paramView.getLayoutParams();
        ViewGroup.LayoutParams localLayoutParams2 = localLayoutParams1;
        if (localLayoutParams2 == null)
            localLayoutParams2 = new ViewGroup.LayoutParams(-1, -1);
        addViewInLayout(paramView, paramInt, localLayoutParams2, true);
        // Children are measured at most the list's size (AT_MOST); a missing LayoutParams defaults
        // to MATCH_PARENT.
        paramView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), -2147483648), View.MeasureSpec.makeMeasureSpec(getHeight(), -2147483648));
    }

    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
    {
        boolean bool1 = super.dispatchTouchEvent(paramMotionEvent);
        boolean bool2 = this.gestureDetector.onTouchEvent(paramMotionEvent);
        // Children get the event first; the gesture detector always sees it too, for scrolling.
        return (bool2) || (bool1);
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
        switch (0xFF & paramMotionEvent.getAction())
        {
        case 0:
            // On down, stop parents from stealing the horizontal drag; allow it again on up or
            // cancel.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case 1:
        case 3:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        resetState();
    }
}
