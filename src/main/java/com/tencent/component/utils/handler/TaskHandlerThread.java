/*
 * Wraps a HandlerThread with one lazily created BaseHandler bound to the thread's own Looper and
 * shared by post, postDelay, getHandler and removeCallbacks. Each method is synchronized, so the
 * handler is created only once. Each also relies on the thread having been started, as
 * HandlerThreadFactory does, so that getLooper yields this thread's Looper.
 */
package com.tencent.component.utils.handler;

import android.os.Handler;

import dalvik.system.Zygote;

/**
 * 
 * 维持一个消息循环的HandlerThread，首次使用时在本线程的Looper上创建Handler，
 * 并提供post、延迟post和移除任务等便捷方法。
 *
 */
public class TaskHandlerThread extends BaseHandlerThread {
    /**
     * Null until the first call to any of the four methods below.
     */
    private BaseHandler handler;

    public TaskHandlerThread(String name) {
        super(name);
        Zygote.class.getName();
    }

    public TaskHandlerThread(String name, int priority) {
        super(name, priority);
        Zygote.class.getName();
    }

    /**
     * 
     * 发送一个runable到线程中
     */
    public synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new BaseHandler(getLooper());
        }
        handler.post(r);
    }

    /**
     * 
     * 发送一个延迟执行的runable到线程中
     */
    public synchronized void postDelay(Runnable r, long delayMillis) {
        if (handler == null) {
            handler = new BaseHandler(getLooper());
        }
        handler.postDelayed(r, delayMillis);
    }

    /**
     * 
     * 获取绑定在本线程Looper上的Handler
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new BaseHandler(getLooper());
        }
        return handler;
    }

    /**
     * 从消息队列中移除该runable
     */
    public synchronized void removeCallbacks(Runnable r) {
        // On a first call this creates the handler, and no Runnable can have been posted through
        // it yet.
        if (handler == null) {
            handler = new BaseHandler(getLooper());
        }
        handler.removeCallbacks(r);
    }
}
