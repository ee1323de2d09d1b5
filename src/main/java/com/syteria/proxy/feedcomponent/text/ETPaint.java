package com.syteria.proxy.feedcomponent.text;

import android.graphics.Paint;

/**
 * The layout's paint, which may carry a personal font; getPaint gives the same paint in the
 * default font for cells that ask for it.
 */
public class ETPaint extends Paint {

    private final Paint defaultFontPaint = new Paint();

    public ETPaint(int flags) {
        super(flags);
    }

    public Paint getPaint() {
        defaultFontPaint.set(this);
        defaultFontPaint.setTypeface(null);
        return defaultFontPaint;
    }
}
