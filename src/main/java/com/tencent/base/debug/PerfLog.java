package com.tencent.base.debug;

import android.util.Log;

/**
 * Timing notes of the wns library.
 */
public final class PerfLog {

    private static final String TAG = "Wns.Perf";

    private PerfLog() {
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
