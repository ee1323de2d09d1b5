package com.tencent.component.cache;

import android.content.Context;

import com.syteria.util.Envi;
import com.tencent.component.cache.file.FileCacheService;
import com.tencent.component.cache.file.FileStorageHandler;
import com.tencent.component.cache.smartdb.SmartDbCacheService;

import java.util.HashMap;

/**
 * Entry to the application's caches: the database cache and the named file caches, which share
 * one storage handler.
 */
public class CacheManager {

    private static final String TMP_CACHE_NAME = "tmp";
    private static final int TMP_EXTERNAL_CAPACITY = 100;
    private static final int TMP_INTERNAL_CAPACITY = 50;

    private static final HashMap<String, FileCacheService> sFileCacheServices = new HashMap<String, FileCacheService>();
    private static FileStorageHandler sFileStorageHandler;

    public static SmartDbCacheService getDbService() {
        return SmartDbCacheService.getInstance(Envi.context());
    }

    public static synchronized FileStorageHandler getFileStorageHandler(Context context) {
        if (sFileStorageHandler == null) {
            sFileStorageHandler = new FileStorageHandler(context.getApplicationContext());
        }
        return sFileStorageHandler;
    }

    /**
     * The first call for a name fixes its capacities (file counts) and storage choice.
     */
    public static synchronized FileCacheService getFileCacheService(Context context, String name, int externalCapacity, int internalCapacity, boolean preferExternal) {
        FileCacheService service = sFileCacheServices.get(name);
        if (service == null) {
            service = new FileCacheService(context.getApplicationContext(), name, externalCapacity, internalCapacity, preferExternal);
            sFileCacheServices.put(name, service);
            getFileStorageHandler(context).register(service);
        }
        return service;
    }

    public static FileCacheService getTmpFileCacheService(Context context) {
        return getTmpFileCacheService(context, true);
    }

    public static FileCacheService getTmpFileCacheService(Context context, boolean preferExternal) {
        return getFileCacheService(context, TMP_CACHE_NAME, TMP_EXTERNAL_CAPACITY, TMP_INTERNAL_CAPACITY, preferExternal);
    }
}
