package com.tencent.component.media.image.processor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.tencent.component.media.image.BitmapReference;
import com.tencent.component.media.image.ImageProcessor;
import com.tencent.component.media.image.drawable.SpecifiedBitmapDrawable;

/**
 * Scales the image down to cover width x height and cuts that size out around the pivot (given
 * as fractions of the image size, the centre by default).
 */
public class SpecifiedSizeCropByPivotProcessor extends ImageProcessor {
    private final int mWidth;
    private final int mHeight;
    private final float mPivotXRate;
    private final float mPivotYRate;

    public SpecifiedSizeCropByPivotProcessor(int width, int height) {
        this(width, height, 0.5f, 0.5f);
    }

    public SpecifiedSizeCropByPivotProcessor(int width, int height, float pivotXRate, float pivotYRate) {
        mWidth = width;
        mHeight = height;
        mPivotXRate = pivotXRate;
        mPivotYRate = pivotYRate;
    }

    @Override
    public Drawable process(Drawable drawable) {
        BitmapReference ref = getBitmapRef(drawable);
        if (ref == null || mWidth <= 0 || mHeight <= 0) {
            return drawable;
        }
        int srcWidth = ref.getWidth();
        int srcHeight = ref.getHeight();
        float scale = Math.max((float) mWidth / srcWidth, (float) mHeight / srcHeight);
        int cropWidth = Math.min(srcWidth, Math.round(mWidth / scale));
        int cropHeight = Math.min(srcHeight, Math.round(mHeight / scale));
        int x = clamp(Math.round(mPivotXRate * srcWidth - cropWidth / 2f), srcWidth - cropWidth);
        int y = clamp(Math.round(mPivotYRate * srcHeight - cropHeight / 2f), srcHeight - cropHeight);
        Matrix matrix = new Matrix();
        float factor = Math.min(scale, 1f);
        matrix.setScale(factor, factor);
        Bitmap out = Bitmap.createBitmap(ref.getBitmap(), x, y, cropWidth, cropHeight, matrix, true);
        return new SpecifiedBitmapDrawable(BitmapReference.getBitmapReference(out));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    public String getId() {
        return super.getId() + "(" + mWidth + "," + mHeight + "," + mPivotXRate + "," + mPivotYRate + ")";
    }
}
