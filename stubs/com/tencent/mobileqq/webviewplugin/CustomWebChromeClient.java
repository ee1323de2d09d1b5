/* Stand-in for the web view plugin framework's CustomWebChromeClient: a jsbridge URL a page prompts with goes to the plugin engine. */
package com.tencent.mobileqq.webviewplugin;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class CustomWebChromeClient extends WebChromeClient {
    protected final WebViewPluginEngine mPluginEngine;

    public CustomWebChromeClient(WebViewPluginEngine pluginEngine) {
        mPluginEngine = pluginEngine;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (mPluginEngine != null && mPluginEngine.canHandleJsRequest(defaultValue)) {
            result.confirm();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
