package com.syteria.proxy.covercomponent.env;

import android.net.Uri;

import com.jalnovik.app.Qzone;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.ToastUtils;

/**
 * What the cover and web pages ask of the app: network state, toasts, the permission guarding the
 * app's own broadcasts, and which pages load through WNS (Webso).
 */
public class CoverEnv {
    /** Declared (signature level) and held by the app in its manifest. */
    private static final String BROADCAST_PERMISSION = "com.syteria.permission.INTERNAL_BROADCAST";

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(Qzone.getContext());
    }

    public static void showToast(String message) {
        ToastUtils.show(Qzone.getContext(), message);
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showDebugMessage(String message) {
        showToast(message);
    }

    public static String getBroadcastPermission() {
        return BROADCAST_PERMISSION;
    }

    public static class Webso {
        /** A page marked _proxy=1 (or true) is fetched through WNS rather than loaded by the web view. */
        public static boolean isWebsoUrl(Uri uri) {
            if (uri == null || !uri.isHierarchical()) {
                return false;
            }
            String proxy = uri.getQueryParameter("_proxy");
            return "1".equals(proxy) || "true".equals(proxy);
        }

        public static boolean isWebsoUri(Uri uri) {
            return isWebsoUrl(uri);
        }
    }
}
