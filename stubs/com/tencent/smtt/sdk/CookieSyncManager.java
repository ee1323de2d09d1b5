/* Stand-in for the outside web kernel's com.tencent.smtt.sdk.CookieSyncManager: sync writes the system cookie store out. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager sInstance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return sInstance;
    }

    public void startSync() {
    }

    public void stopSync() {
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
