package com.tencent.component.cache.lrucache;

import com.syteria.util.Envi;
import com.tencent.component.cache.file.FileStorageHandler;

/**
 * The application's LRU file caches and the storage handler that trims them.
 */
public class LruCacheManager {

    private static FileStorageHandler sStorageHandler;
    private static LruFileCacheService sZipCacheService;
    private static LruFileCacheService sPersonaliseFontCacheService;

    public static synchronized FileStorageHandler getStorageHandler() {
        if (sStorageHandler == null) {
            sStorageHandler = new FileStorageHandler(Envi.context());
        }
        return sStorageHandler;
    }

    public static synchronized LruFileCacheService getZipCacheService() {
        if (sZipCacheService == null) {
            sZipCacheService = new LruFileCacheService(Envi.context(), "zip_cache", 100, 50);
            getStorageHandler().register(sZipCacheService);
        }
        return sZipCacheService;
    }

    public static synchronized LruFileCacheService getPersonaliseFontCacheService() {
        if (sPersonaliseFontCacheService == null) {
            sPersonaliseFontCacheService = new LruFileCacheService(Envi.context(), "personalise_font", 20, 10);
            getStorageHandler().register(sPersonaliseFontCacheService);
        }
        return sPersonaliseFontCacheService;
    }

    public static void checkAndCleanStorage() {
        getStorageHandler().checkStorage(FileStorageHandler.Mode.BOTH, false);
    }
}
