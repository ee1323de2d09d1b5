package com.mitarel.pluginsdk;

import java.util.concurrent.ConcurrentHashMap;

/** Finds the plugin manager that holds a package. */
public class MitaRelHelper {
    private static final ConcurrentHashMap<String, PluginManager2> managers = new ConcurrentHashMap<String, PluginManager2>();

    /** The manager registered for the package, or null. */
    public static PluginManager2 getPluginManager(String packageName) {
        return packageName != null ? managers.get(packageName) : null;
    }
}
