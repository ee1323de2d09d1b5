package com.tencent.component.thread;

/**
 * A runnable that names its strategy and priority for a SmartThreadPool.
 */
public interface RunnableJob extends Job, Runnable {
}
