package com.syteria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Async image view that can draw a marker drawable in its top right corner.
 */
public class AsyncMarkImageView extends AsyncImageView {
    private Drawable mMarker;
    private boolean mMarkerVisible;

    public AsyncMarkImageView(Context context) {
        super(context);
    }

    public AsyncMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncMarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    public void setMarkerVisible(boolean visible) {
        mMarkerVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMarkerVisible && mMarker != null) {
            int width = mMarker.getIntrinsicWidth();
            int height = mMarker.getIntrinsicHeight();
            mMarker.setBounds(getWidth() - width, 0, getWidth(), height);
            mMarker.draw(canvas);
        }
    }
}
