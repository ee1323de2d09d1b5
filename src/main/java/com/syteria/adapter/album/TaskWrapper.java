/*
 * Wraps a WnsRequest so album code can read its parameters and reach the Handler stored as a weak
 * reference under the HANDLER_KEY parameter.
 */
package com.syteria.adapter.album;

import android.os.Handler;
import android.os.Message;

import com.jalnovik.component.requestengine.request.WnsRequest;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class TaskWrapper {
    private WnsRequest request;

    private TaskWrapper() {
        Zygote.class.getName();
    }

    public static TaskWrapper wrap(WnsRequest request) {
        TaskWrapper wrapper = new TaskWrapper();
        if (request != null) {
            wrapper.request = request;
        }
        return wrapper;
    }

    /**
     * Expects a wrapped request whose HANDLER_KEY parameter is a WeakReference<Handler>; the
     * result is null once the handler is collected.
     */
    public Handler getHandler() {
        return ((WeakReference<Handler>)request.getParameter("HANDLER_KEY")).get();
    }

    /**
     * Sends nothing when the parameter is missing or the handler is gone; otherwise a fresh
     * Message takes what and obj from the result through fillMessage and is sent to that handler.
     */
    public void notifyHandler(ResultWrapper resultWrapper) {
        WeakReference<Handler> h = (WeakReference<Handler>) request.getParameter("HANDLER_KEY");
        if (h != null && h.get() != null && h.get() instanceof Handler) {
            Message message = new Message();
            h.get().sendMessage(resultWrapper.fillMessage(message));
        }
    }

    public Object getParameter(String paramKey) {
        return request.getParameter(paramKey);
    }

    public WnsRequest getRequest() {
        return request;
    }
}
