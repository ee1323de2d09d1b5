/* Stand-in for the web view plugin framework's PluginInfo: a plugin class and the JS namespace it answers. */
package com.tencent.mobileqq.webviewplugin;

public class PluginInfo {
    public final Class<? extends WebViewPlugin> classType;
    public final String namespace;
    public final String desc;
    public final String version;

    public PluginInfo(Class<? extends WebViewPlugin> classType, String namespace, String desc, String version) {
        this.classType = classType;
        this.namespace = namespace;
        this.desc = desc;
        this.version = version;
    }
}
