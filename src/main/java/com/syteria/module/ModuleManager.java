package com.syteria.module;

import android.content.Context;
import android.util.Log;

import com.jalnovik.component.loader.ModuleDexAssetsFetcher;
import com.syteria.util.Envi;
import com.tencent.component.utils.injector.SystemClassLoaderInjector;

import java.io.IOException;

/**
 * Finds module classes. When the app's assets hold libs/module.apk, it is extracted and read
 * through a DexClassLoader whose parent is the app's class loader; without it, modules come from
 * the app's own classes.
 */
public class ModuleManager {
    private static final String TAG = "ModuleManager";
    private static volatile boolean sInited;
    private static ClassLoader sModuleLoader;

    public static synchronized void init(Context context) {
        if (sInited || context == null) {
            return;
        }
        String asset = ModuleDexAssetsFetcher.ASSET_EXTRA_MODULE;
        try {
            context.getAssets().open(asset).close();
        } catch (IOException e) {
            Log.i(TAG, "no " + asset + " in assets, modules come from the app");
            sInited = true;
            return;
        }
        ModuleDexAssetsFetcher fetcher = new ModuleDexAssetsFetcher();
        String target = fetcher.generateTargetPath(context, asset);
        try {
            if (!fetcher.verify(context, asset, target) && !fetcher.fetch(context, asset, target)) {
                throw new IOException("cannot extract " + asset + " to " + target);
            }
            sModuleLoader = SystemClassLoaderInjector.getDexClassLoader(context, target, context.getClassLoader());
            fetcher.loadSuccess(context, asset, target);
        } catch (Throwable e) {
            Log.w(TAG, "module apk not loaded", e);
            fetcher.loadFail(context, asset, e);
        }
        sInited = true;
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        if (!sInited) {
            init(Envi.context());
        }
        ClassLoader loader = sModuleLoader != null ? sModuleLoader : ModuleManager.class.getClassLoader();
        return Class.forName(className, true, loader);
    }

    public static void ensureModuleLoaded(String className) {
        try {
            loadClass(className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, className + " is in no module");
        }
    }

    public static void prepareForActivity(String activityName) {
        ensureModuleLoaded(activityName);
    }

    public static void prepareModule(String name) {
        if (!sInited) {
            init(Envi.context());
        }
    }
}
