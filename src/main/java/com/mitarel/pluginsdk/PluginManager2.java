package com.mitarel.pluginsdk;

import com.mitarel.pluginsdk.apkmanager.PluginPackageRegistry;

/** Plugin manager of one host package; holds the registry of its loaded plugins. */
public class PluginManager2 {
    private final PluginPackageRegistry registry = new PluginPackageRegistry();

    public PluginPackageRegistry getRegistry() {
        return registry;
    }
}
