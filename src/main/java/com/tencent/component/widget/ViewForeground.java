package com.tencent.component.widget;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Foreground drawn by a view over its content: android:foreground when set, else a dim shown while
 * the view is pressed.
 */
public class ViewForeground {
    private static final int PRESSED_DIM = 0x33000000;

    private final View mView;
    private final Drawable mDrawable;

    public ViewForeground(View view, AttributeSet attrs) {
        mView = view;
        Drawable drawable = null;
        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.foreground});
            drawable = a.getDrawable(0);
            a.recycle();
        }
        if (drawable == null) {
            StateListDrawable pressed = new StateListDrawable();
            pressed.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PRESSED_DIM));
            drawable = pressed;
        }
        mDrawable = drawable;
    }

    public void draw(Canvas canvas) {
        mDrawable.setBounds(0, 0, mView.getWidth(), mView.getHeight());
        mDrawable.setState(mView.getDrawableState());
        mDrawable.draw(canvas);
    }
}
