/*
 * Keeps one started TaskHandlerThread per name in a static map, creating it on first request and
 * replacing it when the cached thread is no longer alive. Priority comes from getPriority's
 * case-insensitive match against the named constants. The Looper and Handler helpers go through
 * the single-argument getHandlerThread, so they also create or revive the thread.
 */
package com.tencent.component.utils.handler;

import android.os.Handler;
import android.os.Looper;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

/**
 * 之所以对HandlerThread进行工厂化， 旨在把分散到各处创建的HandlerThread收拢统一管理
 * 根据实际需要定制不同优先级， 前台/后台线程处理
 *
 */

public class HandlerThreadFactory {

    public static final String NormalThread = "Qzone_Normal_HandlerThread"; // 普通线程

    public static final String BackGroundThread = "Qzone_BackGround_HandlerThread"; // 后台线程

    public static final String RealTimeThread = "Qzone_RealTime_HandlerThread"; // 实时线程

    public static final String DebugToolThread = "Qzone_debug-tool-thread"; // 调试工具线程

    /**
     * Keyed by the exact name string, so names that differ only in case get separate threads even
     * though getPriority treats them alike.
     */
    private static Map<String, TaskHandlerThread> mHandlerThreadMap = new HashMap<String, TaskHandlerThread>();

    public HandlerThreadFactory() {
        Zygote.class.getName();
    }

    public static TaskHandlerThread getHandlerThread(String threadName) {
        TaskHandlerThread thread = mHandlerThreadMap.get(threadName);

        if (null == thread) {
            thread = new TaskHandlerThread(threadName, getPriority(threadName));
            // Started before it is cached, so getLooper on the returned thread can wait for its
            // Looper instead of returning null.
            thread.start();
            mHandlerThreadMap.put(threadName, thread);
        } else {
            // 如果已经存在但是线程已结束，重新创建并启动
            if (!thread.isAlive()) {
                // A finished thread cannot be started again, so a new instance takes the dead
                // one's slot in the map.
                thread = new TaskHandlerThread(threadName, getPriority(threadName));
                thread.start();
                mHandlerThreadMap.put(threadName, thread);
            }
        }

        return thread;
    }

    /**
     * 获取线程，其中daemon支持设置线程是否为守护线程。
     */
    public static TaskHandlerThread getHandlerThread(String threadName, boolean daemon) {
        TaskHandlerThread thread = mHandlerThreadMap.get(threadName);

        if (null == thread) {
            thread = new TaskHandlerThread(threadName, getPriority(threadName));
            // Daemon status must be set before start and is applied only when a thread is created
            // here; a live cached thread is returned with whatever daemon setting it was started
            // with.
            thread.setDaemon(daemon);
            thread.start();
            mHandlerThreadMap.put(threadName, thread);
        } else {
            // 如果已经存在但是线程已结束，重新创建并启动
            if (!thread.isAlive()) {
                thread = new TaskHandlerThread(threadName, getPriority(threadName));
                thread.setDaemon(daemon);
                thread.start();
                mHandlerThreadMap.put(threadName, thread);
            }
        }

        return thread;
    }

    public static Looper getHandlerThreadLooper(String threadName) {
        TaskHandlerThread thread = getHandlerThread(threadName);
        return thread.getLooper();
    }

    public static Handler getHandler(String threadName) {
        TaskHandlerThread thread = getHandlerThread(threadName);
        // A new Handler is built on every call; unlike TaskHandlerThread.getHandler, nothing is
        // cached.
        Handler handler = new Handler(thread.getLooper());
        return handler;
    }

    // 根据不同线程定制优先级
    private static int getPriority(String threadName) {
        // DebugToolThread and any name that is not recognized fall through to the default
        // priority.
        int priority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        if (BackGroundThread.equalsIgnoreCase(threadName)) {
            priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
        } else if (NormalThread.equalsIgnoreCase(threadName)) {
            priority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        } else if (RealTimeThread.equalsIgnoreCase(threadName)) {
            priority = android.os.Process.THREAD_PRIORITY_FOREGROUND;
        }

        return priority;
    }
}
