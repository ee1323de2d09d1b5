/*
 * Thin HandlerThread subclass whose two constructors pass the thread name and, optionally, a
 * thread priority straight to HandlerThread.
 */
package com.tencent.component.utils.handler;

import android.os.HandlerThread;

import dalvik.system.Zygote;

public class BaseHandlerThread extends HandlerThread {

    public BaseHandlerThread(String name) {
        super(name);
        Zygote.class.getName();
    }

    public BaseHandlerThread(String name, int priority) {
        super(name, priority);
        Zygote.class.getName();
    }

}
