package com.syteria.proxy.albumcomponent.ui.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnovik.app.RuntimeStatus;
import com.syteria.widget.AsyncImageView;

import java.lang.ref.WeakReference;

/**
 * Base of the album list adapters; the image views their rows create join the app's list of async
 * image views.
 */
public abstract class AbstractAlbumAdapter extends BaseAdapter {

    protected void registerImageView(AsyncImageView view) {
        if (view != null) {
            RuntimeStatus.asyncImageViews.add(new WeakReference<AsyncImageView>(view));
        }
    }

    protected void initCoverImage(AsyncImageView cover) {
        if (cover != null) {
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            registerImageView(cover);
        }
    }
}
