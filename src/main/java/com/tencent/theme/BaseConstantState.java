package com.tencent.theme;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Shared state of the skinnable drawables: an optional fixed size (width, height, source density)
 * and the debug mark that frames and crosses a drawable.
 */
abstract class BaseConstantState extends Drawable.ConstantState {
    static final Paint framePaint = new Paint();
    static final Paint crossPaint = new Paint();

    static {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.RED);
        crossPaint.setColor(Color.RED);
    }

    int[] fixedSize;
    boolean debugMark;

    /** Scales a size from one density to another, rounding as Bitmap does. */
    static int scaleFromDensity(int size, int sourceDensity, int targetDensity) {
        if (sourceDensity == 0 || targetDensity == 0 || sourceDensity == targetDensity) {
            return size;
        }
        return (size * targetDensity + (sourceDensity >> 1)) / sourceDensity;
    }
}
