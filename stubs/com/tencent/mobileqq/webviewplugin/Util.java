/* Stand-in for the web view plugin framework's Util: runs script in a page. */
package com.tencent.mobileqq.webviewplugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class Util {
    /** Runs the page's callback func with args (script expressions); a number is a mqq JS SDK callback serial. */
    public static void callJs(WebView webView, String func, String... args) {
        StringBuilder js = new StringBuilder();
        if (TextUtils.isDigitsOnly(func)) {
            js.append("window.mqq&&mqq.execGlobalCallback&&mqq.execGlobalCallback(").append(func).append(args.length > 0 ? "," : "");
        } else {
            js.append(func).append('(');
        }
        js.append(TextUtils.join(",", args)).append(')');
        callJs(webView, js.toString());
    }

    public static void callJs(final WebView webView, String script) {
        final String url = "javascript:" + script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(url);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    public static String toJsString(String s) {
        return JSONObject.quote(s);
    }
}
