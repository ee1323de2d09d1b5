package com.tencent.component.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Registry of listeners for the lifecycle of the library's base activities, which report every
 * step to their application.
 */
public interface ActivityLifecycleCallbacksObservable {

    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks);

    void registerActivityUserCallbacks(ActivityUserCallbacks callbacks);

    void registerActivityResultCallbacks(ActivityResultCallbacks callbacks);

    interface ActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    interface ActivityUserCallbacks {
        void onActivityUserInteraction(Activity activity);

        void onActivityUserLeaveHint(Activity activity);
    }

    interface ActivityResultCallbacks {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
}
