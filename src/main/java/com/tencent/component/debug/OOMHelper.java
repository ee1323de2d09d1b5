package com.tencent.component.debug;

import android.content.Context;
import android.os.Debug;

import com.tencent.component.utils.LogUtil;

import java.io.File;

/**
 * Dumps the heap when an OutOfMemoryError happens, for the uncaught exception report. Only the
 * newest dump is kept.
 */
final class OOMHelper {

    private static final String TAG = "OOMHelper";

    private OOMHelper() {
    }

    private static boolean isOOM(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof OutOfMemoryError) {
                return true;
            }
        }
        return false;
    }

    /** Returns whether a heap dump was written. */
    static synchronized boolean dumpHprofIfNeeded(Context context, Throwable e) {
        if (!isOOM(e)) {
            return false;
        }
        File dir = UncaughtExceptionTracer.getInstance(context).getLogDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File[] old = dir.listFiles(ReporterTracer.sHprofFileFilter);
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        try {
            Debug.dumpHprofData(new File(dir, System.currentTimeMillis() + ".hprof").getAbsolutePath());
            return true;
        } catch (Throwable t) {
            LogUtil.e(TAG, "fail to dump hprof", t);
            return false;
        }
    }
}
