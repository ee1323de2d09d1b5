/*
 * Registers the theme and outbox database-version listeners with the version change handler, in
 * that order, and installs a database exception interceptor on the exception handler.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.requestengine.outbox.OutboxManager;
import com.jalnovik.proxy.theme.ThemeUtlis;
import com.tencent.component.cache.smartdb.DbCacheDataVersionChangeHandler;
import com.tencent.component.cache.smartdb.DbCacheExceptionHandler;
import com.tencent.component.cache.smartdb.UncaughtDbExceptionInterceptor;

import dalvik.system.Zygote;

public class InitDbCacheException extends IStep {
    /**
     * One UncaughtDbExceptionInterceptorImpl, created when the class loads, is shared by every
     * instance and every execute call.
     */
    private static UncaughtDbExceptionInterceptor exceptionInterceptor = new UncaughtDbExceptionInterceptorImpl();

    public InitDbCacheException() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        DbCacheDataVersionChangeHandler.getInstance().appendOnDbCacheVersionChange(ThemeUtlis.dbCacheVersionListener);
        DbCacheDataVersionChangeHandler.getInstance().appendOnDbCacheVersionChange(OutboxManager.dbVersionChangeListener);
        DbCacheExceptionHandler.getInstance().setmInterceptor(exceptionInterceptor);
    }
}
