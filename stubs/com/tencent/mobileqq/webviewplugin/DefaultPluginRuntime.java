/* Stand-in for the web view plugin framework's DefaultPluginRuntime: the page and activity a plugin works in. */
package com.tencent.mobileqq.webviewplugin;

import android.app.Activity;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class DefaultPluginRuntime {
    public final Context context;
    private final WeakReference<WebView> mWebView;
    private final WeakReference<Activity> mActivity;

    public DefaultPluginRuntime(WebView webView, Activity activity) {
        context = activity.getApplicationContext();
        mWebView = new WeakReference<>(webView);
        mActivity = new WeakReference<>(activity);
    }

    public WebView getWebView() {
        return mWebView.get();
    }

    public Activity getActivity() {
        return mActivity.get();
    }
}
