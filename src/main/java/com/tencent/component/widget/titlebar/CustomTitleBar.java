package com.tencent.component.widget.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import com.tencent.component.widget.ExtendRelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Title bar that can start transparent over a page and fade in as the page scrolls: from fadeStart
 * over fadeDistance pixels its background and the views of the fade list go from transparent to
 * opaque.
 */
public class CustomTitleBar extends ExtendRelativeLayout {

    public interface TitleBarMoveListener {
        void onTitleBarMove(float x, float y);
    }

    public interface TitleBarTranslateChangeListener {
        void onChange(int alpha);
    }

    private final ArrayList<View> mFadeViews = new ArrayList<View>();
    private TextView mTitleTextView;
    private boolean mTransparentEnabled;
    private int mFadeStart;
    private int mFadeDistance;

    public CustomTitleBar(Context context) {
        super(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTitleTextView(TextView titleTextView) {
        mTitleTextView = titleTextView;
    }

    public void addViewToFadeList(View view) {
        if (view != null && !mFadeViews.contains(view)) {
            mFadeViews.add(view);
        }
    }

    public void setTransparentEnabled(boolean enabled, int fadeStart, int fadeDistance) {
        mTransparentEnabled = enabled;
        mFadeStart = fadeStart;
        mFadeDistance = fadeDistance;
        onScroll(0);
    }

    public boolean ismTransparentEnabled() {
        return mTransparentEnabled;
    }

    public void onScroll(int scrollY) {
        onScrollWithAlphaReturn(scrollY);
    }

    /** Applies the opacity (0..255) that the page's scroll position gives and returns it. */
    public int onScrollWithAlphaReturn(int scrollY) {
        int alpha = 255;
        if (mTransparentEnabled && mFadeDistance > 0) {
            alpha = Math.max(0, Math.min(255, (scrollY - mFadeStart) * 255 / mFadeDistance));
        }
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
        for (View view : mFadeViews) {
            view.setAlpha(alpha / 255f);
        }
        if (mTitleTextView != null && !mFadeViews.contains(mTitleTextView)) {
            mTitleTextView.setAlpha(alpha / 255f);
        }
        return alpha;
    }
}
