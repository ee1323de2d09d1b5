package com.syteria.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.media.image.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A view whose image is loaded from a url (or local path) in the background.
 */
public interface AsyncImageable {
    AsyncOptions getAsyncOptions();

    String getAsyncImage();

    void setAsyncImage(String url);

    void setAsyncImage(String url, String... backupUrls);

    void setAsyncImageListener(AsyncImageListener listener);

    interface AsyncImageListener {
        void onImageStarted(AsyncImageable view);

        void onImageProgress(AsyncImageable view, float progress);

        void onImageLoaded(AsyncImageable view);

        void onImageFailed(AsyncImageable view);
    }

    /**
     * How the next image is loaded. preferQuality and priority are kept for callers; the image
     * loader has no option for them.
     */
    class AsyncOptions {
        final ImageLoader.Options mLoaderOptions = new ImageLoader.Options();
        int mDefaultImage;
        boolean mJustMemoryCache;
        boolean mPreferQuality;
        boolean mPriority;

        public void setClipSize(int width, int height) {
            mLoaderOptions.clipWidth = width;
            mLoaderOptions.clipHeight = height;
        }

        public void setDefaultImage(int resId) {
            mDefaultImage = resId;
        }

        public void setImageProcessor(ImageProcessor processor) {
            mLoaderOptions.imageProcessor = processor;
        }

        public void setJustMemoryCache(boolean justMemoryCache) {
            mJustMemoryCache = justMemoryCache;
        }

        public void setPreferQuality(boolean preferQuality) {
            mPreferQuality = preferQuality;
        }

        public void setPriority(boolean priority) {
            mPriority = priority;
        }
    }

    /**
     * Does the loading for a view: shows the default image, asks the image loader for the url and
     * puts the result into the view unless another url was set meanwhile. A failed url falls back
     * to the next backup url.
     */
    class AsyncImageableImpl implements ImageLoader.ImageLoadListener {
        private final ImageView mView;
        private final AsyncImageable mOwner;
        private final AsyncOptions mOptions = new AsyncOptions();
        private AsyncImageListener mListener;
        private AsyncImageListener mInternalListener;
        private String mUrl;
        private String[] mBackupUrls;
        private int mBackupIndex;
        private List<String> mFrames;
        private Drawable[] mFrameDrawables;
        private long mFrameDuration;

        public AsyncImageableImpl(ImageView view, AsyncImageable owner) {
            mView = view;
            mOwner = owner;
        }

        public AsyncOptions getAsyncOptions() {
            return mOptions;
        }

        public String getAsyncImage() {
            return mUrl;
        }

        public void setAsyncImageListener(AsyncImageListener listener) {
            mListener = listener;
        }

        public void setInternalAsyncImageListener(AsyncImageListener listener) {
            mInternalListener = listener;
        }

        public void setAsyncImage(String url) {
            setAsyncImage(url, (String[]) null);
        }

        public void setAsyncImage(String url, String... backupUrls) {
            mFrames = null;
            mUrl = url;
            mBackupUrls = backupUrls;
            mBackupIndex = 0;
            if (mOptions.mDefaultImage != 0) {
                mView.setImageResource(mOptions.mDefaultImage);
            } else {
                mView.setImageDrawable(null);
            }
            load(url);
        }

        /**
         * Loads every path as one frame and, once all have arrived, plays them in a loop, each
         * frame shown for frameDuration ms.
         */
        public void setAsyncImages(ArrayList<String> paths, long frameDuration) {
            mUrl = null;
            mFrames = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
            mFrameDrawables = new Drawable[mFrames.size()];
            mFrameDuration = frameDuration;
            for (String path : mFrames) {
                Drawable drawable = ImageLoader.getInstance().loadImage(path, this, mOptions.mLoaderOptions);
                if (drawable != null) {
                    onFrame(path, drawable);
                }
            }
        }

        private void load(String url) {
            notifyStarted();
            if (TextUtils.isEmpty(url)) {
                onImageFailed(url, mOptions.mLoaderOptions);
                return;
            }
            Drawable drawable = ImageLoader.getInstance().loadImage(url, this, mOptions.mLoaderOptions);
            if (drawable != null) {
                onImageLoaded(url, drawable, mOptions.mLoaderOptions);
            } else if (mOptions.mJustMemoryCache) {
                ImageLoader.getInstance().cancel(url, this, mOptions.mLoaderOptions);
                onImageFailed(url, mOptions.mLoaderOptions);
            }
        }

        private boolean isCurrent(String url) {
            return url == null ? mUrl == null : url.equals(mUrl) || isBackup(url);
        }

        private boolean isBackup(String url) {
            return mBackupUrls != null && mBackupIndex > 0 && url.equals(mBackupUrls[mBackupIndex - 1]);
        }

        private void onFrame(final String path, final Drawable drawable) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    List<String> frames = mFrames;
                    int index = frames == null ? -1 : frames.indexOf(path);
                    if (index < 0 || mFrameDrawables[index] != null) {
                        return;
                    }
                    mFrameDrawables[index] = drawable;
                    AnimationDrawable animation = new AnimationDrawable();
                    for (Drawable frame : mFrameDrawables) {
                        if (frame == null) {
                            return;
                        }
                        animation.addFrame(frame, (int) mFrameDuration);
                    }
                    animation.setOneShot(false);
                    mView.setImageDrawable(animation);
                    animation.start();
                    notifyLoaded();
                }
            });
        }

        @Override
        public void onImageLoaded(final String url, final Drawable drawable, ImageLoader.Options options) {
            if (mFrames != null) {
                onFrame(url, drawable);
                return;
            }
            mView.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(url)) {
                        mView.setImageDrawable(drawable);
                        notifyLoaded();
                    }
                }
            });
        }

        @Override
        public void onImageFailed(final String url, ImageLoader.Options options) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    if (mFrames != null ? !mFrames.contains(url) : !isCurrent(url)) {
                        return;
                    }
                    if (mFrames == null && mBackupUrls != null && mBackupIndex < mBackupUrls.length) {
                        load(mBackupUrls[mBackupIndex++]);
                        return;
                    }
                    if (mInternalListener != null) {
                        mInternalListener.onImageFailed(mOwner);
                    }
                    if (mListener != null) {
                        mListener.onImageFailed(mOwner);
                    }
                }
            });
        }

        @Override
        public void onImageCanceled(String url, ImageLoader.Options options) {
        }

        @Override
        public void onImageProgress(final String url, final float progress, ImageLoader.Options options) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    if (mFrames == null && isCurrent(url)) {
                        if (mInternalListener != null) {
                            mInternalListener.onImageProgress(mOwner, progress);
                        }
                        if (mListener != null) {
                            mListener.onImageProgress(mOwner, progress);
                        }
                    }
                }
            });
        }

        private void notifyStarted() {
            if (mInternalListener != null) {
                mInternalListener.onImageStarted(mOwner);
            }
            if (mListener != null) {
                mListener.onImageStarted(mOwner);
            }
        }

        private void notifyLoaded() {
            if (mInternalListener != null) {
                mInternalListener.onImageLoaded(mOwner);
            }
            if (mListener != null) {
                mListener.onImageLoaded(mOwner);
            }
        }
    }
}
