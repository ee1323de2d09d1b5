package com.tencent.component.media.image;

import android.graphics.drawable.Drawable;

/**
 * Turns a decoded image into the drawable that is shown (and cached).
 */
public abstract class ImageProcessor {
    public abstract Drawable process(Drawable drawable);

    /** Tells processors apart in cache keys; processors with parameters add them. */
    public String getId() {
        return getClass().getName();
    }

    /** The bitmap behind a drawable of the library, or null. */
    protected static BitmapReference getBitmapRef(Drawable drawable) {
        if (drawable instanceof com.tencent.component.media.image.drawable.ImageDrawable) {
            return ((com.tencent.component.media.image.drawable.ImageDrawable) drawable).getBitmapRef();
        }
        if (drawable instanceof com.tencent.component.media.image.drawable.BitmapRefDrawable) {
            return ((com.tencent.component.media.image.drawable.BitmapRefDrawable) drawable).getBitmapRef();
        }
        return null;
    }
}
