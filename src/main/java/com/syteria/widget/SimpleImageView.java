/*
 * Shows an image fetched by URL through a shared image loader, ignoring results for any URL other
 * than the latest requested. loadImage records the URL and shows a returned drawable at once, or
 * clears the view until onImageLoaded supplies it. The listener holds the view weakly, so a
 * pending load does not keep the view alive.
 */
package com.syteria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class SimpleImageView extends ImageView {

	static class InnerListener implements ImageLoader.ImageLoadListener {
		private WeakReference<SimpleImageView> reference = null;

		public InnerListener(SimpleImageView imageView) {
			Zygote.class.getName();
			reference = new WeakReference<SimpleImageView>(imageView);
		}

		@Override
		public void onImageCanceled(String url, ImageLoader.Options options) {

		}

		@Override
		public void onImageFailed(String url, ImageLoader.Options options) {

		}

		@Override
		public void onImageLoaded(String url, Drawable drawable, ImageLoader.Options options) {
			SimpleImageView view = reference.get();
			if (view != null) {
				// An older load finishing after loadImage was called with a new URL is discarded
				// here.
				if (url != null && url.equals(view.mUrl)) {
					view.setImageDrawable(drawable);
				}
			}
		}

		@Override
		public void onImageProgress(String url, float progress, ImageLoader.Options options) {

		}
	}

	private ImageLoader.Options option = new ImageLoader.Options();
	private ImageLoader.ImageLoadListener listener = new InnerListener(this);

	public SimpleImageView(Context context) {
		super(context);
		Zygote.class.getName();
	}

	public SimpleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Zygote.class.getName();
	}

	public SimpleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Zygote.class.getName();
	}

	/**
	 * Values are in dp and go into options shared by every later loadImage call, so set them
	 * before loading.
	 */
	public void setAsyncClipSize(int clipWidth, int clipHeight) {
		option.clipWidth = ViewUtils.dpToPx(clipWidth);
		option.clipHeight = ViewUtils.dpToPx(clipHeight);
	}

	private String mUrl = "";
	private WeakReference<ImageLoader.ImageLoadListener> ref = null;

	public void loadImage(String url) {
		mUrl = url;
		option.useMainThread = true;
		Drawable drawable = ImageLoader.getInstance().loadImage(url, listener, option);
		if (drawable != null) {
			setImageDrawable(drawable);
		} else {
			// Clearing stops the previous URL's image showing while the new one loads.
			setImageDrawable(null);
		}
	}
}
