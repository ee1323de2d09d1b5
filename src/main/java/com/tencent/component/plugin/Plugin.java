/*
 * Creates plugin objects from plugin descriptors by loading the class named in the descriptor and
 * calling its public no-argument constructor. instantiate gets a PluginClassLoader from
 * obtainClassLoader, which caches one loader per plugin id. A cached loader is rebuilt when the
 * requested path differs or the dex file's size or modification time has changed since the loader
 * was made. Each loader also caches the classes it has loaded. getContext returns null until
 * attach has stored the wrapped context, and getGlobalContext passes that same field to
 * PluginManager.
 */
package com.tencent.component.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.annotation.Public;
import com.tencent.component.plugin.common.UniqueLock;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.injector.SystemClassLoaderInjector;

import dalvik.system.Zygote;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

public abstract class Plugin {
    private static final String TAG = "Plugin";

    /**
     * Cached loaders keyed by plugin id, with a null id stored under the empty string; shown code
     * only adds or replaces entries.
     */
    private static final ConcurrentHashMap<String, PluginClassLoader> sClassLoaderMap = new ConcurrentHashMap<String, PluginClassLoader>();
    /**
     * Source of the per-path locks taken in obtainClassLoader while a loader is rebuilt.
     */
    private static final UniqueLock<String> sUniqueLock = new UniqueLock<String>();

    private static boolean videoflowloaded = false;

    /**
     * Holds one class loader plus the dex file's length and timestamp captured at construction, so
     * later calls can tell whether the file was replaced.
     */
    static final class PluginClassLoader {

        private final File mFile;
        private final long mInitFileSize;
        private final long mInitFileTime;

        private final ClassLoader mClassLoader;
        private final ConcurrentHashMap<String, Class<?>> mClassMap = new ConcurrentHashMap<String, Class<?>>();

        public PluginClassLoader(Context context, String pluginFilePath, String odexPath, String libDir) {
            Zygote.class.getName();
            // An empty path means there is no plugin dex, and classes come from the host's own
            // loader. Otherwise the odex and native library directories are created before being
            // passed to the new loader.
            mClassLoader = TextUtils.isEmpty(pluginFilePath) ? context.getClassLoader() : new PluginDexClassLoader(pluginFilePath, ensureDir(odexPath), ensureDir(libDir), context.getClassLoader());

            // 记录Dex文件的信息，以便根据Dex文件的变化，使PluginClassLoader的缓存失效
            // Dex文件通过下载更新，文件大小和修改时间一定会变的，所以只要比较文件大小和修改时间即可辨认文件的变化
            // Store the Dex file info, so as to check if a cached PluginClassLoader is out-of-date.
            // If no parameter or zero value is passed in, means clients do not care about the changes of the Dex file
            // else checks if the Dex has been changed.
            // The Dex file should be modified after upgrade, both the file length and the last modify time should
            // changed. So we just compare the info. 
            mFile = TextUtils.isEmpty(pluginFilePath) ? null : new File(pluginFilePath);
            mInitFileSize = mFile == null ? 0 : mFile.length();
            mInitFileTime = mFile == null ? 0 : mFile.lastModified();
        }

        /**
         * An empty name yields null rather than ClassNotFoundException, and instantiate then
         * returns a null plugin.
         */
        public Class<?> loadClass(String className) throws ClassNotFoundException {
            if (TextUtils.isEmpty(className)) {
                return null;
            }
            Class<?> clz = mClassMap.get(className);
            if (clz == null) {
                Class<?> clz2 = mClassLoader.loadClass(className);
                // If two threads load the same name at once, both return whichever Class was
                // stored first, so the cache holds one Class per name.
                clz = mClassMap.putIfAbsent(className, clz2);
                if (clz == null) {
                    clz = clz2;
                }
            }
            return clz;
        }

        public boolean isUpToDate() {
            // Always return true if no File is specified
            // If a File is specified, always return false for File not exists
            return mFile == null || (mFile.exists() && mFile.length() == mInitFileSize && mFile.lastModified() == mInitFileTime);
        }

        /**
         * Both the path and the file state must match. For example, a loader built with an empty
         * path has no file, so it matches only a null or empty requested path and is then always
         * current.
         */
        public boolean isUpToDate(String pluginFilePath) {
            return equals(mFile == null ? null : mFile.getAbsolutePath(), pluginFilePath) && isUpToDate();
        }

        private static String ensureDir(String dir) {
            if (dir != null) {
                ensureDir(new File(dir));
            }
            return dir;
        }

        private static boolean isDirValid(File dir) {
            return dir != null && dir.isDirectory() && dir.exists();
        }

        /**
         * Anything at the path that is not a directory is deleted and the tree is recreated. The
         * String overload ignores the boolean result, so a failed mkdirs goes unnoticed there.
         */
        private static boolean ensureDir(File dir) {
            if (dir == null) {
                return false;
            } else if (!isDirValid(dir)) {
                FileUtils.delete(dir);
                return dir.mkdirs();
            }
            return true;
        }

        private static boolean equals(String s1, String s2) {
            // Null and empty strings count as equal, which lets a loader without a file match a
            // request with no path.
            return TextUtils.isEmpty(s1) ? TextUtils.isEmpty(s2) : s1.equals(s2);
        }
    }

    static final class InstantiationException extends RuntimeException {
        public InstantiationException(String msg, Exception cause) {
            super(msg, cause);
            Zygote.class.getName();
        }
    }

    private Context mContext;
    private PluginInfo mPluginInfo;

    @Public
    public Plugin() {
        Zygote.class.getName();
    }

    /**
     * The plugin's context is built on the application context rather than on the context passed
     * in.
     */
    final void attach(Context context, PluginInfo pluginInfo) {
        mContext = new PluginContextWrapper(context.getApplicationContext(), pluginInfo, this);
        mPluginInfo = pluginInfo;
    }

    final PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    @Public
    public Context getContext() {
        return mContext;
    }

    /**
     * 返回宿主应用的{@link Context}
     * 
     * @return 全局Application Context
     */
    @Public
    public Context getGlobalContext() {
        return PluginManager.getInstance(mContext).getGlobalContext();
    }

    @Public
    public Context getGlobalContext(Context c) {
        return PluginManager.getInstance(mContext).getGlobalContext(c);
    }

    @Public
    public abstract PluginDAO getDAO();

    @Public
    public abstract String getFragment();

    @Public
    public void onCreate() {
    }

    /**
     * Returns null for a null descriptor, an empty targetPlugin, or a null class from the loader.
     * Any failure to load, cast or construct the class is rethrown as the unchecked
     * InstantiationException, with the original exception as its cause.
     */
    static Plugin instantiate(final Context context, final PluginInfo pluginInfo) {
        Plugin plugin = null;
        if (pluginInfo != null) {
            LogUtil.d(TAG, "instantiate plugininfo:" + pluginInfo);
            final String id = pluginInfo.id;
            final String cls = (pluginInfo.targetPlugin);
            if (!TextUtils.isEmpty(cls)) {
                try {
                    PluginClassLoader loader = obtainClassLoader(context, pluginInfo);
                    Class<?> pluginClass = loader.loadClass(cls);
                    LogUtil.d(TAG, "new plugin for " + id + " " + pluginInfo.targetPath);
                    // newInstance needs an accessible no-argument constructor, and the cast fails
                    // with ClassCastException, caught below, if the class does not extend Plugin.
                    plugin = pluginClass != null ? (Plugin) pluginClass.newInstance() : null;
                } catch (ClassNotFoundException e) {
                    throw new InstantiationException("Unable to instantiate plugin " + cls + ": make sure class name exists, is public, and has an"
                            + " empty constructor that is public", e);
                } catch (java.lang.InstantiationException e) {
                    throw new InstantiationException("Unable to instantiate plugin " + cls + ": make sure class name exists, is public, and has an"
                            + " empty constructor that is public", e);
                } catch (IllegalAccessException e) {
                    throw new InstantiationException("Unable to instantiate plugin " + cls + ": make sure class name exists, is public, and has an"
                            + " empty constructor that is public", e);
                } catch (Exception e) {
                    throw new InstantiationException("Unable to instantiate plugin " + cls + ": make sure class name exists, is public, and has an"
                            + " empty constructor that is public", e);
                }
            }
        }
        return plugin;
    }

    private static void insertClassLoader(Context context,final PluginInfo pluginInfo){
        final String id = pluginInfo.id;
        final String pluginPath = pluginInfo.targetPath;
        try {
            SystemClassLoaderInjector.inject(context,pluginPath, pluginInfo.nativeLibraryDir,"",true);
            Log.i(TAG,context.getClassLoader().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a lock-free lookup first and takes the per-path lock only when a new loader is needed.
     * It then checks again under the lock, because another thread may have stored a fresh loader
     * while this one waited.
     */
    private static PluginClassLoader obtainClassLoader(Context context, final PluginInfo pluginInfo) {
        final String id = pluginInfo.id;
        final String pluginPath = pluginInfo.targetPath;
        // A null id shares the empty-string slot, so descriptors without an id replace each
        // other's loaders whenever their paths differ.
        final String key = id == null ? "" : id;
        PluginClassLoader classLoader = sClassLoaderMap.get(key);
        if (classLoader == null || !classLoader.isUpToDate(pluginPath)) {
            final Lock lock = sUniqueLock.lock(pluginPath);
            lock.lock();
            try {
                classLoader = sClassLoaderMap.get(key);
                if (classLoader == null || !classLoader.isUpToDate(pluginPath)) {
                    classLoader = new PluginClassLoader(context.getApplicationContext(), pluginPath, pluginInfo.dexOptimizeDir, pluginInfo.nativeLibraryDir);
                    // Overwrites the stale entry for this id. Classes already loaded through the
                    // old loader keep the definitions they were given.
                    sClassLoaderMap.put(key, classLoader);
                    LogUtil.d(TAG, "new plugin class loader " + classLoader + " for " + key + " " + pluginPath);
                }
            } finally {
                lock.unlock();
            }
        }
        return classLoader;
    }
}
