package com.mitarel.pluginsdk.apkmanager;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/** Packages and components of the loaded plugins, keyed by package name and component name. */
public class PluginPackageRegistry {
    public final HashMap<String, PluginInfo> pluginInfos = new HashMap<String, PluginInfo>();
    public final HashMap<ComponentName, ActivityInfo> activities = new HashMap<ComponentName, ActivityInfo>();
    public final HashMap<ComponentName, List<IntentFilter>> intentFilters = new HashMap<ComponentName, List<IntentFilter>>();

    /** Deletes a file or a whole directory. */
    static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
