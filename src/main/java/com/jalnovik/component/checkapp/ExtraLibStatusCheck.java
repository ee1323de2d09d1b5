package com.jalnovik.component.checkapp;

import com.jalnovik.component.loader.ExtraLibLoader;

/**
 * Whether the secondary dex files have been loaded: on a VM with its own multidex support they
 * need no loading, otherwise every dex ExtraLibLoader tried must have loaded.
 */
public class ExtraLibStatusCheck {

    public static boolean isExtraDexLoaded() {
        return !ExtraLibLoader.hasLoad.containsValue(Boolean.FALSE);
    }

    public static boolean isDexLoaded(boolean report) {
        boolean loaded = isExtraDexLoaded();
        if (!loaded && report) {
            ExtraLibLoader.report();
        }
        return loaded;
    }

    public static boolean isExtraLibReady() {
        return isExtraDexLoaded();
    }

    public static boolean isWechatLibReady() {
        return isExtraDexLoaded();
    }

    /** True when a feature needing the extra dex must stop here. */
    public static boolean shouldIntercept(Object[] args) {
        return !isExtraDexLoaded();
    }
}
