package com.tencent.component.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * Application base of the library. The base activities report each lifecycle step here through
 * the dispatch*Inner methods, which notify the registered listeners; the count of started
 * activities gives the application's foreground and background transitions.
 */
public class BaseApplication extends Application
        implements ActivityLifecycleCallbacksObservable, ApplicationLifecycleCallbackObservable {

    private static final float MAX_FONT_SCALE = 1.2f;

    protected volatile boolean isApplicationStarted;

    private final ArrayList<ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks> mActivityLifecycleCallbacks =
            new ArrayList<ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks>();
    private final ArrayList<ActivityUserCallbacks> mActivityUserCallbacks = new ArrayList<ActivityUserCallbacks>();
    private final ArrayList<ActivityResultCallbacks> mActivityResultCallbacks = new ArrayList<ActivityResultCallbacks>();
    private final ArrayList<ApplicationCallbacks> mApplicationCallbacks = new ArrayList<ApplicationCallbacks>();

    private int mStartedActivityCount;

    /**
     * Text follows the system font scale at half strength (1.4 gives 1.2), capped at 1.2; sizes in
     * dp are left alone.
     */
    public static void checkFontScale(Resources resources) {
        if (resources == null) {
            return;
        }
        float scale = Math.min(Resources.getSystem().getConfiguration().fontScale * 0.5f + 0.5f, MAX_FONT_SCALE);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.scaledDensity = metrics.density * scale;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks callbacks) {
        synchronized (mActivityLifecycleCallbacks) {
            mActivityLifecycleCallbacks.add(callbacks);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks callbacks) {
        synchronized (mActivityLifecycleCallbacks) {
            mActivityLifecycleCallbacks.remove(callbacks);
        }
    }

    @Override
    public void registerActivityUserCallbacks(ActivityUserCallbacks callbacks) {
        synchronized (mActivityUserCallbacks) {
            mActivityUserCallbacks.add(callbacks);
        }
    }

    @Override
    public void registerActivityResultCallbacks(ActivityResultCallbacks callbacks) {
        synchronized (mActivityResultCallbacks) {
            mActivityResultCallbacks.add(callbacks);
        }
    }

    @Override
    public void registerApplicationCallbacks(ApplicationCallbacks callbacks) {
        synchronized (mApplicationCallbacks) {
            mApplicationCallbacks.add(callbacks);
        }
    }

    /** A copy taken under the list's lock, so listeners may (un)register while being called. */
    private static Object[] snapshot(ArrayList<?> list) {
        synchronized (list) {
            return list.toArray();
        }
    }

    private Object[] lifecycleCallbacks() {
        return snapshot(mActivityLifecycleCallbacks);
    }

    public void dispatchActivityCreatedInner(Activity activity, Bundle savedInstanceState) {
        for (Object c : lifecycleCallbacks()) {
            ((ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks) c).onActivityCreated(activity, savedInstanceState);
        }
    }

    public void dispatchActivityStartedInner(Activity activity) {
        if (mStartedActivityCount++ == 0) {
            for (Object c : snapshot(mApplicationCallbacks)) {
                ((ApplicationCallbacks) c).onApplicationEnterForeground(this);
            }
        }
        for (Object c : lifecycleCallbacks()) {
            ((ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks) c).onActivityStarted(activity);
        }
    }

    public void dispatchActivityResumedInner(Activity activity) {
        for (Object c : lifecycleCallbacks()) {
            ((ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks) c).onActivityResumed(activity);
        }
    }

    public void dispatchActivityPausedInner(Activity activity) {
        for (Object c : lifecycleCallbacks()) {
            ((ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks) c).onActivityPaused(activity);
        }
    }

    public void dispatchActivityStoppedInner(Activity activity) {
        for (Object c : lifecycleCallbacks()) {
            ((ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks) c).onActivityStopped(activity);
        }
        if (mStartedActivityCount > 0 && --mStartedActivityCount == 0) {
            for (Object c : snapshot(mApplicationCallbacks)) {
                ((ApplicationCallbacks) c).onApplicationEnterBackground(this);
            }
        }
    }

    public void dispatchActivitySaveInstanceStateInner(Activity activity, Bundle outState) {
        for (Object c : lifecycleCallbacks()) {
            ((ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks) c).onActivitySaveInstanceState(activity, outState);
        }
    }

    public void dispatchActivityDestroyedInner(Activity activity) {
        for (Object c : lifecycleCallbacks()) {
            ((ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks) c).onActivityDestroyed(activity);
        }
    }

    public void dispatchActivityResultInner(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Object c : snapshot(mActivityResultCallbacks)) {
            ((ActivityResultCallbacks) c).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void dispatchActivityUserInteractionInner(Activity activity) {
        for (Object c : snapshot(mActivityUserCallbacks)) {
            ((ActivityUserCallbacks) c).onActivityUserInteraction(activity);
        }
    }

    public void dispatchActivityUserLeaveHintInner(Activity activity) {
        for (Object c : snapshot(mActivityUserCallbacks)) {
            ((ActivityUserCallbacks) c).onActivityUserLeaveHint(activity);
        }
    }

    /** No listener kind takes content changes; the step is accepted and goes no further. */
    public void dispatchActivityContentChangedInner(Activity activity) {
    }
}
