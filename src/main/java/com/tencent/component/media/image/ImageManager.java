package com.tencent.component.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.tencent.component.media.ImageManagerEnv;
import com.tencent.component.network.cache.FileCacheManager;
import com.tencent.component.network.cache.file.FileCacheService;

import java.io.File;

/**
 * The caches of the image library: decoded drawables in memory (by size) and downloaded image
 * files on disk.
 */
public class ImageManager {
    private static volatile ImageManager sInstance;

    private final LruCache<String, Drawable> mMemoryCache;
    private final FileCacheService mDiskCache;
    private volatile IImageFileTracer mImageFileTracer;

    private ImageManager(Context context) {
        ImageManagerEnv env = ImageManagerEnv.g();
        mMemoryCache = new LruCache<String, Drawable>(Math.max(1, env.getMemoryCacheSize())) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                return sizeOfDrawable(value);
            }
        };
        int capacity = env.getDiskCacheCapacity();
        mDiskCache = FileCacheManager.getFileCacheService(context, "image", capacity, Math.max(1, capacity / 2));
    }

    public static ImageManager getInstance() {
        return getInstance(ImageManagerEnv.getAppContext());
    }

    public static ImageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    /** Bytes the memory cache may hold. */
    public int capacity() {
        return mMemoryCache.maxSize();
    }

    /** A new bitmap of the given size for a processor to draw into. */
    public BitmapReference getBitmap(int width, int height, Bitmap.Config config) {
        return BitmapReference.getBitmapReference(Bitmap.createBitmap(width, height, config));
    }

    public void setImageFileTracer(IImageFileTracer tracer) {
        mImageFileTracer = tracer;
    }

    /** Trims the disk cache to its capacity. */
    public void checkCleanImageLocalFile() {
        mDiskCache.trim();
    }

    Drawable getMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    void putMemoryCache(String key, Drawable drawable) {
        mMemoryCache.put(key, drawable);
    }

    void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    void clearDiskCache() {
        mDiskCache.clear();
    }

    /** Drops every memory entry of the URL and its downloaded file. */
    void remove(String url) {
        String urlKey = ImageKey.getUrlKey(url, false);
        for (String key : mMemoryCache.snapshot().keySet()) {
            if (key.equals(urlKey) || key.startsWith(urlKey + "|")) {
                mMemoryCache.remove(key);
            }
        }
        mDiskCache.delete(ImageKey.getUrlKey(url, true));
    }

    /** Downloaded file of the URL, or null. */
    File getCachedFile(String url) {
        return mDiskCache.getFile(ImageKey.getUrlKey(url, true));
    }

    String getDownloadPath(String url) {
        return mDiskCache.getPath(ImageKey.getUrlKey(url, true), true);
    }

    void traceImageFileDecode(boolean hit) {
        IImageFileTracer tracer = mImageFileTracer;
        if (tracer != null) {
            tracer.onImageFileDecode(hit);
        }
    }

    private static int sizeOfDrawable(Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return Math.max(1, bitmap.getByteCount());
            }
        }
        BitmapReference ref = ImageProcessor.getBitmapRef(drawable);
        if (ref != null) {
            return Math.max(1, ref.getByteCount());
        }
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }
}
