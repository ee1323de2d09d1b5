/*
 * Hands out one shared store per file name under a SplashFileStore directory, each wrapping a
 * SplashArrayCache at that path. getInstance creates the directory when needed and reuses the
 * instance registered for the same full path. saveItems replaces the cached list and rewrites the
 * file in one step; getItems returns a copy, loaded from disk on first use.
 */
package com.tencent.splash.service;

import android.os.Parcelable;

import com.tencent.splash.SplashEnv;
import com.tencent.splash.common.SplashUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SplashFileDB<T extends Parcelable> {
    private SplashArrayCache<T> cache;
    /**
     * Keyed by the full file path, not by dirName alone.
     */
    private static ConcurrentHashMap<String, SplashFileDB> instances = new ConcurrentHashMap<String, SplashFileDB>(2);

    private SplashFileDB(String path) {
        Zygote.class.getName();
        // This class's loader is what SplashArrayCache passes to Parcel.readValue to resolve
        // stored item classes.
        cache = new SplashArrayCache<T>(path, getClass().getClassLoader());
    }

    public static SplashFileDB getInstance(String dirName) {
        String root = SplashUtils.a(SplashEnv.a(),true) + File.separator + "SplashFileStore";
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = root + File.separator + dirName;

        SplashFileDB fileCache = instances.get(path);
        if (fileCache == null) {
            fileCache = new SplashFileDB(path);
            instances.put(path, fileCache);
        }

        return fileCache;
    }


    public List<T> getItems() {
        return cache.getItems();
    }

    /**
     * Synchronized so that two saves on one instance cannot interleave the in-memory replacement
     * and the file rewrite.
     */
    public synchronized boolean saveItems(List<T> items) {
        cache.setItems(items);
        return cache.saveItems();
    }
}
