package com.tencent.component.cache.lrucache;

import android.content.Context;

import com.tencent.component.cache.file.FileCacheService;

/**
 * A file cache of LruCacheManager, trimmed with the LRU caches' storage checks.
 */
public class LruFileCacheService extends FileCacheService {

    public LruFileCacheService(Context context, String name, int externalCapacity, int internalCapacity) {
        super(context, name, externalCapacity, internalCapacity, true);
    }
}
