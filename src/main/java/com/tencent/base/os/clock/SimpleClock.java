package com.tencent.base.os.clock;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Clock run by a handler on one shared thread; it only fires while the process is awake.
 */
public class SimpleClock extends Clock implements Runnable {

    private static Handler sHandler;

    private SimpleClock(long interval, OnClockListener listener) {
        super(interval, listener);
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("SimpleClock");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    /**
     * Fires first after delay ms, then every interval ms.
     */
    public static SimpleClock set(long delay, long interval, OnClockListener listener) {
        SimpleClock clock = new SimpleClock(interval, listener);
        handler().postDelayed(clock, delay);
        return clock;
    }

    /**
     * Null-safe.
     */
    public static void cancel(SimpleClock clock) {
        if (clock != null) {
            clock.cancel();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        handler().removeCallbacks(this);
    }

    @Override
    public void run() {
        if (arrive()) {
            handler().postDelayed(this, getInterval());
        }
    }
}
