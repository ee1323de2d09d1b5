package com.tencent.component.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.component.media.ImageManagerEnv;
import com.tencent.component.media.image.drawable.BitmapImageDrawable;
import com.tencent.component.media.utils.BitmapUtils;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads images from local paths or http(s) URLs: network images are downloaded into the disk
 * cache through the image downloader, then decoded (sampled down to the clip size), processed
 * and kept in the memory cache. Listeners run on the decoding thread, or on the main thread when
 * their options ask for it.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static volatile ImageLoader sInstance;

    private final ImageManager mManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, KeyLoad> mLoads = new HashMap<String, KeyLoad>();

    public static class Options {
        /** Size the image is shown at; decoding samples down to no less than it. */
        public int clipWidth = -1;
        public int clipHeight = -1;
        /** Call the listener on the main thread. */
        public boolean useMainThread = false;
        public ImageProcessor imageProcessor;
    }

    public interface ImageLoadListener {
        void onImageLoaded(String url, Drawable drawable, Options options);

        void onImageFailed(String url, Options options);

        void onImageCanceled(String url, Options options);

        void onImageProgress(String url, float progress, Options options);
    }

    public interface ImageDownloadListener {
        void onDownloadSucceed(String url);

        void onDownloadFailed(String url);

        void onDownloadCanceled(String url);

        void onDownloadProgress(String url, long totalSize, float progress);
    }

    private ImageLoader(Context context) {
        mManager = ImageManager.getInstance(context);
    }

    public static ImageLoader getInstance() {
        return getInstance(ImageManagerEnv.getAppContext());
    }

    public static ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader(context);
                }
            }
        }
        return sInstance;
    }

    public Drawable loadImage(String url, ImageLoadListener listener) {
        return loadImage(url, listener, null);
    }

    /**
     * Returns the image at once when it is in the memory cache (the listener is not called);
     * otherwise null, and the listener hears of the outcome later.
     */
    public Drawable loadImage(String url, ImageLoadListener listener, Options options) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onImageFailed(url, options);
            }
            return null;
        }
        String key = ImageKey.getMemoryKey(url, options);
        Drawable cached = mManager.getMemoryCache(key);
        if (cached != null) {
            return cached;
        }
        KeyLoad load;
        boolean start;
        synchronized (mLoads) {
            load = mLoads.get(key);
            start = load == null;
            if (start) {
                load = new KeyLoad(url, key, options);
                mLoads.put(key, load);
            }
            load.requests.add(new Request(listener, options));
        }
        if (start) {
            load.start();
        }
        return null;
    }

    /** Only puts the image file of the URL into the disk cache. */
    public void downloadImage(final String url, final ImageDownloadListener listener, Options options) {
        if (getImageFile(url) != null) {
            if (listener != null) {
                listener.onDownloadSucceed(url);
            }
            return;
        }
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            if (listener != null) {
                listener.onDownloadFailed(url);
            }
            return;
        }
        Downloader.DownloadListener adapter = listener == null ? null : new Downloader.DownloadListener() {
            public void onDownloadCanceled(String u) {
                listener.onDownloadCanceled(url);
            }

            public void onDownloadFailed(String u, DownloadResult result) {
                listener.onDownloadFailed(url);
            }

            public void onDownloadSucceed(String u, DownloadResult result) {
                listener.onDownloadSucceed(url);
            }

            public void onDownloadProgress(String u, long totalSize, float progress) {
                listener.onDownloadProgress(url, totalSize, progress);
            }
        };
        if (!getDownloader().download(url, mManager.getDownloadPath(url), adapter) && listener != null) {
            listener.onDownloadFailed(url);
        }
    }

    public void downloadImageOnly(String url, ImageDownloadListener listener) {
        downloadImage(url, listener, null);
    }

    /** The file of a local image, or the downloaded file of a network image; null if none. */
    public File getImageFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File local = localFile(url);
        if (local != null) {
            return local.exists() ? local : null;
        }
        return mManager.getCachedFile(url);
    }

    /**
     * Cancels the loads of the URL for the listener (all of them with a null listener; with
     * options only that variant). Without listener and options the download of the URL stops too.
     */
    public void cancel(String url, ImageLoadListener listener, Options options) {
        if (url == null) {
            return;
        }
        String onlyKey = options == null ? null : ImageKey.getMemoryKey(url, options);
        List<Request> canceled = new ArrayList<Request>();
        List<KeyLoad> emptied = new ArrayList<KeyLoad>();
        synchronized (mLoads) {
            Iterator<KeyLoad> it = mLoads.values().iterator();
            while (it.hasNext()) {
                KeyLoad load = it.next();
                if (!load.url.equals(url) || (onlyKey != null && !onlyKey.equals(load.key))) {
                    continue;
                }
                Iterator<Request> requests = load.requests.iterator();
                while (requests.hasNext()) {
                    Request request = requests.next();
                    if (listener == null || request.listener == listener) {
                        requests.remove();
                        canceled.add(request);
                    }
                }
                if (load.requests.isEmpty()) {
                    load.canceled = true;
                    it.remove();
                    emptied.add(load);
                }
            }
        }
        for (Request request : canceled) {
            deliver(request, url, null, Request.CANCELED, 0);
        }
        if (URLUtil.isNetworkUrl(url)) {
            for (KeyLoad load : emptied) {
                getDownloader().cancel(url, load);
            }
            if (listener == null && options == null) {
                getDownloader().abort(url, null);
            }
        }
    }

    /** Empties the memory cache, and with disk the downloaded files too. */
    public void clear(boolean disk) {
        mManager.clearMemoryCache();
        if (disk) {
            mManager.clearDiskCache();
        }
    }

    /** Forgets the image of the URL in both caches. */
    public void clear(String url) {
        if (url != null) {
            mManager.remove(url);
        }
    }

    private static Downloader getDownloader() {
        return DownloaderFactory.getInstance().getImageDownloader();
    }

    private static File localFile(String url) {
        if (url.startsWith("/")) {
            return new File(url);
        }
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        return null;
    }

    private void deliver(final Request request, final String url, final Drawable drawable, final int what, final float progress) {
        if (request.listener == null) {
            return;
        }
        Runnable call = new Runnable() {
            public void run() {
                switch (what) {
                    case Request.LOADED:
                        request.listener.onImageLoaded(url, drawable, request.options);
                        break;
                    case Request.FAILED:
                        request.listener.onImageFailed(url, request.options);
                        break;
                    case Request.CANCELED:
                        request.listener.onImageCanceled(url, request.options);
                        break;
                    default:
                        request.listener.onImageProgress(url, progress, request.options);
                }
            }
        };
        if (request.options != null && request.options.useMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(call);
        } else {
            call.run();
        }
    }

    private static class Request {
        static final int LOADED = 0;
        static final int FAILED = 1;
        static final int CANCELED = 2;
        static final int PROGRESS = 3;

        final ImageLoadListener listener;
        final Options options;

        Request(ImageLoadListener listener, Options options) {
            this.listener = listener;
            this.options = options;
        }
    }

    /** The listeners waiting for one memory key, and the file they wait for. */
    private class KeyLoad implements Downloader.DownloadListener {
        final String url;
        final String key;
        final Options options;
        final List<Request> requests = new ArrayList<Request>();
        volatile boolean canceled;

        KeyLoad(String url, String key, Options options) {
            this.url = url;
            this.key = key;
            this.options = options;
        }

        void start() {
            File local = localFile(url);
            if (local != null) {
                decodeLater(local, false);
            } else if (!URLUtil.isNetworkUrl(url)) {
                finish(null);
            } else {
                File cached = mManager.getCachedFile(url);
                if (cached != null) {
                    decodeLater(cached, true);
                } else if (!getDownloader().download(url, mManager.getDownloadPath(url), this)) {
                    finish(null);
                }
            }
        }

        private void decodeLater(final File file, final boolean traced) {
            ImageManagerEnv.getHandler().post(new Runnable() {
                public void run() {
                    if (canceled) {
                        return;
                    }
                    if (URLUtil.isNetworkUrl(url)) {
                        mManager.traceImageFileDecode(traced);
                    }
                    Drawable drawable = decode(file);
                    if (drawable != null) {
                        mManager.putMemoryCache(key, drawable);
                    }
                    finish(drawable);
                }
            });
        }

        private Drawable decode(File file) {
            try {
                BitmapFactory.Options bounds = BitmapUtils.getOptions();
                bounds.inJustDecodeBounds = true;
                decodeFile(file, bounds);
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                    ImageManagerEnv.logE(TAG, "not an image: " + file);
                    return null;
                }
                BitmapFactory.Options decode = BitmapUtils.getOptions();
                if (options != null) {
                    decode.inSampleSize = BitmapUtils.computeSampleSize(bounds.outWidth, bounds.outHeight, options.clipWidth, options.clipHeight);
                }
                Bitmap bitmap = decodeFile(file, decode);
                if (bitmap == null) {
                    return null;
                }
                Drawable drawable = new BitmapImageDrawable(BitmapReference.getBitmapReference(bitmap));
                if (options != null && options.imageProcessor != null) {
                    drawable = options.imageProcessor.process(drawable);
                }
                return drawable;
            } catch (OutOfMemoryError e) {
                mManager.clearMemoryCache();
                ImageManagerEnv.logE(TAG, "out of memory decoding " + url);
            } catch (Exception e) {
                ImageManagerEnv.logE(TAG, "fail to decode " + url + ": " + e);
            }
            return null;
        }

        private Bitmap decodeFile(File file, BitmapFactory.Options opts) throws IOException {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                return BitmapFactory.decodeStream(in, null, opts);
            } finally {
                in.close();
            }
        }

        /** Tells every waiting listener; a null drawable is a failure. */
        private void finish(Drawable drawable) {
            List<Request> waiting;
            synchronized (mLoads) {
                if (canceled) {
                    return;
                }
                if (mLoads.get(key) == this) {
                    mLoads.remove(key);
                }
                waiting = new ArrayList<Request>(requests);
            }
            for (Request request : waiting) {
                deliver(request, url, drawable, drawable != null ? Request.LOADED : Request.FAILED, 0);
            }
        }

        public void onDownloadSucceed(String u, DownloadResult result) {
            File file = mManager.getCachedFile(url);
            if (file != null) {
                decodeLater(file, false);
            } else {
                finish(null);
            }
        }

        public void onDownloadFailed(String u, DownloadResult result) {
            finish(null);
        }

        public void onDownloadCanceled(String u) {
            List<Request> waiting;
            synchronized (mLoads) {
                if (canceled) {
                    return;
                }
                canceled = true;
                if (mLoads.get(key) == this) {
                    mLoads.remove(key);
                }
                waiting = new ArrayList<Request>(requests);
            }
            for (Request request : waiting) {
                deliver(request, url, null, Request.CANCELED, 0);
            }
        }

        public void onDownloadProgress(String u, long totalSize, float progress) {
            List<Request> waiting;
            synchronized (mLoads) {
                waiting = new ArrayList<Request>(requests);
            }
            for (Request request : waiting) {
                deliver(request, url, null, Request.PROGRESS, progress);
            }
        }
    }
}
