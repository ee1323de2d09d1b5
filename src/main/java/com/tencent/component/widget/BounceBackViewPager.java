package com.tencent.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that lets its pages follow a drag past the first or last page (at half speed, up to a
 * quarter of its width) and springs them back on release.
 */
public class BounceBackViewPager extends ViewPager {
    private static final float MAX_OVERSCROLL = 0.25f;
    private static final int BOUNCE_DURATION = 200;

    private float mLastX;
    private float mOverscroll;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mLastX;
                mLastX = ev.getX();
                if (mOverscroll != 0 || (dx > 0 && !canScrollHorizontally(-1)) || (dx < 0 && !canScrollHorizontally(1))) {
                    float max = getWidth() * MAX_OVERSCROLL;
                    float next = mOverscroll + dx / 2;
                    if (mOverscroll != 0 && Math.signum(next) != Math.signum(mOverscroll)) {
                        next = 0;
                    }
                    mOverscroll = Math.max(-max, Math.min(max, next));
                    translatePages(mOverscroll, false);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOverscroll != 0) {
                    mOverscroll = 0;
                    translatePages(0, true);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void translatePages(float x, boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            if (animate) {
                getChildAt(i).animate().translationX(x).setDuration(BOUNCE_DURATION).start();
            } else {
                getChildAt(i).setTranslationX(x);
            }
        }
    }
}
