package com.jalnovik.module.browser.ui.gamewebview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.syteria.R;

/**
 * The floating game bubble over a web page: a tap clicks it, a drag moves it (telling the listener)
 * and on release it settles at the nearer side edge, never above the top offset.
 */
public class SuspendedBubbles extends View {
    public interface SuspendedBubblesListener {
        void onDrag();
    }

    private final int mTopOffset;
    private final int mTouchSlop;
    private SuspendedBubblesListener mListener;
    private float mDownX;
    private float mDownY;
    private float mStartX;
    private float mStartY;
    private boolean mDragging;
    private boolean mPlaced;

    public SuspendedBubbles(Context context) {
        this(context, true, 0);
    }

    public SuspendedBubbles(Context context, boolean isSysMsgWin, int offsetHeight) {
        super(context);
        mTopOffset = offsetHeight;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundResource(R.drawable.game_toucher_normal);
        setVisibility(GONE);
    }

    public void setListener(SuspendedBubblesListener listener) {
        mListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View parent = (View) getParent();
        if (!mPlaced && parent != null && parent.getWidth() > 0) {
            mPlaced = true;
            setTranslationX(parent.getWidth() - getWidth() - left);
            setTranslationY(mTopOffset + getHeight() - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup parent = (ViewGroup) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = getTranslationX();
                mStartY = getTranslationY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    if (mListener != null) {
                        mListener.onDrag();
                    }
                }
                if (mDragging && parent != null) {
                    setTranslationX(clamp(mStartX + dx, -getLeft(), parent.getWidth() - getWidth() - getLeft()));
                    setTranslationY(clamp(mStartY + dy, mTopOffset - getTop(), parent.getHeight() - getHeight() - getTop()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    performClick();
                } else if (parent != null) {
                    boolean left = getLeft() + getTranslationX() + getWidth() / 2f < parent.getWidth() / 2f;
                    setTranslationX(left ? -getLeft() : parent.getWidth() - getWidth() - getLeft());
                }
                return true;
            default:
                return true;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
