package com.tencent.component.thread;

/**
 * The pending result of a ThreadPool job.
 */
public interface Future<T> {

    boolean isDone();

    /** Waits for the job to end and returns its result (null when it failed). */
    T get();
}
