/*
 * Stand-in for the web view plugin framework's WebViewPluginEngine: holds a page's plugins,
 * routes jsbridge://namespace/method?p=<json>&p=... to the plugin of that namespace and hands
 * events to every plugin.
 */
package com.tencent.mobileqq.webviewplugin;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class WebViewPluginEngine {
    private final DefaultPluginRuntime mRuntime;
    private final List<WebViewPlugin> mPlugins = new ArrayList<>();
    private final List<String> mNamespaces = new ArrayList<>();

    public WebViewPluginEngine(DefaultPluginRuntime runtime) {
        mRuntime = runtime;
    }

    public WebViewPluginEngine(PluginInfo[] list, DefaultPluginRuntime runtime) {
        this(runtime);
        insertPlugin(list);
    }

    public static int getPluginIndex(WebViewPlugin plugin) {
        return plugin.mIndex;
    }

    public void insertPlugin(PluginInfo[] list) {
        for (PluginInfo info : list) {
            WebViewPlugin plugin;
            try {
                plugin = info.classType.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create plugin " + info.classType, e);
            }
            plugin.mRuntime = mRuntime;
            plugin.mIndex = mPlugins.size();
            mPlugins.add(plugin);
            mNamespaces.add(info.namespace);
            plugin.onCreate();
        }
    }

    public WebViewPlugin getPluginByClass(Class<?> type) {
        for (WebViewPlugin plugin : mPlugins) {
            if (plugin.getClass() == type) {
                return plugin;
            }
        }
        return null;
    }

    public boolean canHandleJsRequest(String url) {
        return url != null && url.startsWith("jsbridge:") && handleRequest(url);
    }

    /** Routes a jsbridge URL to the plugin of its namespace; false when it is none, no plugin has that namespace or the plugin refuses the call. */
    public boolean handleRequest(String url) {
        Uri uri = Uri.parse(url);
        if (!"jsbridge".equals(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        int index = mNamespaces.indexOf(uri.getHost());
        if (index < 0) {
            return false;
        }
        String method = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        List<String> args = uri.isHierarchical() ? uri.getQueryParameters("p") : new ArrayList<String>();
        return mPlugins.get(index).handleJsRequest(url, uri.getHost(), method, args.toArray(new String[0]));
    }

    /** Hands an event to every plugin and returns the first answer. */
    public Object handleEvent(String url, int type) {
        for (WebViewPlugin plugin : mPlugins) {
            Object result = plugin.handleEvent(url, type);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public void onDestroy() {
        for (WebViewPlugin plugin : mPlugins) {
            plugin.onDestroy();
        }
        mPlugins.clear();
        mNamespaces.clear();
    }
}
