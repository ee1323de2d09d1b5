/*
 * Abstract base for album query tasks that are both TaskState objects and QZoneServiceCallback
 * receivers. Each task creates its own BaseHandler bound to the main looper when it is built.
 */
package com.jalnovik.proxy.operation.task;

import android.os.Looper;

import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.state.TaskState;

import dalvik.system.Zygote;

public abstract class AlbumQueryTask extends TaskState implements QZoneServiceCallback {
    private final BaseHandler handler;

    public AlbumQueryTask() {
        Zygote.class.getName();
        this.handler = new BaseHandler(Looper.getMainLooper());
    }
}
