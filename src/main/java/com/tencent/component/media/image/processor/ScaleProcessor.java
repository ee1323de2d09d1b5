package com.tencent.component.media.image.processor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.component.media.image.BitmapReference;
import com.tencent.component.media.image.ImageProcessor;
import com.tencent.component.media.image.drawable.BitmapRefDrawable;

/**
 * Scales the image to the given width, keeping its aspect; unless the view scrolls (isScroll) a
 * positive height caps the height as well.
 */
public class ScaleProcessor extends ImageProcessor {
    private final int mWidth;
    private final int mHeight;
    private final boolean mScroll;

    public ScaleProcessor(int width, int height, boolean isScroll) {
        mWidth = width;
        mHeight = height;
        mScroll = isScroll;
    }

    @Override
    public Drawable process(Drawable drawable) {
        BitmapReference ref = getBitmapRef(drawable);
        if (ref == null || mWidth <= 0) {
            return drawable;
        }
        float scale = (float) mWidth / ref.getWidth();
        if (!mScroll && mHeight > 0) {
            scale = Math.min(scale, (float) mHeight / ref.getHeight());
        }
        int width = Math.max(1, Math.round(ref.getWidth() * scale));
        int height = Math.max(1, Math.round(ref.getHeight() * scale));
        if (width == ref.getWidth() && height == ref.getHeight()) {
            return drawable;
        }
        Bitmap out = Bitmap.createScaledBitmap(ref.getBitmap(), width, height, true);
        return new BitmapRefDrawable(BitmapReference.getBitmapReference(out));
    }

    @Override
    public String getId() {
        return super.getId() + "(" + mWidth + "," + mHeight + "," + mScroll + ")";
    }
}
