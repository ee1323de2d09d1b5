package com.tencent.component.media.image.drawable;

import android.graphics.drawable.Drawable;

import com.tencent.component.media.image.BitmapReference;

/**
 * A drawable the image loader hands out, backed by a library bitmap.
 */
public abstract class ImageDrawable extends Drawable {
    public abstract BitmapReference getBitmapRef();
}
