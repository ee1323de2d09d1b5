package com.syteria.proxy.feedcomponent;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * What the feed component needs from the host app: screen metrics, threads, colours and drawables
 * by the component's own ids. The host sets its one instance through init.
 */
public abstract class FeedGlobalEnv {

    private static FeedGlobalEnv sInstance;
    private static Log sLog;
    private Context mContext;
    private Application mApplication;

    public static void init(Context context, Application application, FeedGlobalEnv env, Log log) {
        env.mContext = context;
        env.mApplication = application;
        sLog = log;
        sInstance = env;
    }

    public static FeedGlobalEnv getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("FeedGlobalEnv does not init");
        }
        return sInstance;
    }

    static Log getLog() {
        return sLog;
    }

    public Context getContext() {
        return mContext;
    }

    public Application getApplication() {
        return mApplication;
    }

    public boolean isDebug() {
        return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A text size in sp as the pixel size CellTextView.setTextSize takes.
     */
    public float adjustTextSize(float size) {
        return getSpValue(size);
    }

    public abstract float getDensity();

    public abstract float getScaledDensity();

    public abstract int getScreenWidth();

    public abstract float getSpValue(float font);

    public abstract boolean isDarkModeEnabled();

    public abstract void debugLog(String msg);

    public abstract void runOnUiThread(Runnable action);

    public abstract void runOnBackgroundThread(Runnable task);

    public abstract int getDisplayMode();

    public abstract int getColor(int id);

    public abstract Drawable getDrawable(int id);

    public abstract int getDrawableResId(int id);
}
