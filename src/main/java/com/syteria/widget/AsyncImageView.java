package com.syteria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.component.media.image.ImageProcessor;

import java.util.ArrayList;

/**
 * Image view whose image is loaded in the background; see AsyncImageable.AsyncImageableImpl.
 */
public class AsyncImageView extends ImageView implements AsyncImageable {
    private final AsyncImageableImpl mAsyncImageableImpl = new AsyncImageableImpl(this, this);

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public AsyncOptions getAsyncOptions() {
        return mAsyncImageableImpl.getAsyncOptions();
    }

    @Override
    public String getAsyncImage() {
        return mAsyncImageableImpl.getAsyncImage();
    }

    @Override
    public void setAsyncImage(String url) {
        mAsyncImageableImpl.setAsyncImage(url);
    }

    @Override
    public void setAsyncImage(String url, String... backupUrls) {
        mAsyncImageableImpl.setAsyncImage(url, backupUrls);
    }

    @Override
    public void setAsyncImageListener(AsyncImageListener listener) {
        mAsyncImageableImpl.setAsyncImageListener(listener);
    }

    public void setAsyncImages(ArrayList<String> paths, long frameDuration) {
        mAsyncImageableImpl.setAsyncImages(paths, frameDuration);
    }

    public void setAsyncDefaultImage(int resId) {
        getAsyncOptions().setDefaultImage(resId);
    }

    public void setAsyncClipSize(int width, int height) {
        getAsyncOptions().setClipSize(width, height);
    }

    public void setAsyncImageProcessor(ImageProcessor processor) {
        getAsyncOptions().setImageProcessor(processor);
    }

    public void setAsyncPreferQuality(boolean preferQuality) {
        getAsyncOptions().setPreferQuality(preferQuality);
    }

    public void setAsyncPriority(boolean priority) {
        getAsyncOptions().setPriority(priority);
    }

    /**
     * Draws the given drawable resource over the image; 0 removes it.
     */
    public void setForeground(int resId) {
        setForeground(resId == 0 ? null : getResources().getDrawable(resId));
    }
}
