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
 * Keeps the oval inscribed in the image (a circle for square avatars), transparent outside.
 */
public class OvalProcessor extends ImageProcessor {

    @Override
    public Drawable process(Drawable drawable) {
        BitmapReference ref = getBitmapRef(drawable);
        if (ref == null) {
            return drawable;
        }
        Bitmap out = Bitmap.createBitmap(ref.getWidth(), ref.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(ref.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawOval(new RectF(0, 0, ref.getWidth(), ref.getHeight()), paint);
        return new BitmapRefDrawable(BitmapReference.getBitmapReference(out));
    }
}
