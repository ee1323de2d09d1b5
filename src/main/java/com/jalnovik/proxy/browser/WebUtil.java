package com.jalnovik.proxy.browser;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Web view set-up shared by the app's web views, and the masking of login values in URLs before
 * they are logged or shared.
 */
public class WebUtil {
    private static final String[] SENSITIVE_PARAMS = {"sid", "skey", "p_skey", "access_token"};

    /** What every web view of the app needs before it loads: scripts, DOM storage, no legacy search-box bridge. */
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /** The URL with the values of its login parameters (sid, skey, p_skey, access_token) replaced by mask. */
    public static String replaceSensitiveParams(String url, String mask) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        for (String name : SENSITIVE_PARAMS) {
            url = url.replaceAll("([?&#]" + name + "=)[^&#]*", "$1" + mask.replace("$", "\\$"));
        }
        return url;
    }

    /** The first keep characters of s, the rest as '*'. */
    public static String maskString(String s, int keep) {
        if (s == null || s.length() <= keep) {
            return s;
        }
        StringBuilder masked = new StringBuilder(s.substring(0, keep));
        for (int i = keep; i < s.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }
}
