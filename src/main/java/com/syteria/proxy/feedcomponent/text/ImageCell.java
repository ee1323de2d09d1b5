package com.syteria.proxy.feedcomponent.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tencent.component.media.image.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * An emoticon or picture inside a feed text: a square of the text size, filled with the image once
 * it has loaded. Its text is the markup it was parsed from.
 */
public class ImageCell extends TextCell implements ImageLoader.ImageLoadListener {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final int size;
    private transient Drawable drawable;
    private transient WeakReference<TextLayoutBase> layoutRef;

    public ImageCell(int type, String markup, String url, int size, TextLayoutBase layout) {
        super(type, markup);
        this.url = url;
        this.size = size;
        this.layoutRef = new WeakReference<TextLayoutBase>(layout);
        if (url != null) {
            drawable = ImageLoader.getInstance().loadImage(url, this);
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isAtomic() {
        return true;
    }

    @Override
    public int getHeight(Paint paint) {
        return Math.max(size, super.getHeight(paint));
    }

    @Override
    public int measure(Paint paint, int start, int count, float[] widths, float[] extraWidth) {
        if (extraWidth != null) {
            extraWidth[0] = 0.0F;
        }
        widths[0] = size;
        return 1;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int height, Rect rect, int color, int flags) {
        if (drawable != null && canvas != null && rect != null) {
            int top = rect.top + (height - size) / 2;
            drawable.setBounds(rect.left, top, rect.left + size, top + size);
            drawable.draw(canvas);
        }
    }

    @Override
    public void onImageLoaded(String url, Drawable drawable, ImageLoader.Options options) {
        this.drawable = drawable;
        TextLayoutBase layout = layoutRef == null ? null : layoutRef.get();
        if (layout != null) {
            layout.invalidate();
        }
    }

    @Override
    public void onImageFailed(String url, ImageLoader.Options options) {
    }

    @Override
    public void onImageCanceled(String url, ImageLoader.Options options) {
    }

    @Override
    public void onImageProgress(String url, float progress, ImageLoader.Options options) {
    }
}
