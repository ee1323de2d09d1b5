/* Stand-in for the web view plugin framework's CustomWebView: the web view plugins answer in. */
package com.tencent.mobileqq.webviewplugin;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void callJs(String func, String... args) {
        Util.callJs(this, func, args);
    }
}
