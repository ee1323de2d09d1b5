/*
 * Base activity that receives events on the UI, post, async and background observer channels, with
 * empty default handlers so subclasses override only the channels they use. Observer setup is tied
 * to the onCreateEx and onDestroyDeferred hooks rather than onCreate and onDestroy, and subclasses
 * must supply initObservers and releaseObservers.
 */
package com.jalnovik.app.activity;

import android.os.Bundle;
import android.os.Looper;

import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

public abstract class ObserverActivity extends QZoneBaseActivityWithSplash implements IObserver.main,
        IObserver.background, IObserver.post, IObserver.async {
    /**
     * Bound to the main looper at construction, so work posted from any thread runs on the UI
     * thread.
     */
    protected BaseHandler mHandler = new BaseHandler(Looper.getMainLooper());

    public ObserverActivity() {
        Zygote.class.getName();
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        super.onCreateEx(savedInstanceState);
        initObservers();
    }

    @Override
    protected void onDestroyDeferred() {
        super.onDestroyDeferred();
        // Released after the superclass's destroy work has run, the reverse of setup, which
        // follows the superclass's onCreateEx.
        releaseObservers();
    }

    @Override
    public void onEventUIThread(Event event) {
    }

    @Override
    public void onEventPostThread(Event event) {
    }

    @Override
    public void onEventAsync(Event event) {
    }

    @Override
    public void onEventBackgroundThread(Event event) {
    }

    protected abstract void releaseObservers();

    protected abstract void initObservers();
}
