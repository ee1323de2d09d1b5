/*
 * Sets up the plugin runtime. It broadcasts a start action, replaces the support Fragment class
 * cache by reflection so that classes from a PluginDexClassLoader are not kept, and registers a
 * handler that loads a plugin on demand when the plugin manager reports it missing. It then runs
 * the installer and loads plugins. With forceLoad false, regular and builtin plugins load off the
 * main thread and the finish broadcast follows both loads; with forceLoad true, the finish
 * broadcast is sent right after install and nothing is loaded here. It also caches the host app's
 * PackageInfo once, to report a version code.
 */
package com.tencent.component.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;

import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.LogUtil;

import java.lang.reflect.Field;

public class PluginPlatform {
    private static final String TAG = "PluginPlatform";

    public static final String ACTION_INITIALIZE_START = PluginPlatform.class.getName() + "_initialize_start";
    public static final String ACTION_INITIALIZE_FINISH = PluginPlatform.class.getName() + "_initialize_finish";

    private PluginPlatform() {
    }

    static void initialize(Context context, final boolean forceLoad) {
    	// Everything below gets the application context, so neither the broadcasts, the singletons
    	// nor the handler closure hold on to a caller's Activity context.
    	final Context appContext = context.getApplicationContext();
        notifyInitializeStart(appContext);

        initPluginFragmentCache();
        initPluginServiceHandler(appContext);

        // Install runs synchronously on the caller's thread and always before the loads below are
        // scheduled.
        PluginInstaller.getInstance(appContext).install();

        if (!forceLoad) {            
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The regular loader runs before the builtin one, and the finish broadcast is
                    // sent only after both have returned.
                    PluginLoader.getInstance(appContext).load();
                    BuiltinPluginLoader.getInstance(appContext).load();
                    notifyInitializeFinish(appContext);
                }
            };
            runOnNonUIThread(r);
        } else {
            notifyInitializeFinish(appContext);
        }
    }
    
    /**
     * Returns false if registration throws anything; initialize ignores the result. The callback
     * loads the requested id through both loaders and reports true whatever the loads did.
     */
    private static boolean initPluginServiceHandler(final Context context) {
        boolean ret = true;
        try {
            PluginManager.getInstance(context).setPluginInternalHandler(new PluginManageInternalHandler.Stub() {
                @Override
                public boolean onPluginNotFound(String pluginId) throws RemoteException {
                    PluginLoader.getInstance(context).load(pluginId);
                    BuiltinPluginLoader.getInstance(context).load(pluginId);
                    return true;
                }
            });
        } catch (Throwable e) {
            LogUtil.d(TAG, "fail to init plugin service handler", e);
            ret = false;
        }
        return ret;
    }
    
    /**
     * Classes defined by a PluginDexClassLoader are dropped: put returns null without storing, so
     * only host classes stay in Fragment's static cache.
     */
    private static final SimpleArrayMap<String, Class<?>> sFragmentClassMap = new SimpleArrayMap<String, Class<?>>(){
        @Override
        public Class<?> put(String key, Class<?> object) {
            if (object != null) {
                ClassLoader cl = object.getClassLoader();
                if (cl instanceof PluginDexClassLoader) {
                    // plugin classes are not cached
                    return null;
                }
            }
            return super.put(key, object);
        }
    };
    
    private static boolean initPluginFragmentCache() {
        try {
            // If the support library has no such private static field, or it cannot be set, this
            // returns false and Fragment keeps its own map.
            Field classMapField = Fragment.class.getDeclaredField("sClassMap");
            classMapField.setAccessible(true);
            classMapField.set(null, sFragmentClassMap);
            return true;
        } catch (NoSuchFieldException e) {
            LogUtil.w(TAG, "fail to init plugin fragment cache", e);
        } catch (IllegalAccessException e) {
            LogUtil.w(TAG, "fail to init plugin fragment cache", e);
        }
        return false;
    }

    private static void notifyInitializeStart(Context context) {
        context.sendBroadcast(new Intent(ACTION_INITIALIZE_START));
    }
    
    private static void notifyInitializeFinish(Context context) {
        context.sendBroadcast(new Intent(ACTION_INITIALIZE_FINISH));
    }
    
    private static void runOnNonUIThread(final Runnable runnable) {
        // Off the main thread the runnable runs inline, so initialize then blocks until both loads
        // and the finish broadcast are done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ThreadPool.Job<Object> job = new ThreadPool.Job<Object>() {
                @Override
                public Object run(ThreadPool.JobContext jc) {
                    runnable.run();
                    return null;
                }
            };
            PriorityThreadPool.getDefault().submit(job);
        } else {
            // already on non-ui thread
            runnable.run();
        }
    }

    public static int getPlatformVersion(Context context) {
        PackageInfo pi = getPlatformPackageInfo(context);
        // Reports 0 when the package info could not be read.
        return pi == null ? 0 : pi.versionCode;
    }

    /**
     * Volatile so that the unlocked first check below sees a fully published value.
     */
    private static volatile PackageInfo sPlatformPackageInfo = null;

    /**
     * Double-checked lazy init; if the lookup throws, the field stays null and the next call tries
     * again.
     */
    private static PackageInfo getPlatformPackageInfo(Context context) {
        if (sPlatformPackageInfo != null) {
            return sPlatformPackageInfo;
        }
        synchronized (PluginPlatform.class) {
            if (sPlatformPackageInfo != null) {
                return sPlatformPackageInfo;
            }
            try {
                PackageManager pm = context.getPackageManager();
                sPlatformPackageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (Throwable e) {
                // ignore
            }
            return sPlatformPackageInfo;
        }
    }
}
