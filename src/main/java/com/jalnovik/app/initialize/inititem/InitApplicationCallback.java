/*
 * Registers application foreground and background callbacks with the app's BaseApplication; both
 * callback bodies are empty, so the step only attaches a listener that does nothing.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Application;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.app.ApplicationLifecycleCallbackObservable;
import com.tencent.component.app.BaseApplication;

import dalvik.system.Zygote;

public class InitApplicationCallback extends IStep {
    public InitApplicationCallback() {
        Zygote.class.getName();
    }

    /**
     * Envi.context() is cast to BaseApplication, so any other context type throws
     * ClassCastException here.
     */
    @Override
    public void execute() {
        ((BaseApplication) Envi.context()).registerApplicationCallbacks(new ApplicationLifecycleCallbackObservable.ApplicationCallbacks() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onApplicationEnterForeground(Application application) {
            }

            @Override
            public void onApplicationEnterBackground(Application application) {
            }
        });
    }
}
