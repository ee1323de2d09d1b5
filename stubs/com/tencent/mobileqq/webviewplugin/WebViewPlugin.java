/*
 * Stand-in for the web view plugin framework's WebViewPlugin: one JS namespace's handler. A page
 * calls it through jsbridge://namespace/method?p=<json>; callJs answers the page's callback.
 */
package com.tencent.mobileqq.webviewplugin;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPlugin {
    protected final String TAG = getClass().getSimpleName();
    public DefaultPluginRuntime mRuntime;
    int mIndex = -1;

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    protected boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        return false;
    }

    public Object handleEvent(String url, int type) {
        return null;
    }

    public void onActivityResult(Intent intent, byte requestCode, int resultCode) {
    }

    public void callJs(String func, String... args) {
        WebView webView = mRuntime == null ? null : mRuntime.getWebView();
        if (webView != null) {
            Util.callJs(webView, func, args);
        }
    }

    public void callJs(String func, JSONObject result) {
        callJs(func, String.valueOf(result));
    }

    public void dispatchJsEvent(String event, JSONObject data, JSONObject source) {
        WebView webView = mRuntime == null ? null : mRuntime.getWebView();
        if (webView != null) {
            Util.callJs(webView, "window.mqq&&mqq.execEventCallback&&mqq.execEventCallback(" + Util.toJsString(event) + "," + data + "," + source + ")");
        }
    }

    public JSONObject getResult(JSONObject data) {
        return getResult(0, "", data);
    }

    public JSONObject getResult(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            result.put("data", data);
        } catch (JSONException ignored) {
        }
        return result;
    }
}
