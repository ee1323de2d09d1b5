package com.jalnovik.module.browser.ui.pulltorefresh.view;

import android.view.View;

/** Told how far the pull-refresh header shows while a pull goes on and when it is released. */
public interface OverScrollViewListener {
    void onViewCompleteVisable(int position, View view);

    void onNotCompleteVisable(int position, View view);

    boolean onViewCompleteVisableAndReleased(int position, View view);

    void onViewNotCompleteVisableAndReleased(int position, View view);

    boolean onTouch(float x, float y);

    void onScroll();
}
