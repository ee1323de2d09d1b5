package com.jalnovik.module.browser.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard opens or closes over a view: the keyboard counts as
 * open while the visible part of the window is less than 3/4 of the root view's height.
 */
public class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface OnSoftKeyboardToggledListener {
        void onSoftKeyboardToggled(boolean shown, int keyboardHeight, int visibleHeight);
    }

    private final View mView;
    private final OnSoftKeyboardToggledListener mListener;
    private boolean mShown;

    public SoftKeyboardObserver(View view, OnSoftKeyboardToggledListener listener) {
        mView = view;
        mListener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        boolean shown = keyboardHeight > rootHeight / 4;
        if (shown != mShown) {
            mShown = shown;
            mListener.onSoftKeyboardToggled(shown, keyboardHeight, visible.height());
        }
    }
}
