package com.tencent.component.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * App storage directories as paths, created on demand. A persist directory lives under the files
 * dir and survives a cache clear; otherwise it lives under the cache dir.
 */
public final class StorageUtils {

    private static Context sContext;

    private StorageUtils() {
    }

    public static void initiate(Context context) {
        sContext = context.getApplicationContext();
    }

    private static Context context(Context context) {
        return context != null ? context : sContext;
    }

    /**
     * Null when external storage is not mounted.
     */
    public static String getExternalCacheDir(Context context, boolean persist) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        Context ctx = context(context);
        return path(persist ? ctx.getExternalFilesDir(null) : ctx.getExternalCacheDir());
    }

    public static String getExternalCacheDir(Context context, String name) {
        return getExternalCacheDir(context, name, false);
    }

    public static String getExternalCacheDir(Context context, String name, boolean persist) {
        return child(getExternalCacheDir(context, persist), name);
    }

    public static String getInternalCacheDir(Context context, boolean persist) {
        Context ctx = context(context);
        return path(persist ? ctx.getFilesDir() : ctx.getCacheDir());
    }

    public static String getInternalCacheDir(Context context, String name, boolean persist) {
        return child(getInternalCacheDir(context, persist), name);
    }

    /**
     * External when mounted, else internal.
     */
    public static String getCacheDir(Context context, String name, boolean persist) {
        String dir = getExternalCacheDir(context, name, persist);
        return dir != null ? dir : getInternalCacheDir(context, name, persist);
    }

    /**
     * Ends with a separator, so file names are appended directly.
     */
    public static String getInternalFileDir(Context context, boolean persist) {
        return getInternalCacheDir(context, persist) + File.separator;
    }

    private static String child(String parent, String name) {
        return parent == null ? null : path(new File(parent, name));
    }

    private static String path(File dir) {
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
