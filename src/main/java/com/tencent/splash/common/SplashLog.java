package com.tencent.splash.common;

import android.util.Log;

import com.tencent.splash.ILog;
import com.tencent.splash.SplashEnv;

/**
 * Log of the splash service: to the host's ILog when set, else to android.util.Log.
 * a, b, c, d are error, warn, info and verbose.
 */
public class SplashLog {

    public static void a(String tag, String msg) {
        ILog log = SplashEnv.getLog();
        if (log != null) log.error(tag, msg); else Log.e(tag, msg);
    }

    public static void b(String tag, String msg) {
        ILog log = SplashEnv.getLog();
        if (log != null) log.warn(tag, msg); else Log.w(tag, msg);
    }

    public static void c(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        ILog log = SplashEnv.getLog();
        if (log != null) log.info(tag, msg); else Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        ILog log = SplashEnv.getLog();
        if (log != null) log.verbose(tag, msg); else Log.v(tag, msg);
    }
}
