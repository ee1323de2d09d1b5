/*
 * Stand-in for the web view plugin framework's CustomWebViewClient: a jsbridge URL the page
 * navigates to goes to the plugin engine, and resource requests go to the plugins first.
 */
package com.tencent.mobileqq.webviewplugin;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
    private static final int EVENT_LOAD_RESOURCE = 11;
    protected final WebViewPluginEngine mPluginEngine;

    public CustomWebViewClient(WebViewPluginEngine pluginEngine) {
        mPluginEngine = pluginEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mPluginEngine != null && mPluginEngine.handleRequest(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Object response = mPluginEngine == null ? null : mPluginEngine.handleEvent(url, EVENT_LOAD_RESOURCE);
        return response instanceof WebResourceResponse ? (WebResourceResponse) response : null;
    }
}
