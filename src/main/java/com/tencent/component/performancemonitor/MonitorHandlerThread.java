package com.tencent.component.performancemonitor;

import android.os.Handler;
import android.os.HandlerThread;

/** The two threads of the monitor: sampling timers and log writing. */
final class MonitorHandlerThread {
    private static volatile Handler sLooperThreadHandler;
    private static volatile Handler sWriteFileHandler;

    private MonitorHandlerThread() {
    }

    static Handler getLooperThreadHandler() {
        if (sLooperThreadHandler == null) {
            synchronized (MonitorHandlerThread.class) {
                if (sLooperThreadHandler == null) {
                    sLooperThreadHandler = newHandler("performance_monitor_timer");
                }
            }
        }
        return sLooperThreadHandler;
    }

    static Handler getWriteFileHandler() {
        if (sWriteFileHandler == null) {
            synchronized (MonitorHandlerThread.class) {
                if (sWriteFileHandler == null) {
                    sWriteFileHandler = newHandler("performance_monitor_write_file");
                }
            }
        }
        return sWriteFileHandler;
    }

    private static Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
