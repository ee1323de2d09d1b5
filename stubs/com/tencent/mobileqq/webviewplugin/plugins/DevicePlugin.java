/* Stand-in for the web view plugin framework's DevicePlugin, base of the app's own "device" plugin. */
package com.tencent.mobileqq.webviewplugin.plugins;

import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

public class DevicePlugin extends WebViewPlugin {
}
