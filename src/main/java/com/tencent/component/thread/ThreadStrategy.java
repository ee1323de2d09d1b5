package com.tencent.component.thread;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A group of jobs sharing thread limits in a SmartThreadPool. Jobs of a higher execute priority
 * are taken first; the pool keeps the count of threads running the strategy's jobs.
 */
public abstract class ThreadStrategy {

    private final AtomicInteger mCurrentThreadCount = new AtomicInteger();

    public abstract int getMinThreadCount();

    public abstract int getMaxThreadCount();

    public int getExecutePriority() {
        return 0;
    }

    public int getCurrentThreadCount() {
        return mCurrentThreadCount.get();
    }

    void onThreadStart() {
        mCurrentThreadCount.incrementAndGet();
    }

    void onThreadEnd() {
        mCurrentThreadCount.decrementAndGet();
    }
}
