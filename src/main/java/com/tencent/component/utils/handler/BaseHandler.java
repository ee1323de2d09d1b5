package com.tencent.component.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Handler that keeps its callback and hands each dispatch's time to HandlerMonitor.
 */
public class BaseHandler extends Handler {

    private final Handler.Callback mCallbackEx;

    public BaseHandler() {
        mCallbackEx = null;
    }

    public BaseHandler(Looper looper) {
        super(looper);
        mCallbackEx = null;
    }

    public BaseHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
        mCallbackEx = callback;
    }

    public Handler.Callback getCallbackEx() {
        return mCallbackEx;
    }

    @Override
    public void dispatchMessage(Message msg) {
        long dispatchTime = SystemClock.uptimeMillis();
        super.dispatchMessage(msg);
        HandlerMonitor.getInstacne().checkMessage(dispatchTime, SystemClock.uptimeMillis(), this, msg, false);
    }
}
