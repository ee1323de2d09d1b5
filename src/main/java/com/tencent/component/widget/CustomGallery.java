/*
 * Shows every item of a ListAdapter side by side in one horizontally scrolling row and reports
 * taps on items. Touches pass first through a GestureDetector, which records the item under the
 * finger and marks it pressed. The HorizontalScrollView base then scrolls, and lifting or
 * cancelling clears the pressed state. A tap calls performItemClick with the item found at
 * touch-down. Setting an adapter or a data change rebuilds the row, reusing existing child views
 * as convertViews and giving each item margins from the spacing value.
 */
package com.tencent.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public final class CustomGallery extends HorizontalScrollView implements GestureDetector.OnGestureListener
{
    /**
     * Returned by pointToPosition when no visible item lies under the point.
     */
    public static final int INVALID_POSITION = -1;

    private ListAdapter mAdapter;
    /**
     * Single horizontal child of the scroll view that holds one view per adapter item, so item
     * indices are indices into this container.
     */
    private CustomLinearLayout mContainer;
    private int mSpacing;

    // Gesture detection
    private GestureDetector mGestureDetector;
    /**
     * Created on first use and reused, so hit-testing allocates no Rect per touch.
     */
    private Rect mTouchFrame;
    /**
     * Container child index found at touch-down, or -1; the tap handler reads this value rather
     * than hit-testing the up position.
     */
    private int mDownTouchPosition;
    private View mDownTouchView;

    private OnItemClickListener mOnItemClickListener;

    private DataSetObserver mObserver = new AdapterDataSetObserver();

    public CustomGallery(Context context)
    {
        super(context);
        Zygote.class.getName();
        init(context);
    }

    public CustomGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Zygote.class.getName();
        init(context);
    }

    public CustomGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Zygote.class.getName();
        init(context);
    }

    private void init(Context context)
    {
        mContainer = new CustomLinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);

        // Gesture detection
        mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The detector runs before the up/cancel handling, so onDown has already set the pressed
        // item by the time it is cleared here.
        boolean handled = mGestureDetector.onTouchEvent(ev);

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP)
        {
            onUp();
        }
        else if (action == MotionEvent.ACTION_CANCEL)
        {
            onCancel();
        }

        // The scroll view must always see the event, so it is not short-circuited
        boolean superHandled = super.onTouchEvent(ev);
        return handled || superHandled;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        mDownTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
        if (mDownTouchPosition >= 0)
        {
            mDownTouchView = mContainer.getChildAt(mDownTouchPosition);
            mDownTouchView.setPressed(true);
        }

        // Returning true makes the detector keep tracking the gesture; otherwise onSingleTapUp
        // would not be reported.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        boolean handled = false;

        if (mDownTouchPosition >= 0)
        {
            performItemClick(mDownTouchView, mDownTouchPosition, mAdapter.getItemId(mDownTouchPosition));
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Returning false leaves drag scrolling to the scroll view's own onTouchEvent.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    void onUp()
    {
        dispatchUnpress();
    }

    void onCancel()
    {
        onUp();
    }

    private void dispatchPress(View v)
    {
        if (v != null)
        {
            v.setPressed(true);
        }

        setPressed(true);
    }

    /**
     * Clears pressed state on every item and on this view, not only on the one pressed at
     * touch-down.
     */
    private void dispatchUnpress()
    {
        // Items live in the container, not directly in this view
        for (int i = mContainer.getChildCount() - 1; i >= 0; i--)
        {
            mContainer.getChildAt(i).setPressed(false);
        }

        setPressed(false);
    }

    /**
     * Plays the click sound and sends the accessibility event only when a listener is set; without
     * one it returns false and does nothing.
     */
    public boolean performItemClick(View view, int position, long id)
    {
        boolean handled = false;

        if (mOnItemClickListener != null)
        {
            playSoundEffect(SoundEffectConstants.CLICK);
            if (view != null)
            {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }

            mOnItemClickListener.onItemClick(this, view, position, id);

            handled = true;
        }

        return handled;
    }

    /**
     * Takes a point in this view's visible coordinates and adds the scroll offsets, moving it into
     * the scrolled content where the items' hit rectangles lie. Items are scanned from last to
     * first, so where rectangles overlap the later item wins. Invisible items are skipped.
     */
    public int pointToPosition(int x, int y)
    {
        Rect frame = mTouchFrame;
        if (frame == null)
        {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int scrollX = getScrollX();
        final int scrollY = getScrollY();

        for (int i = mContainer.getChildCount() - 1; i >= 0; i--)
        {
            View child = mContainer.getChildAt(i);

            if (child.getVisibility() == View.VISIBLE)
            {
                child.getHitRect(frame);

                if (frame.contains(x + scrollX, y + scrollY))
                {
                    return i;
                }
            }
        }

        return INVALID_POSITION;
    }

    public void setAdapter(ListAdapter adapter)
    {
        // Setting the same adapter again does nothing, so it triggers no rebuild.
        if (mAdapter != adapter)
        {
            if (mAdapter != null)
            {
                // The old adapter must lose the observer, or its changes would keep rebuilding
                // this row.
                mAdapter.unregisterDataSetObserver(mObserver);
            }

            mAdapter = adapter;

            if (mAdapter != null)
            {
                mAdapter.registerDataSetObserver(mObserver);
            }

            onAdapterChanged();
        }
    }

    public ListAdapter getAdpater()
    {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listenr)
    {
        mOnItemClickListener = listenr;
    }

    public final OnItemClickListener getOnItemClickListener()
    {
        return mOnItemClickListener;
    }

    public void setSpacing(int spacing)
    {
        // Only stored; items already shown keep their margins until the next rebuild.
        mSpacing = spacing;
    }

    public int getSpacing()
    {
        return mSpacing;
    }

    /**
     * A null adapter empties the row.
     */
    private void onAdapterChanged()
    {
        if (mAdapter == null)
        {
            mContainer.removeAllViews();
        }
        else
        {
            List<View> activeViews = new ArrayList<View>();

            int adapterCount = mAdapter.getCount();
            int scrapViewCount = mContainer.getChildCount();
            // Detaching a child shifts the next one to index 0, so taking child 0 each time reuses
            // old views in order. For example, with 3 children and 5 items, items 0 to 2 get old
            // views and items 3 and 4 get null.
            for (int i = 0; i < adapterCount; i++)
            {
                View scrapView = null;

                if (i < scrapViewCount)
                {
                    scrapView = mContainer.getChildAt(0);
                }

                if (scrapView != null)
                {
                    mContainer.detachRecycleableView(scrapView);
                }

                activeViews.add(mAdapter.getView(i, scrapView, mContainer));
            }

            int activeViewCount = activeViews.size();
            // Clears any old children left when the adapter now has fewer items than before.
            if (mContainer.getChildCount() > 0)
            {
                mContainer.removeAllViews();
            }

            for (int i = 0; i < activeViewCount; i++)
            {
                View activeView = activeViews.get(i);
                if (activeView != null)
                {
                    // Index -1 appends, so views are attached in adapter order.
                    mContainer.attachRecycleableView(activeView, -1, getChildLayoutParams(activeView, i, activeViewCount));
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    private ViewGroup.LayoutParams getChildLayoutParams(View child, int pos, int count)
    {
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        if (lp == null || !(lp instanceof LinearLayout.LayoutParams))
        {
            int width = lp != null ? lp.width : LayoutParams.WRAP_CONTENT;
            int height = lp != null ? lp.height : LayoutParams.MATCH_PARENT;
            lp = new LinearLayout.LayoutParams(width, height);
        }

        ((LinearLayout.LayoutParams) lp).leftMargin = pos == 0 ? mSpacing : mSpacing / 2;
        ((LinearLayout.LayoutParams) lp).rightMargin = pos == count - 1 ? mSpacing : mSpacing / 2;

        return lp;
    }

    /**
     * Makes ViewGroup's protected attach and detach calls available so items can be moved out and
     * back in without a full remove and add.
     */
    static final class CustomLinearLayout extends LinearLayout
    {
        public CustomLinearLayout(Context context)
        {
            super(context);
            Zygote.class.getName();
        }

        /**
         * 最近显示的View，恢复其状态、FLAG位等
         */
        public void attachRecycleableView(View view, int index, ViewGroup.LayoutParams layoutParams)
        {
            if (view == null)
            {
                return;
            }

            view.onFinishTemporaryDetach();

            attachViewToParent(view, index, layoutParams);

            // attachViewToParent does not request layout by itself, so a layout pass is requested
            // here.
            requestLayout();
        }

        /**
         * 隐藏的View临时detach，以便被回收
         */
        public void detachRecycleableView(View view)
        {
            if (view == null)
            {
                return;
            }

            view.onStartTemporaryDetach();

            detachViewFromParent(view);
        }
    }

    /**
     * Only onChanged is overridden, so a data change rebuilds the row but an invalidation does
     * not.
     */
    final class AdapterDataSetObserver extends DataSetObserver
    {
        AdapterDataSetObserver()
        {
            Zygote.class.getName();
        }

        @Override
        public void onChanged()
        {
            onAdapterChanged();
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(CustomGallery parent, View view, int position, long id);
    }
}
