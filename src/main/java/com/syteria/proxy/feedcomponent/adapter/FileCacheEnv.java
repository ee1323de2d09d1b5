package com.syteria.proxy.feedcomponent.adapter;

/**
 * The host's file caches for the feed component, set once through init.
 */
public abstract class FileCacheEnv {

    private static FileCacheEnv sInstance;
    private static CacheConfig sConfig;

    public CacheConfig cacheConfig = new CacheConfig();

    public static void init(FileCacheEnv env, CacheConfig config) {
        sInstance = env;
        sConfig = config;
    }

    public interface ZipCacheWrapper {
    }

    public static class CacheConfig {
    }
}
