package com.tencent.component.widget.dynamicgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.tencent.component.widget.ExtendGridView;

/**
 * Grid whose items can be reordered: a long press picks an item up (it is shown faded) and, while
 * the finger moves, the item is moved to the position under it, where the adapter allows it. The
 * adapter must be a DynamicGridAdapterInterface.
 */
public class DynamicGridView extends ExtendGridView {
    private static final float DRAG_ALPHA = 0.5f;

    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DynamicGridAdapterInterface adapter = getDynamicAdapter();
                if (adapter == null || !adapter.canReorder(position)) {
                    return false;
                }
                mDragPosition = position;
                view.setAlpha(DRAG_ALPHA);
                return true;
            }
        });
    }

    private DynamicGridAdapterInterface getDynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface ? (DynamicGridAdapterInterface) adapter : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                DynamicGridAdapterInterface adapter = getDynamicAdapter();
                if (adapter != null && target != INVALID_POSITION && target != mDragPosition && adapter.canReorder(target)) {
                    adapter.reorderItems(mDragPosition, target);
                    mDragPosition = target;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            markDragged();
                        }
                    });
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                break;
        }
        return true;
    }

    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == mDragPosition ? DRAG_ALPHA : 1f);
        }
    }
}
