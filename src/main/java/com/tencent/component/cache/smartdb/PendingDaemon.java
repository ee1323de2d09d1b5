package com.tencent.component.cache.smartdb;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that runs the database cache's delayed flushes and async queries.
 */
public class PendingDaemon {

    private static volatile PendingDaemon sInstance;

    private final Handler mHandler;

    private PendingDaemon() {
        HandlerThread thread = new HandlerThread("SmartDb_PendingDaemon");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static PendingDaemon getInstance() {
        if (sInstance == null) {
            synchronized (PendingDaemon.class) {
                if (sInstance == null) {
                    sInstance = new PendingDaemon();
                }
            }
        }
        return sInstance;
    }

    public void postTask(Task task, long delayMillis) {
        mHandler.postDelayed(task, delayMillis);
    }

    public void removeTask(Task task) {
        mHandler.removeCallbacks(task);
    }

    public static abstract class Task implements Runnable {
        public abstract void onExecute();

        @Override
        public final void run() {
            onExecute();
        }
    }
}
