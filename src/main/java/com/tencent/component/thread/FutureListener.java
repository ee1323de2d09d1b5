package com.tencent.component.thread;

/**
 * Told on the pool thread when a job starts and when it has ended.
 */
public interface FutureListener<T> {
    void onFutureBegin(Future<T> future);

    void onFutureDone(Future<T> future);
}
