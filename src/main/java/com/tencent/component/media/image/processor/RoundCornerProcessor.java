package com.tencent.component.media.image.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.tencent.component.media.image.BitmapReference;
import com.tencent.component.media.image.ImageProcessor;
import com.tencent.component.media.image.drawable.BitmapRefDrawable;

/**
 * Rounds the corners of the image with the given radius in pixels.
 */
public class RoundCornerProcessor extends ImageProcessor {
    private final float mRadius;

    public RoundCornerProcessor(float radius) {
        mRadius = radius;
    }

    @Override
    public Drawable process(Drawable drawable) {
        BitmapReference ref = getBitmapRef(drawable);
        if (ref == null || mRadius <= 0) {
            return drawable;
        }
        Bitmap out = Bitmap.createBitmap(ref.getWidth(), ref.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(ref.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, ref.getWidth(), ref.getHeight()), mRadius, mRadius, paint);
        return new BitmapRefDrawable(BitmapReference.getBitmapReference(out));
    }

    @Override
    public String getId() {
        return super.getId() + "(" + mRadius + ")";
    }
}
