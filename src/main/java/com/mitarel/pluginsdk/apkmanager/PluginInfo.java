/*
 * Holds the state of one plugin as plain public fields: APK path, package name, class loader,
 * resources, application and package metadata, plus the owning PluginPackageRegistry fixed at
 * construction. MitaRelPackageManager reads packageInfo, applicationInfo and apkPath from it to
 * answer lookups for the plugin.
 */
package com.mitarel.pluginsdk.apkmanager;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;

/** Information about a loaded plugin package */
public final class PluginInfo {
	public String apkPath;
	public String packageName;
	public Object pluginInstance;
	public Application application;
	public boolean initialized;
	final PluginPackageRegistry manager;
	public ClassLoader classLoader;
	public PluginResources resources;
	public ApplicationInfo applicationInfo;
	public PackageInfo packageInfo;
	public ArrayList components;
	public ComponentName componentName;

	public PluginInfo(PluginPackageRegistry manager) {
		this.manager = manager;
		Zygote.class.getName();
	}
}
