package com.tencent.component.debug;

import android.content.Context;

import com.tencent.component.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Default uncaught exception handler of the process: writes each uncaught exception (and a heap
 * dump for an OutOfMemoryError) to its log directory, then hands it on to the handler installed
 * before. An interceptor may take the exception over before or after it is written.
 */
public class UncaughtExceptionTracer extends ReporterTracer implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtExceptionTracer";
    private static volatile UncaughtExceptionTracer sInstance;

    public interface UncaughtExceptionInterceptor {
        /** Returning true takes the exception over: it is neither written nor handed on. */
        boolean onInterceptExceptionBefore(Thread thread, Throwable ex);

        /** Returning true keeps the written exception from the previous handler. */
        boolean onInterceptExceptionAfter(Thread thread, Throwable ex);
    }

    private final Context mContext;
    private Thread.UncaughtExceptionHandler mPreviousHandler;
    private volatile UncaughtExceptionInterceptor mInterceptor;

    private UncaughtExceptionTracer(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UncaughtExceptionTracer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UncaughtExceptionTracer.class) {
                if (sInstance == null) {
                    sInstance = new UncaughtExceptionTracer(context);
                }
            }
        }
        return sInstance;
    }

    File getLogDir() {
        return new File(mContext.getCacheDir(), "uncaught");
    }

    public synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mPreviousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setInterceptor(UncaughtExceptionInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        UncaughtExceptionInterceptor interceptor = mInterceptor;
        if (interceptor != null && interceptor.onInterceptExceptionBefore(thread, ex)) {
            return;
        }
        writeLog(thread, ex);
        OOMHelper.dumpHprofIfNeeded(mContext, ex);
        if (interceptor != null && interceptor.onInterceptExceptionAfter(thread, ex)) {
            return;
        }
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Thread thread, Throwable ex) {
        File dir = getLogDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            LogUtil.e(TAG, "fail to write uncaught exception", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public void deleteLogs() {
        File[] files = getLogDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Reports the newest exception record and heap dump; reported files are deleted. */
    @Override
    protected boolean report(Reporter reporter) {
        File[] all = getLogDir().listFiles();
        ArrayList<File> files = new ArrayList<File>();
        File info = selectLatestFile(all, sInfoFileFilter);
        File hprof = selectLatestFile(all, sHprofFileFilter);
        if (info != null) {
            files.add(info);
        }
        if (hprof != null) {
            files.add(hprof);
        }
        if (files.isEmpty()) {
            return true;
        }
        boolean reported = reporter.onReport(files.toArray(new File[files.size()]), "uncaught", files.toString(), this);
        if (reported) {
            for (File f : files) {
                f.delete();
            }
        }
        return reported;
    }
}
