package com.tencent.component.cache.file;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the free space of the storages that its file caches use: trims the caches when space
 * is low (or always, when forced) and warns the user once until reset().
 */
public class FileStorageHandler {

    private static final long LOW_STORAGE_BYTES = 10L * 1024 * 1024;

    public enum Mode {
        INTERNAL, EXTERNAL, BOTH
    }

    private final Context mContext;
    private final CopyOnWriteArrayList<FileCacheService> mServices = new CopyOnWriteArrayList<FileCacheService>();
    private volatile int mWarnMessage;
    private volatile boolean mWarned;

    public FileStorageHandler(Context context) {
        mContext = context;
    }

    public void register(FileCacheService service) {
        mServices.addIfAbsent(service);
    }

    public void setWarnMessage(int resId) {
        mWarnMessage = resId;
    }

    public void reset() {
        mWarned = false;
    }

    public void checkStorage(Mode mode, boolean force) {
        boolean internal = mode != Mode.EXTERNAL;
        boolean external = mode != Mode.INTERNAL;
        boolean internalLow = internal && isLow(mContext.getCacheDir());
        boolean externalLow = external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && isLow(mContext.getExternalCacheDir());
        for (FileCacheService service : mServices) {
            boolean onExternal = service.isExternal();
            if ((onExternal ? external : internal) && (force || (onExternal ? externalLow : internalLow))) {
                service.trim();
            }
        }
        if ((internalLow || externalLow) && !mWarned && mWarnMessage != 0) {
            mWarned = true;
            final int message = mWarnMessage;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private static boolean isLow(File dir) {
        return dir != null && new StatFs(dir.getAbsolutePath()).getAvailableBytes() < LOW_STORAGE_BYTES;
    }
}
