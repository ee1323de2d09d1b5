/*
 * Reports soft keyboard visibility from each measure pass. The screen height, minus the visible
 * frame's top and this view's proposed height, gives a gap that counts as a shown keyboard when it
 * exceeds 100 pixels. The view's context must be an Activity, and callbacks go to the listener set
 * through setListener.
 */
package com.tencent.open.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import dalvik.system.Zygote;

public class SoftKeyboardLayout extends RelativeLayout {
    private static final String TAG = SoftKeyboardLayout.class.getName();
    private Rect visibleRect = null;
    private boolean keyboardShown = false;
    /**
     * While null, measuring sends no callbacks.
     */
    private KeyboardListener listener = null;

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown(int keyboardHeight);
    }

    public SoftKeyboardLayout(Context context) {
        super(context);
        // Only references the Zygote class; has no effect on this view's state.
        Zygote.class.getName();
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        // The cast throws ClassCastException if the context is not an Activity.
        Activity activity = (Activity) getContext();

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int visbleHeightWithoutStatusBar = visibleRect.top;

        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        
        // For example, screen 1920, top 60 and proposed 1000 give 860, so the keyboard counts as
        // shown.
        final int heightDiff = (screenHeight - visbleHeightWithoutStatusBar) - proposedheight;

        // Callbacks fire on every measure pass, not only when visibility changes; a zero proposed
        // height reports nothing.
        if (listener != null && proposedheight != 0) {
            if (heightDiff > 100) {
                // keyboard is shown.
                int remainHeight = Math.abs(visibleRect.height()) - this.getPaddingBottom() - this.getPaddingTop();
                listener.onKeyboardShown(remainHeight);
            } else {
                // keyboard is hidden
                listener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
