package com.tencent.component.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Registry of listeners for the lifecycle of the library's base fragments.
 */
public interface FragmentLifecycleCallbacksObservable {

    void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks);

    void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks);

    void registerFragmentViewCallbacks(FragmentViewCallbacks callbacks);

    void unregisterFragmentViewCallbacks(FragmentViewCallbacks callbacks);

    interface FragmentLifecycleCallbacks {
        void onFragmentAttached(Fragment fragment, Activity activity);

        void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);

        void onFragmentStarted(Fragment fragment);

        void onFragmentResumed(Fragment fragment);

        void onFragmentPaused(Fragment fragment);

        void onFragmentStopped(Fragment fragment);

        void onFragmentSaveInstanceState(Fragment fragment, Bundle outState);

        void onFragmentDestroyed(Fragment fragment);

        void onFragmentDetached(Fragment fragment);
    }

    interface FragmentViewCallbacks {
        void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState);
    }
}
