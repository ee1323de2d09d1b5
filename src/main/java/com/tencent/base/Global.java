/*
 * Holds process-wide static state for the library: the application context, the debug and gray
 * flags, and the host callback object. init marks the class initialized, then loadAppFlags stores
 * the context and reads the flags from the package's ApplicationInfo, and then the host interface
 * is stored. Each accessor ending in 2 goes through getContext, so it throws BaseLibException
 * until a context has been stored. The fields are plain statics with no synchronization, so
 * readers see whatever the latest init stored.
 */
package com.tencent.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.util.AppUtil;

import java.io.File;
import java.util.Properties;

public final class Global {

    public interface HostInterface {
        void reportAccountChanged(String uin);

        void showDialog(String title, String content);

        void report(String subject, String content);

        int getNotifyIcon();

        AbstractZZReport getZZReport();
    }

    /**
     * init sets this before the flags and host are loaded, so it reads true even when loadAppFlags
     * fell back to default flags.
     */
    private static boolean initialized = false;
    private static boolean debugMode = false;
    private static boolean grayMode = false;

    /**
     * Stored by loadAppFlags and null until then, which is what makes getContext throw.
     */
    private static Context appContext = null;
    private static HostInterface hostInterface = null;

    /**
     * Filled lazily by getCachedPackageName; a null or empty value causes another lookup on the
     * next call.
     */
    private static String cachedPackageName = null;

    /**
     * While this is null, getMtaReporter hands out WnsMtaReporter.NO_OP, so callers never receive
     * null.
     */
    private static WnsMtaReporter mtaReporter;

    /**
     * Metrics sink: subclasses implement report and reportElapsed, and reportResult wraps a single
     * result string as the "ret" property and forwards it to report.
     */
    public static abstract class WnsMtaReporter {
        /**
         * Shared reporter that discards every event; getMtaReporter returns it when no reporter is
         * set.
         */
        public static final WnsMtaReporter NO_OP = new WnsMtaReporter() {
            @Override
            public void report(String eventId, Properties customParams) {
                // NOP
            }

            @Override
            public void reportElapsed(long ms) {
                // NOP
            }
        };

        public abstract void report(String eventId, Properties customParams);

        public abstract void reportElapsed(long ms);

        /**
         * Holds the last value passed to setAccount for subclasses to use; it is 0 before any
         * call.
         */
        protected long account;

        public void setAccount(long uin) {
            account = uin;
        }

        /**
         * For example, reportResult("login", "0") calls report("login", {ret=0}).
         */
        public void reportResult(String eventId, String result) {
            Properties params = new Properties();
            params.put("ret", result);
            report(eventId, params);

        }

    }

    /**
     * Looks up the name through getPackageName2 on first use, so it throws BaseLibException if no
     * context is stored yet.
     */
    public static String getCachedPackageName() {
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = getPackageName2();
        }
        return cachedPackageName;
    }

    /**
     * loadAppFlags catches its own exceptions, so the host interface is still stored even when
     * reading the flags fails.
     */
    public static final void init(Context ctx, HostInterface hostInterface) {
        initialized = true;
        loadAppFlags(ctx);
        setHostInterface(hostInterface);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static final Context getContext() {
        if (null == appContext) {
            throw new BaseLibException(
                    "Global's Context is NULL, have your Application in manifest subclasses BaseApplication or Call 'Global.init(this)' in your own Application ? ");
        }
        return appContext;
    }

    /**
     * The context is stored before the try, so it is kept even when reading the package info
     * fails.
     */
    public static final void loadAppFlags(Context ctx) {
        appContext = ctx;
        try {
            // debugMode comes from the manifest's debuggable flag. grayMode comes from a boolean
            // meta-data entry named after the package, such as com.example.app.isGray, and is
            // false when that entry or the whole meta-data bundle is absent.
            ApplicationInfo ai = AppUtil.getAppInfoWithFlags(ctx, PackageManager.GET_META_DATA);
            if (null != ai) {
                debugMode = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                grayMode = null == ai.metaData ? false : ai.metaData.getBoolean(ctx.getPackageName() + ".isGray");
            }
            if (debugMode || grayMode) {
                WnsTracer.autoTrace(8, "Wns.Global.Runtime", "DEBUG or gray is ON , debug = "
                        + debugMode + ", gray=" + grayMode, null);
            }
        } catch (Exception e) {
            // Any failure resets both flags, so a device whose package info cannot be read behaves
            // like a release build.
            debugMode = false;
            grayMode = false;
        }
    }

    public static final HostInterface getHostInterface() {
        if (null == hostInterface) {
            throw new BaseLibException(
                    "Global's hostInterface is NULL, have your Application in manifest subclasses BaseApplication or Call 'Global.init(this)' in your own Application ? ");
        }
        return hostInterface;
    }

    public static final void setHostInterface(HostInterface iface) {
        hostInterface = iface;
    }

    public static final boolean isDebug() {
        return debugMode;
    }

    public static final boolean isDebugOrGray() {
        return debugMode || grayMode;
    }

    /**
     * Unlike the accessors below, this passes appContext directly instead of going through
     * getContext, so it raises no BaseLibException itself when no context is stored.
     */
    public static final String getProcessName() {
        return ProcessUtils.myProcessName(appContext);
    }

    /**
     * Each wrapper from here on delegates to the stored context and fails with BaseLibException
     * before init.
     */
    public static final AssetManager getAssetManager() {
        return Global.getContext().getAssets();
    }

    public static final PackageManager getPackageManager2() {
        return Global.getContext().getPackageManager();
    }

    public static final Looper getMainLooper2() {
        return Global.getContext().getMainLooper();
    }

    public static final Context getApplicationContext2() {
        return Global.getContext().getApplicationContext();
    }

    public static final String getPackageName2() {
        return Global.getContext().getPackageName();
    }

    public static final SharedPreferences getSharedPreferences2(String name, int mode) {
        return Global.getContext().getSharedPreferences(name, mode);
    }

    public static final File getFilesDir2() {
        return Global.getContext().getFilesDir();
    }

    public static final File getCacheDir2() {
        return Global.getContext().getCacheDir();
    }

    public static final void sendBroadcast2(Intent intent) {
        Global.getContext().sendBroadcast(intent);
    }

    public static final Intent registerReceiver2(BroadcastReceiver receiver, IntentFilter filter) {
        return Global.getContext().registerReceiver(receiver, filter);
    }

    public static final void unregisterReceiver2(BroadcastReceiver receiver) {
        Global.getContext().unregisterReceiver(receiver);
    }

    public static final ComponentName startService2(Intent intent) {
        return Global.getContext().startService(intent);
    }

    public static final boolean stopService2(Intent intent) {
        return Global.getContext().stopService(intent);
    }

    public static final boolean bindService2(Intent intent, ServiceConnection connection, int flag) {
        return Global.getContext().bindService(intent, connection, flag);
    }

    public static final void unbindService2(ServiceConnection connection) {
        Global.getContext().unbindService(connection);
    }

    public static final Object getSystemService2(String name) {
        return Global.getContext().getSystemService(name);
    }

    /**
     * Never returns null: a missing reporter is replaced by the shared NO_OP instance.
     */
    public static WnsMtaReporter getMtaReporter() {
        return (mtaReporter == null) ? WnsMtaReporter.NO_OP : mtaReporter;
    }

    /**
     * Scene-based reporting supplied by the host through getZZReport. A scene is started, filled
     * with records and ended, and sending to the server is left to subclasses through reportToSvr.
     */
    public static abstract class AbstractZZReport {
        /**
         * Records a one-event scene by calling start, add and end in that order for the same scene
         * id.
         */
        public void reportSimpleScene(int iScene, String eventId, long dur) {
            startSceneRecord(iScene);
            addSceneRecord(iScene, eventId, dur);
            endSceneRecord(iScene);
        }

        public abstract void startSceneRecord(int iScene);

        public abstract void addSceneRecord(int iScene, String eventId, long dur);

        public abstract void endSceneRecord(int iScene);

        public abstract void reportToSvr();
    }
}
