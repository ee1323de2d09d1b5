package com.tencent.component.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;

import java.io.File;
import java.util.concurrent.locks.Lock;

/**
 * Puts plugin files into the install directory (at once, or through the pending directory at the
 * next platform start) and removes installed plugins. Loading and registration stay with
 * PluginLoader.
 */
public class PluginInstaller {

    private static final String TAG = "PluginInstaller";

    private static volatile PluginInstaller sInstance;

    private final Context mContext;

    private PluginInstaller(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PluginInstaller getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginInstaller.class) {
                if (sInstance == null) {
                    sInstance = new PluginInstaller(context);
                }
            }
        }
        return sInstance;
    }

    /** Installs the files left in the pending directories; returns how many were installed. */
    int install() {
        int count = 0;
        for (File dir : new File[]{PluginConfig.getInstallPendingDir(mContext), PluginConfig.getDebugInstallPendingDir(mContext)}) {
            File[] files = dir != null ? dir.listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        count += install(file);
                        FileUtils.delete(file);
                    }
                }
            }
        }
        return count;
    }

    /**
     * Copies a plugin file into the install directory and loads it, replacing a registered plugin
     * of a lower version. Returns 1 on success, 0 otherwise.
     */
    public int install(File file) {
        PluginInfo info = file != null ? PluginParser.parse(mContext, file.getAbsolutePath()) : null;
        String name = PluginConfig.getInstallName(info);
        if (info == null || name == null) {
            PluginReporter.report("install", false, "invalid plugin file", "file:" + file, null);
            return 0;
        }
        File target = new File(PluginConfig.getInstallDir(mContext), name);
        Lock lock = PluginFileLock.writeLock(target.getAbsolutePath());
        lock.lock();
        try {
            if (!file.equals(target) && !FileUtils.copyFiles(file, target)) {
                PluginReporter.report("install", false, "copy failed", "plugin:" + info, null);
                return 0;
            }
            PluginChecksumHelper.writeChecksum(target);
        } finally {
            lock.unlock();
        }
        PluginManager manager = PluginManager.getInstance(mContext);
        PluginInfo existing = manager.getPluginInfo(info.id);
        if (existing != null && existing.version < info.version) {
            manager.unregisterPlugin(info.id);
        }
        PluginLoader.getInstance(mContext).load(info.id);
        LogUtil.i(TAG, "installed " + info + " to " + target);
        return 1;
    }

    /** Keeps the file in the pending directory until the next platform start. */
    public int installPending(String pluginId, File file) {
        File target = new File(PluginConfig.getInstallPendingDir(mContext), pluginId);
        return PluginManager.checkPluginId(pluginId) && FileUtils.copyFiles(file, target) ? 1 : 0;
    }

    /** Unregisters the plugin and deletes its installed file, checksum and native libraries. */
    void uninstall(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        PluginManager.getInstance(mContext).unregisterPlugin(pluginInfo.id);
        if (!TextUtils.isEmpty(pluginInfo.targetPath)) {
            File file = new File(pluginInfo.targetPath);
            Lock lock = PluginFileLock.writeLock(file.getAbsolutePath());
            lock.lock();
            try {
                FileUtils.delete(file);
                PluginChecksumHelper.removeChecksum(file);
            } finally {
                lock.unlock();
            }
        }
        if (!TextUtils.isEmpty(pluginInfo.nativeLibraryDir)) {
            FileUtils.delete(new File(pluginInfo.nativeLibraryDir));
        }
    }
}
