package com.tencent.component.app;

import android.app.Application;

/**
 * Registry of listeners told when the application comes to the foreground (its first activity
 * starts) and goes to the background (its last started activity stops).
 */
public interface ApplicationLifecycleCallbackObservable {

    void registerApplicationCallbacks(ApplicationCallbacks callbacks);

    interface ApplicationCallbacks {
        void onApplicationEnterForeground(Application application);

        void onApplicationEnterBackground(Application application);
    }
}
