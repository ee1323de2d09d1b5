package com.tencent.component.cache.smartdb;

/**
 * Sees every database exception before and after DbCacheExceptionHandler handles it; returning
 * true from the first call stops the handling.
 */
public interface UncaughtDbExceptionInterceptor {
    boolean onInterceptExceptionBefore(Thread thread, Throwable e);

    boolean onInterceptExceptionAfter(Thread thread, Throwable e);
}
