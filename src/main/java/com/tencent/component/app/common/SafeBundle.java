package com.tencent.component.app.common;

import android.os.Bundle;

import com.tencent.component.utils.LogUtil;

/**
 * Reads a bundle, possibly null, without throwing when its content cannot be unparcelled: a
 * failed read answers the default.
 */
public class SafeBundle {

    private static final String TAG = "SafeBundle";

    private final Bundle mBundle;

    public SafeBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getInternalBundle() {
        return mBundle;
    }

    public boolean containsKey(String key) {
        try {
            return mBundle != null && mBundle.containsKey(key);
        } catch (Throwable e) {
            LogUtil.e(TAG, "fail to read bundle", e);
            return false;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return mBundle != null ? mBundle.getBoolean(key, defaultValue) : defaultValue;
        } catch (Throwable e) {
            LogUtil.e(TAG, "fail to read bundle", e);
            return defaultValue;
        }
    }

    public String getString(String key) {
        try {
            return mBundle != null ? mBundle.getString(key) : null;
        } catch (Throwable e) {
            LogUtil.e(TAG, "fail to read bundle", e);
            return null;
        }
    }
}
