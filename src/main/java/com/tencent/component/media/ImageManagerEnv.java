package com.tencent.component.media;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.tencent.component.Ext;

/**
 * Environment of the image library: the app context, its settings (the app subclasses this), its
 * log and the thread images are decoded on.
 */
public class ImageManagerEnv {
    private static volatile Context sContext;
    private static volatile ImageManagerEnv sEnv = new ImageManagerEnv();
    private static volatile ILog sLog;
    private static HandlerThread sHandlerThread;
    private static Handler sHandler;

    public static void init(Context context, ImageManagerEnv env, ILog log) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (env != null) {
            sEnv = env;
        }
        sLog = log;
    }

    public static ImageManagerEnv g() {
        return sEnv;
    }

    /** The context given to init, else the application of the component library. */
    public static Context getAppContext() {
        return sContext != null ? sContext : Ext.getContext();
    }

    /** Decoding runs on this thread; without one the library starts its own. */
    public static synchronized void setHandlerThread(HandlerThread thread) {
        if (thread != null && thread != sHandlerThread) {
            sHandlerThread = thread;
            sHandler = new Handler(thread.getLooper());
        }
    }

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("ImageManager");
            thread.start();
            setHandlerThread(thread);
        }
        return sHandler;
    }

    public static void logE(String tag, String msg) {
        ILog log = sLog;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void logD(String tag, String msg) {
        ILog log = sLog;
        if (log != null) {
            log.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    /** Bytes of decoded images kept in memory. */
    public int getMemoryCacheSize() {
        return (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
    }

    /** Files kept in the image disk cache. */
    public int getDiskCacheCapacity() {
        return 500;
    }
}
