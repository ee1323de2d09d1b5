package com.tencent.component.cache.smartdb;

import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syteria.util.Envi;

/**
 * Receives the exceptions the database cache catches: passes them to the interceptor, logs them
 * and shows the error message for SQLite failures.
 */
public class DbCacheExceptionHandler {

    private static final String TAG = "DbCacheExceptionHandler";
    private static final DbCacheExceptionHandler sInstance = new DbCacheExceptionHandler();

    private volatile UncaughtDbExceptionInterceptor mInterceptor;
    private volatile int mErrorMessage;

    public static DbCacheExceptionHandler getInstance() {
        return sInstance;
    }

    public void setmInterceptor(UncaughtDbExceptionInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public void setErrorMessage(int resId) {
        mErrorMessage = resId;
    }

    public void handleException(Throwable e) {
        Thread thread = Thread.currentThread();
        UncaughtDbExceptionInterceptor interceptor = mInterceptor;
        if (interceptor != null && interceptor.onInterceptExceptionBefore(thread, e)) {
            return;
        }
        Envi.log().e(TAG, "database cache exception", e);
        final int message = mErrorMessage;
        if (message != 0 && Envi.context() != null && (e instanceof SQLiteException || e.getCause() instanceof SQLiteException)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Envi.context(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (interceptor != null) {
            interceptor.onInterceptExceptionAfter(thread, e);
        }
    }
}
