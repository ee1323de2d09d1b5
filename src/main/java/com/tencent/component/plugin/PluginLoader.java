/*
 * Loads installed plugin files from the install directory and registers them with the
 * PluginManager, either all at once or by plugin id. Each file goes through performLoad in a fixed
 * order: checksum verification under the file's write lock, parsing under its read lock, then name
 * and validity checks, and finally registration under a lock keyed by plugin id. A file that fails
 * verification is deleted together with its checksum. A plugin is registered only if it is newer
 * than the one already registered, and only if BuiltinPluginLoader.isNewer returns false for it. A
 * single shared instance is obtained through getInstance.
 */
package com.tencent.component.plugin;

import android.content.Context;

import com.tencent.component.plugin.common.UniqueLock;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.io.File;
import java.util.concurrent.locks.Lock;

public class PluginLoader {

    private static final String TAG = "PluginLoader";

    // lock per plugin
    private final UniqueLock<String> mUniqueLock = new UniqueLock<String>();

    /**
     * Holds the application context, so the shared instance keeps no reference to the caller's own
     * context.
     */
    private final Context mContext;
    private final File mPluginDir;
    private final PluginManager mPluginManager;

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed loader.
     */
    private static volatile PluginLoader sInstance = null;

    public PluginLoader(Context context) {
        Zygote.class.getName();
        mContext = context.getApplicationContext();
        mPluginDir = PluginConfig.getInstallDir(context);
        mPluginManager = PluginManager.getInstance(context);
    }

    /**
     * Loads every file that matches the install name filter, without checking whether its plugin
     * is already registered; performLoad's version comparison handles that case. A missing install
     * directory, or listFiles returning null, loads nothing.
     */
    final void load() {
        final File pluginDir = mPluginDir;
        if (isDirValid(pluginDir)) {
            File[] files = pluginDir.listFiles(PluginConfig.getInstallNameFilter());
            if (null != files) {
                for (File pluginFile : files) {
                    performLoad(pluginFile);
                }
            }
        }
    }

    /**
     * Only the most recently modified matching file is tried, and it is skipped entirely if the
     * manager already has this plugin id registered.
     */
    final void load(String pluginId) {
        final File pluginDir = mPluginDir;
        if (isDirValid(pluginDir)) {
            File[] files = pluginDir.listFiles(PluginConfig.getInstallNameFilter(pluginId));
            if (null != files) {
                File pluginFile = selectLatestFile(files);
                if (isFileValid(pluginFile)
                        && !mPluginManager.isPluginRegistered(pluginId)) {
                    performLoad(pluginFile);
                }
            }
        }
    }

    /**
     * Deletes only the newest matching file and its checksum; older files for the same id stay on
     * disk. The write lock keeps this from overlapping checksum verification or parsing of the
     * same path in performLoad.
     */
    public void remove(String pluginId) {
        final File pluginDir = mPluginDir;
        if (isDirValid(pluginDir)) {
            // select the latest file
            File[] files = pluginDir.listFiles(PluginConfig.getInstallNameFilter(pluginId));
            if (null != files) {
                File pluginFile = selectLatestFile(files);
                if (isFileValid(pluginFile)) {
                    Lock fileLock = PluginFileLock.writeLock(pluginFile.getAbsolutePath());
                    fileLock.lock();
                    try {
                        removePlugin(pluginFile);
                        PluginChecksumHelper.removeChecksum(pluginFile);
                    } finally {
                        fileLock.unlock();
                    }
                }
            }
        }
    }

    private void performLoad(final File pluginFile) {
        // The report records existence, type and length, so a missing file can be told apart from
        // an empty one.
        if (!isFileValid(pluginFile)) {
            PluginReporter.report("load", false, "invalid file", "file:"
                    + pluginFile
                    + (null != pluginFile ? ", exist:" + pluginFile.exists() + ", isFile:"
                    + pluginFile.isFile() + ", length:" + pluginFile.length() : ""), null);
            return;
        }
    	LogUtil.d("nicktimetracer", " performLoad start at:" + System.currentTimeMillis());
        // verify checksum
        boolean verified = false;
        // The write lock is exclusive, so no parse, removal or other verification of the same path
        // runs while the checksum is checked.
        Lock writeLock = PluginFileLock.writeLock(pluginFile.getAbsolutePath());
        writeLock.lock();
        try {
            verified = PluginChecksumHelper.verifyChecksum(pluginFile, true);
            LogUtil.d("nicktimetracer", " after perform verifyChecksum at:" + System.currentTimeMillis());
        } finally {
            writeLock.unlock();
        }

        // parse plugin
        Lock readLock = PluginFileLock.readLock(pluginFile.getAbsolutePath());
        // A read lock lets several parses of one file run together while still excluding
        // verification and removal.
        readLock.lock();
        // Declared outside the try so it stays usable afterwards; if parse throws, the exception
        // leaves performLoad and stops a load() loop over the remaining files.
        final PluginInfo pluginInfo;
        try {
            pluginInfo = PluginParser.parse(mContext, pluginFile.getAbsolutePath(),
                    verified ? 0 : 1);
            LogUtil.d("nicktimetracer", " after perform PluginParser.parse at:" + System.currentTimeMillis());
        } finally {
            readLock.unlock();
        }

        // A null or mismatched pluginInfo also fails here, because verifyPluginFile returns false
        // and a RuntimeException follows. The catch then deletes the file so a later load does not
        // retry it.
        try {
            // verify plugin validity
            verifyPlugin(pluginFile, pluginInfo, verified);
            LogUtil.d("nicktimetracer", " after perform verifyPlugin at:" + System.currentTimeMillis());
        } catch (Exception e) {
            // remove plugin and checksum file in case of verification failed
            writeLock.lock();
            try {
                removePlugin(pluginFile);
                PluginChecksumHelper.removeChecksum(pluginFile);
            } finally {
                writeLock.unlock();
            }

            PluginReporter.report("load", false, "verify error", "plugin:"
                    + pluginInfo + ", file:" + pluginFile, e);
            LogUtil.i(TAG, "fail to verify plugin " + pluginInfo, e);
            return;
        }

        // register to PluginManager
        Lock lock = mUniqueLock.lock(pluginInfo.id);
        // Serializes the check-then-register sequence per plugin id, so two loads of the same id
        // cannot both find no existing entry and both register.
        lock.lock();
        try {
            // Runs exactly once; its early returns leave the block while the finally still
            // releases the per-id lock.
            do {
                PluginInfo existing = mPluginManager.getPluginInfo(pluginInfo.id);
                if (existing != null) {
                    // Example: registered version 3 and file version 5 uninstalls the old one and
                    // continues; a file version of 3 or lower returns and keeps the registered
                    // plugin.
                    if (pluginInfo.version > existing.version) {
                        PluginInstaller.getInstance(mContext).uninstall(existing);
                    } else {
                        return; // do not override plugin with an older or the same version as the registered plugin
                    }
                }

                // When isNewer is true, the installed file is uninstalled and the builtin loader
                // loads this id instead.
                if (BuiltinPluginLoader.getInstance(mContext).isNewer(pluginInfo)) {
                    // do not override plugin with an older or the same version as the plugin in package
                    // then fallback to builtin plugin
                    PluginInstaller.getInstance(mContext).uninstall(pluginInfo);
                    BuiltinPluginLoader.getInstance(mContext).load(pluginInfo.id);
                    return;
                } else {
                    // prepare native libraries

                    String nativeLibraryDir = pluginInfo.nativeLibraryDir;
                    // Copying is skipped when there is no native library directory. A failed copy
                    // registers a placeholder that holds only id, uri and version, so the manager
                    // still has an entry for this id.
                    if (null != nativeLibraryDir && !PluginNativeHelper.copyNativeBinariesIfNeeded(
                            pluginFile.getAbsolutePath(), nativeLibraryDir, null)) {
                        // fail to copy native libraries
                        // register a 'fake' plugin info holding only id, uri and version

                        PluginInfo fallback = new PluginInfo();
                        fallback.id = pluginInfo.id;
                        fallback.uri = null != pluginInfo.uri ? pluginInfo.uri
                                : PluginConfig.BUILTIN_DEFAULT_URI;
                        fallback.version = pluginInfo.version;

                        mPluginManager.registerPlugin(fallback.id, fallback);

                        PluginReporter.report("load", false,
                                "fail to copy native libraries", "plugin:" + pluginInfo, null);
                        LogUtil.i(TAG, "cannot un-pack native libraries for plugin " + pluginInfo
                                + ", file " + pluginFile);
                        return;
                    }

                    // This is reached only after all checks have passed and any older registered
                    // version has been uninstalled.
                    mPluginManager.registerPlugin(pluginInfo.id, pluginInfo);
                    PluginReporter.report("load", true, "succeed", "plugin:"
                            + pluginInfo, null);
                    LogUtil.i(TAG, "succeed to load plugin " + pluginInfo);
                }
            } while (false);
        } finally {
            lock.unlock();
        }
        LogUtil.d("nicktimetracer", " performLoad end at:" + System.currentTimeMillis());
    }

    /**
     * The file name check runs first, and PluginVerifier is consulted only if it passes. The flag
     * passed on is the checksum result from performLoad.
     */
    private void verifyPlugin(File pluginFile, PluginInfo pluginInfo,
            boolean checkDataChecksumIfPluginFileValid) throws Exception {
        if (!verifyPluginFile(pluginFile, pluginInfo)) {
            throw new RuntimeException("plugin " + pluginInfo + " " + pluginFile
                    + " cannot pass the file verification");
        }
        PluginVerifier.getInstance(mContext).verifyValidity(pluginInfo,
                checkDataChecksumIfPluginFileValid);
    }

    /**
     * The file's name must equal the install name computed from the parsed info. A renamed file,
     * or info that disagrees with the name, therefore fails.
     */
    private static boolean verifyPluginFile(File pluginFile, PluginInfo pluginInfo) {
        if (null != pluginFile && null != pluginInfo) {
            String expectedFileName = PluginConfig.getInstallName(pluginInfo);
            return null != expectedFileName && expectedFileName.equals(pluginFile.getName());
        }
        return false;
    }

    /**
     * Example: lastModified values 100, 200 and 150 select the file at 200. On a tie the earlier
     * entry wins because the comparison is strict. An empty array or one holding only nulls yields
     * null.
     */
    private static File selectLatestFile(final File[] files) {
        File resultFile = null;
        if (null != files) {
            for (File file : files) {
                if (null != file) {
                    if (null == resultFile || resultFile.lastModified() < file.lastModified()) {
                        resultFile = file;
                    }
                }
            }
        }
        return resultFile;
    }

    private static void removePlugin(final File pluginFile) {
        if (null != pluginFile) {
            FileUtils.delete(pluginFile);
        }
    }

    private static boolean isDirValid(File dir) {
        return null != dir && dir.isDirectory() && dir.exists();
    }

    /**
     * Zero-length files count as invalid, like missing files or directories.
     */
    private static boolean isFileValid(File file) {
        return null != file && file.isFile() && file.length() > 0L;
    }

    /**
     * Double-checked locking: only the context from the first call builds the instance, and
     * contexts passed later are ignored.
     */
    public static PluginLoader getInstance(Context context) {
        if (null != sInstance) {
            return sInstance;
        }

        synchronized (PluginLoader.class) {
            if (null != sInstance) {
                return sInstance;
            }

            sInstance = new PluginLoader(context);
            return sInstance;
        }
    }
}
