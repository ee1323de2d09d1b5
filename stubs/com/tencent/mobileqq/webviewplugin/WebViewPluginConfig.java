/* Stand-in for the web view plugin framework's WebViewPluginConfig: the plugins every page gets. */
package com.tencent.mobileqq.webviewplugin;

import com.tencent.mobileqq.webviewplugin.plugins.EventApiPlugin;

public class WebViewPluginConfig {
    public static final PluginInfo[] list = {
            new PluginInfo(EventApiPlugin.class, "event", "mqq.event.* API", "1.0")
    };
}
