package com.tencent.base.os.clock;

/**
 * A repeating timer that calls its listener every interval until cancelled or the listener asks
 * to stop.
 */
public abstract class Clock {

    private volatile long interval;
    private final OnClockListener listener;
    private volatile boolean canceled;

    protected Clock(long interval, OnClockListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Takes effect from the next firing.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    void reset() {
        canceled = false;
    }

    /**
     * Calls the listener; true when the clock should fire again.
     */
    protected boolean arrive() {
        if (canceled) {
            return false;
        }
        if (listener == null || !listener.onClockArrived(this)) {
            cancel();
        }
        return !canceled;
    }
}
