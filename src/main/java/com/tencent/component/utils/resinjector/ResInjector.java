package com.tencent.component.utils.resinjector;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.tencent.component.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.zip.ZipFile;

/**
 * Resources of an apk or patch file: read on their own, or added to the app's own AssetManager.
 */
public final class ResInjector {

    private static final String TAG = "ResInjector";

    private ResInjector() {
    }

    /**
     * The archive's own Resources with the app's display and configuration; null on failure.
     */
    public static Resources getResources(Context context, String path) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            if (!addAssetPath(assets, path)) {
                return null;
            }
            Resources res = context.getResources();
            return new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Exception e) {
            LogUtil.e(TAG, "getResources failed: " + path, e);
            return null;
        }
    }

    public static boolean hasResources(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            return zip.getEntry("resources.arsc") != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean addResourcesExtra(Context context, String path) {
        try {
            return addAssetPath(context.getAssets(), path);
        } catch (Exception e) {
            LogUtil.e(TAG, "addResourcesExtra failed: " + path, e);
            return false;
        }
    }

    private static boolean addAssetPath(AssetManager assets, String path) throws Exception {
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        return ((Integer) addAssetPath.invoke(assets, path)) != 0;
    }
}
