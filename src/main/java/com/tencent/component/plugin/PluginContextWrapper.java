package com.tencent.component.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * Context of a plugin: the host application, with the plugin's class loader, resources and
 * layout inflater.
 */
final class PluginContextWrapper extends ContextWrapper {

    private final PluginInfo mPluginInfo;
    private final Plugin mPlugin;
    private LayoutInflater mInflater;

    PluginContextWrapper(Context base, PluginInfo pluginInfo, Plugin plugin) {
        super(base);
        mPluginInfo = pluginInfo;
        mPlugin = plugin;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPlugin.getClass().getClassLoader();
    }

    @Override
    public Resources getResources() {
        Resources resources = PluginManager.getInstance(getBaseContext()).getPluginResources(mPluginInfo);
        return resources != null ? resources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = new PluginLayoutInflater(this, mPlugin);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }
}
