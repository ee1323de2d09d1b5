package com.jalnovik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.syteria.widget.AsyncImageView;
import com.syteria.widget.AsyncImageable;

/**
 * Photo of a feed or album grid: a GIF is marked "GIF" in its corner, and while the picture loads
 * a bar along the bottom shows how far it got (unless turned off).
 */
public class FeedImageView extends AsyncImageView {
    public enum ImageType {
        NORMAL, IMAGE_GIF
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageType imageType = ImageType.NORMAL;
    private boolean progressVisible = true;
    private float progress = 1f;

    public FeedImageView(Context context) {
        this(context, null);
    }

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAsyncImageListener(new AsyncImageable.AsyncImageListener() {
            @Override
            public void onImageStarted(AsyncImageable view) {
                setProgress(0f);
            }

            @Override
            public void onImageProgress(AsyncImageable view, float value) {
                setProgress(value);
            }

            @Override
            public void onImageLoaded(AsyncImageable view) {
                setProgress(1f);
            }

            @Override
            public void onImageFailed(AsyncImageable view) {
                setProgress(1f);
            }
        });
    }

    private void setProgress(float value) {
        progress = value;
        postInvalidate();
    }

    public void setImageType(ImageType type) {
        imageType = type == null ? ImageType.NORMAL : type;
        invalidate();
    }

    public void setProgressGraghVisibility(boolean visible) {
        progressVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (progressVisible && progress < 1f) {
            paint.setColor(0x8812B7F5);
            canvas.drawRect(0, getHeight() - 3 * density, getWidth() * progress, getHeight(), paint);
        }
        if (imageType == ImageType.IMAGE_GIF) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(10 * density);
            paint.setShadowLayer(density, 0, 0, Color.BLACK);
            canvas.drawText("GIF", getWidth() - paint.measureText("GIF") - 4 * density, getHeight() - 4 * density, paint);
            paint.clearShadowLayer();
        }
    }
}
