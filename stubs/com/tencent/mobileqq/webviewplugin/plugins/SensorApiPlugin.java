/* Stand-in for the web view plugin framework's SensorApiPlugin, base of the app's own "sensor" plugin. */
package com.tencent.mobileqq.webviewplugin.plugins;

import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

public class SensorApiPlugin extends WebViewPlugin {
}
