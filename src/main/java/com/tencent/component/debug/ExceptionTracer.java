/*
 * Routes reported throwables through an optional interceptor and reacts to out-of-memory errors.
 * Each report may first dump a heap profile, toasting in debug builds; the interceptor may then
 * swallow the error; otherwise OOMs are counted and garbage collection is requested. initiate must
 * supply a context before dumping can happen, and one lazily created instance is shared.
 */
package com.tencent.component.debug;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.component.Ext;
import com.tencent.component.annotation.Public;
import com.tencent.component.app.ApplicationManager;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;

@Public
public class ExceptionTracer {

    private volatile ExceptionInterceptor mExceptionInterceptor;
    private volatile Context mContext;

    private volatile int mOOMExceptionCount;
    private final int MAX_OOM_EXCEPTION_COUNT = 7;

    public void initiate(Context context) {
        // The unsynchronized check skips locking once set; only the first non-null context is
        // kept, stored as its application context.
        if (context == null || mContext != null) {
            return;
        }

        synchronized (this) {
            if (mContext == null) {
                mContext = context.getApplicationContext();
            }
        }
    }

    @Public
    public void report(Throwable e) {
        if (e == null) {
            return;
        }

        // Dumping runs before the interceptor, so intercepted errors can still produce a heap
        // profile.
        dumpHprofIfNeeded(e);

        ExceptionInterceptor interceptor = mExceptionInterceptor;
        if (interceptor != null && interceptor.onInterceptException(e)) {
            return;
        }

        if (e instanceof OutOfMemoryError) {
            // The old count is compared: with a limit of 7, the eighth OOM sees 7 and passes,
            // while the ninth and every later one see 8 or more and call killAll.
            if (mOOMExceptionCount++ > MAX_OOM_EXCEPTION_COUNT) {
                ApplicationManager.getInstance(mContext).killAll();
            }
            handleOOM((OutOfMemoryError) e);
        }
    }

    public void setInterceptor(ExceptionInterceptor interceptor) {
        this.mExceptionInterceptor = interceptor;
    }

    private void handleOOM(OutOfMemoryError e) {
        System.gc();
        System.gc();
    }

    private void dumpHprofIfNeeded(Throwable e) {
        Context context = mContext;
        if (context == null) {
            return;
        }

        if (OOMHelper.dumpHprofIfNeeded(context, e)) {
            if (DebugConfig.isDebuggable(Ext.getContext())) {
                // notify that a hprof was dumped when running in debug mode
                showNotify(context, "OOM occurs!!!");
            }
        }
    }

    private static void showNotify(final Context context, final CharSequence msg) {
        // Toasts must appear on the main thread, so other threads post through a main-looper
        // handler.
        if (isMainThread()) {
            ToastUtils.show(Toast.LENGTH_LONG, context, msg);
        } else {
            MainHandlerHolder.INSTANCE.post(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.show(Toast.LENGTH_LONG, context, msg);
                }

            });
        }
    }

    /**
     * The holder creates the main-thread handler only on the first off-thread notification.
     */
    private static class MainHandlerHolder {
        static final BaseHandler INSTANCE = new BaseHandler(Looper.getMainLooper());
    }

    private static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper != null && mainLooper.getThread() == Thread.currentThread();
    }

    static final class InstanceHolder {
        static final ExceptionTracer INSTANCE = new ExceptionTracer();
    }

    @Public
    public static ExceptionTracer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ExceptionTracer() {
    }

    public interface ExceptionInterceptor {
        /**
         * Returning true ends handling of that throwable, including OOM counting.
         */
        boolean onInterceptException(Throwable t);
    }

}
