/*
 * Lazily creates two handlers shared by every tracer through Singleton: one bound to the main
 * looper and one bound to a named worker thread from HandlerThreadFactory. Subclasses reach them
 * only through the static getters.
 */
package com.tencent.component.debug;

import android.os.Looper;

import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.handler.TaskHandlerThread;

import dalvik.system.Zygote;

public abstract class Tracer {
    private static Singleton<BaseHandler, Void> sMainHandler = new Singleton<BaseHandler, Void>() {
        {
            Zygote.class.getName();
        }

        @Override
        protected BaseHandler create(Void params) {
            return new BaseHandler(Looper.getMainLooper());
        }

    };

    private static Singleton<BaseHandler, Void> sTracerHandler = new Singleton<BaseHandler, Void>() {
        {
            Zygote.class.getName();
        }

        @Override
        protected BaseHandler create(Void params) {
            // Created on the first getTracerHandler call. Every tracer posts to this one looper,
            // so its tasks run one at a time in posting order.
            TaskHandlerThread workThread = HandlerThreadFactory.getHandlerThread("Qzone_debug-tool-thread");
            return new BaseHandler(workThread.getLooper());
        }

    };

    public Tracer() {
        Zygote.class.getName();
    }

    protected static BaseHandler getMainHandler() {
        return sMainHandler.get(null);
    }

    protected static BaseHandler getTracerHandler() {
        return sTracerHandler.get(null);
    }
}
