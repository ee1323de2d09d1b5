package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

/**
 * A started HandlerThread with a Handler on it that passes messages to the callback.
 */
public class HandlerThreadEx {

    private final HandlerThread thread;
    private final Handler handler;

    public HandlerThreadEx(String name, Handler.Callback callback) {
        this(name, false, android.os.Process.THREAD_PRIORITY_DEFAULT, callback);
    }

    /**
     * priority is an android.os.Process thread priority.
     */
    public HandlerThreadEx(String name, boolean daemon, int priority, Handler.Callback callback) {
        thread = new HandlerThread(name, priority);
        thread.setDaemon(daemon);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    public Handler getHandler() {
        return handler;
    }

    public HandlerThread getThread() {
        return thread;
    }

    public Messenger getMessenger() {
        return new Messenger(handler);
    }

    public void stop() {
        thread.quit();
    }
}
