/* Stand-in for the web view plugin framework's DataApiPlugin, base of the app's own "data" plugin. */
package com.tencent.mobileqq.webviewplugin.plugins;

import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

public class DataApiPlugin extends WebViewPlugin {
}
