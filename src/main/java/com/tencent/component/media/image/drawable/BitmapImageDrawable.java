package com.tencent.component.media.image.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;

import com.tencent.component.media.ImageManagerEnv;
import com.tencent.component.media.image.BitmapReference;

/**
 * A decoded image drawn over its bounds; its intrinsic size follows the target density.
 */
public class BitmapImageDrawable extends ImageDrawable {
    private final BitmapReference mBitmapRef;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private int mTargetDensity;

    public BitmapImageDrawable(BitmapReference ref) {
        mBitmapRef = ref;
        Context context = ImageManagerEnv.getAppContext();
        mTargetDensity = context != null ? context.getResources().getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override
    public BitmapReference getBitmapRef() {
        return mBitmapRef;
    }

    public void setTargetDensity(int density) {
        if (density > 0 && density != mTargetDensity) {
            mTargetDensity = density;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = mBitmapRef.getBitmap();
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapRef.getBitmap().getScaledWidth(mTargetDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapRef.getBitmap().getScaledHeight(mTargetDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return mBitmapRef.getBitmap().hasAlpha() || mPaint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }
}
