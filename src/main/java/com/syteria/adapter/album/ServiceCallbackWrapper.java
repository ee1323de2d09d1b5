/*
 * Holds weak references to a Handler and a QZoneServiceCallback, so a wrapper does not keep either
 * alive. wrap is the only way to build one and sets only the handler reference, so getCallback
 * returns null for such wrappers.
 */
package com.syteria.adapter.album;

import android.os.Handler;

import com.jalnovik.component.business.global.QZoneServiceCallback;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class ServiceCallbackWrapper {
    private WeakReference<QZoneServiceCallback> callbackRef;
    private WeakReference<Handler> handlerRef;

    private ServiceCallbackWrapper() {
        Zygote.class.getName();
    }

    public QZoneServiceCallback getCallback() {

        return callbackRef == null ? null : callbackRef.get();
    }

    public static ServiceCallbackWrapper wrap(Handler handler) {
        ServiceCallbackWrapper wrapper = new ServiceCallbackWrapper();
        wrapper.handlerRef = new WeakReference<Handler>(handler);
        return wrapper;
    }

    /**
     * The reference is never null after wrap, but its get returns null once the handler has been
     * collected.
     */
    public WeakReference<Handler> getHandlerRef() {
        return handlerRef;
    }
}
