package com.tencent.splash;

import android.content.Context;

import com.tencent.splash.service.SplashManager;

/**
 * Host-supplied environment of the splash service: context, network, downloads, log, threads.
 */
public class SplashEnv {
    private static Context context;
    private static INetwork network;
    private static ILog log;
    private static INetwork.IDownloaderConfig downloaderConfig;

    public static void init(Context ctx, int type, INetwork net) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        network = net;
    }

    public static Context a() {
        return context;
    }

    public static INetwork getNetwork() {
        return network;
    }

    public static ILog getLog() {
        return log;
    }

    public static void setLog(ILog l) {
        log = l;
    }

    public static INetwork.IDownloaderConfig getDownloaderConfig() {
        return downloaderConfig;
    }

    public static void setDownloaderConfig(INetwork.IDownloaderConfig config) {
        downloaderConfig = config;
    }

    public static void setThread(IThread thread) {
        SplashManager.getInstance().setThread(thread);
    }

    /** Reports sent with a request are not kept for the next one. */
    public static boolean shouldClearReportAfterCollect() {
        return true;
    }
}
