/*
 * Stand-in for the crash-report SDK's ANR monitor. A watchdog thread posts to the main thread
 * every 5 s; when a post waits longer, the main thread's stack is recorded through CrashReport
 * (once per blocked period).
 */
package com.tencent.feedback.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.feedback.eup.CrashReport;

public class ANRReport {
    private static final long TIMEOUT = 5000L;
    private static Thread sWatchdog;
    private static volatile long sTick;

    public static synchronized void startANRMonitor(Context context) {
        if (sWatchdog != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        sWatchdog = new Thread("anr_watchdog") {
            @Override
            public void run() {
                boolean reported = false;
                while (true) {
                    final long tick = sTick + 1;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            sTick = tick;
                        }
                    });
                    try {
                        Thread.sleep(TIMEOUT);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (sTick != tick && !reported) {
                        StringBuilder stack = new StringBuilder("main thread blocked over " + TIMEOUT + " ms\n");
                        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                            stack.append("  at ").append(e).append('\n');
                        }
                        CrashReport.record("anr", stack.toString());
                    }
                    reported = sTick != tick;
                }
            }
        };
        sWatchdog.setDaemon(true);
        sWatchdog.start();
    }
}
