package com.tencent.component.network.cache;

import android.content.Context;

import com.tencent.component.network.cache.file.FileCacheService;

import java.util.HashMap;
import java.util.Map;

/**
 * One file cache per name.
 */
public class FileCacheManager {
    private static final Map<String, FileCacheService> sServices = new HashMap<String, FileCacheService>();

    public static synchronized FileCacheService getFileCacheService(Context context, String name, int externalCapacity, int internalCapacity) {
        FileCacheService service = sServices.get(name);
        if (service == null) {
            service = new FileCacheService(context, name, externalCapacity, internalCapacity);
            sServices.put(name, service);
        }
        return service;
    }
}
