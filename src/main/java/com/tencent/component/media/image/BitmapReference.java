package com.tencent.component.media.image;

import android.graphics.Bitmap;

/**
 * A decoded bitmap owned by the image library; release() frees its pixels.
 */
public class BitmapReference {
    private final Bitmap mBitmap;

    private BitmapReference(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static BitmapReference getBitmapReference(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapReference(bitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    public int getByteCount() {
        return mBitmap.isRecycled() ? 0 : mBitmap.getByteCount();
    }

    public boolean isRecycled() {
        return mBitmap.isRecycled();
    }

    public void release() {
        if (!mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
