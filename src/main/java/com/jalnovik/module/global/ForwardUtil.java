package com.jalnovik.module.global;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnovik.app.QzoneApi;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;

/**
 * Opens web pages in the browser module.
 */
public class ForwardUtil {

    public static void toBrowser(Context context, String url, boolean showMoreButton, Bundle extras, int requestCode) {
        QzoneBrowserProxy.INSTANCE.getUiInterface().browse(context, url, null, showMoreButton, false, extras, requestCode);
    }

    public static void toBrowser(Context context, String url, boolean showMoreButton, Bundle extras) {
        toBrowser(context, url, showMoreButton, extras, -1);
    }

    public static void openBrowser(Context context, String url, boolean showMoreButton, Bundle extras, int requestCode) {
        toBrowser(context, url, showMoreButton, extras, requestCode);
    }

    public static void openUrl(Context context, String url) {
        toBrowser(context, url, false, null, -1);
    }

    /**
     * The common jump: an app scheme link is dispatched to its screen, any other url opens in the
     * browser.
     */
    public static void forwardUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (SchemeDispaterUtil.isQzoneSchemeUri(Uri.parse(url))) {
            SchemeDispaterUtil.dispatchUrlString(context, url, 0);
        } else {
            openUrl(context, url);
        }
    }

    /**
     * Adds the session id, so the page can check the user; the result always has a query string.
     */
    public static String buildForwardUrl(String url) {
        String sid = QzoneApi.getSid();
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "sid=" + Uri.encode(sid == null ? "" : sid);
    }

    public static String rewriteUrl(String url) {
        return buildForwardUrl(url);
    }
}
