package com.tencent.component.cache.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A directory of cached files named by the caller: under the external cache directory while that
 * is mounted (when asked for), else under the internal one. trim() keeps the newest files up to
 * the capacity of each directory.
 */
public class FileCacheService {

    private final Context mContext;
    private final String mName;
    private final int mExternalCapacity;
    private final int mInternalCapacity;
    private final boolean mPreferExternal;

    public FileCacheService(Context context, String name, int externalCapacity, int internalCapacity, boolean preferExternal) {
        mContext = context;
        mName = name;
        mExternalCapacity = externalCapacity;
        mInternalCapacity = internalCapacity;
        mPreferExternal = preferExternal;
    }

    public String getPath(String fileName) {
        File dir = getDir();
        return dir == null ? null : new File(dir, fileName).getAbsolutePath();
    }

    /**
     * With create, a missing file is created empty; null if that fails.
     */
    public File getFile(String fileName, boolean create) {
        File dir = getDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            if (create && !file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    public boolean isExternal() {
        return mPreferExternal && externalRoot() != null;
    }

    public void trim() {
        trim(externalRoot(), mExternalCapacity);
        trim(mContext.getCacheDir(), mInternalCapacity);
    }

    private File getDir() {
        File root = isExternal() ? externalRoot() : mContext.getCacheDir();
        if (root == null) {
            return null;
        }
        File dir = new File(root, mName);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    private File externalRoot() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? mContext.getExternalCacheDir() : null;
    }

    private void trim(File root, int capacity) {
        File[] files = root == null ? null : new File(root, mName).listFiles();
        if (files == null || files.length <= capacity) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = capacity; i < files.length; i++) {
            files[i].delete();
        }
    }
}
