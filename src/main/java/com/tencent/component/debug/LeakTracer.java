package com.tencent.component.debug;

import android.content.Context;

import java.io.File;

/**
 * Keeps the records of leaked objects (text lists and heap dumps) in its directory and reports
 * them; reported records are deleted.
 */
public class LeakTracer extends ReporterTracer {

    private static volatile LeakTracer sInstance;

    private final Context mContext;

    private LeakTracer(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LeakTracer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LeakTracer.class) {
                if (sInstance == null) {
                    sInstance = new LeakTracer(context);
                }
            }
        }
        return sInstance;
    }

    private File getRecordDir() {
        return new File(mContext.getCacheDir(), "leak");
    }

    /** The record files, or null when there are none. */
    public File[] getLeakedRecord() {
        return getRecordDir().listFiles();
    }

    @Override
    protected boolean report(Reporter reporter) {
        File[] files = getLeakedRecord();
        if (files == null || files.length == 0) {
            return true;
        }
        boolean reported = reporter.onReport(files, "leak", files.length + " leak records", this);
        if (reported) {
            for (File f : files) {
                f.delete();
            }
        }
        return reported;
    }
}
