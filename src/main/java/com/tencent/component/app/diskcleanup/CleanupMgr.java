package com.tencent.component.app.diskcleanup;

import android.content.Context;
import android.os.HandlerThread;

import com.tencent.component.app.diskcleanup.cleaner.Cleaner;

import java.util.Observable;
import java.util.Observer;

/**
 * Entry to disk cleanup: init hands over the app's logger, foreground/background signal and
 * image-cache counters; start then runs a Cleaner that follows the app's foreground state.
 */
public final class CleanupMgr {

    private static volatile Context sContext;
    private static AppRuntimeObservable sAppRuntimeObservable;
    private static IImageDiskCache sImageDiskCache;
    private static Cleaner sCleaner;
    private static Observer sObserver;

    private CleanupMgr() {
    }

    public static synchronized void init(Context context, ILogger logger, AppRuntimeObservable appRuntimeObservable,
            IImageDiskCache imageDiskCache) {
        sContext = context.getApplicationContext();
        Logger.setLogger(logger);
        sAppRuntimeObservable = appRuntimeObservable;
        sImageDiskCache = imageDiskCache;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Starts cleaning: foregroundCfg is watched while the app is in front, backgroundCfg is
     * trimmed when it goes to the back, uiCfg is what the cleaner screen shows. A second start
     * replaces the running cleaner.
     */
    public static synchronized void start(CleanupConfig foregroundCfg, CleanupConfig backgroundCfg, CleanupConfig uiCfg,
            ICleanupReporter reporter, HandlerThread thread) {
        if (sCleaner != null) {
            sAppRuntimeObservable.deleteObserver(sObserver);
            sCleaner.stop();
        }
        final Cleaner cleaner = Cleaner.makeCleaner(foregroundCfg, backgroundCfg, uiCfg, reporter, sContext, sImageDiskCache, thread);
        sCleaner = cleaner;
        sObserver = new Observer() {
            @Override
            public void update(Observable observable, Object foreground) {
                cleaner.sendMessage(Boolean.TRUE.equals(foreground) ? Cleaner.MSG_ENTER_FOREGROUND : Cleaner.MSG_ENTER_BACKGROUND);
            }
        };
        sAppRuntimeObservable.addObserver(sObserver);
        Boolean foreground = sAppRuntimeObservable.isForeground();
        if (foreground != null) {
            sObserver.update(sAppRuntimeObservable, foreground);
        }
    }

    /** Told by the cleaner screen when it closes. */
    public static synchronized void exitUI() {
        if (sCleaner != null) {
            sCleaner.sendMessage(Cleaner.MSG_UI_CLEANER_OVER);
        }
    }
}
