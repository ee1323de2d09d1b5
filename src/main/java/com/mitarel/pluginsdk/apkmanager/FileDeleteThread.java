/*
 * When started, runs PluginPackageRegistry.deleteFile on the given file on this thread, so the
 * caller does not wait for the deletion.
 */
package com.mitarel.pluginsdk.apkmanager;

import dalvik.system.Zygote;

import java.io.File;

final class FileDeleteThread extends Thread {
	final File file;
	final PluginPackageRegistry owner;
	FileDeleteThread(PluginPackageRegistry owner, File file) {
		this.owner = owner;
		this.file = file;
		Zygote.class.getName();
	}

	@Override
	public final void run() {
		PluginPackageRegistry.deleteFile(file);
	}
}
