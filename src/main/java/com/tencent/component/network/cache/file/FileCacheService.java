package com.tencent.component.network.cache.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A directory of cached files, on external storage when mounted, else internal, holding at most
 * the capacity of files of that storage; the least recently used go first. Names that are not
 * plain file names are stored under their MD5.
 */
public class FileCacheService {
    private final File mDir;
    private final int mCapacity;

    public FileCacheService(Context context, String name, int externalCapacity, int internalCapacity) {
        File external = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            external = context.getExternalCacheDir();
        }
        if (external != null) {
            mDir = new File(external, name);
            mCapacity = externalCapacity;
        } else {
            mDir = new File(context.getCacheDir(), name);
            mCapacity = internalCapacity;
        }
    }

    /** The cached file of name, or null when there is none. */
    public File getFile(String name) {
        if (name == null) {
            return null;
        }
        File file = new File(mDir, fileName(name));
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    public String getPath(String name) {
        return getPath(name, false);
    }

    /** Where name is (to be) stored; with create the directory is made and the cache trimmed. */
    public String getPath(String name, boolean create) {
        if (name == null) {
            return null;
        }
        if (create) {
            mDir.mkdirs();
            trim();
        }
        return new File(mDir, fileName(name)).getAbsolutePath();
    }

    public void delete(String name) {
        if (name != null) {
            new File(mDir, fileName(name)).delete();
        }
    }

    /** Deletes the least recently used files beyond the capacity. */
    public synchronized void trim() {
        File[] files = mDir.listFiles();
        if (files == null || files.length <= mCapacity) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length - mCapacity; i++) {
            files[i].delete();
        }
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static String fileName(String name) {
        if (name.length() <= 100 && name.matches("[A-Za-z0-9._-]+")) {
            return name;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(name.hashCode());
        }
    }
}
