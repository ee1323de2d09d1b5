/*
 * Names the plugin.xml metadata file, the com.tencent.plugin.* keys and the intent extra keys, and
 * builds the on-disk names and paths used to install and load plugins. Installed package names
 * come from the encrypted plugin id joined with "-" and the version, plus ".zip"; the native
 * library folder reuses that base name under the extra directory's lib folder. Optimized dex
 * output goes into the extra directory's dex_opt folder, named after the file name of the plugin's
 * targetPath. Platform signature checks are asked for only when the host is not debuggable. Both
 * filename filters leave out checksum files as judged by PluginChecksumHelper.
 */
package com.tencent.component.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;

import com.tencent.component.annotation.Public;
import com.tencent.component.utils.SecurityUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public class PluginConfig {

    static final String PLUGIN_META = "plugin.xml";

    /**
     * Shared prefix for every metadata key below, e.g. PLUGIN_META_ID is "com.tencent.plugin.id".
     */
    private static final String PLUGIN_META_PREFIX = "com.tencent.plugin.";

    static final String PLUGIN_META_ID = PLUGIN_META_PREFIX + "id";

    static final String PLUGIN_META_NAME = PLUGIN_META_PREFIX + "name";

    static final String PLUGIN_META_CATEGORIES = PLUGIN_META_PREFIX + "categories";

    static final String PLUGIN_META_MIN_PLATFORM_VERSION = PLUGIN_META_PREFIX
            + "minPlatformVersion";

    static final String PLUGIN_META_MAX_PLATFORM_VERSION = PLUGIN_META_PREFIX
            + "maxPlatformVersion";

    static final String PLUGIN_META_REQUIRES = PLUGIN_META_PREFIX + "requires";

    static final String PLUGIN_META_OPTIONS_LIVE_UPDATE = PLUGIN_META_PREFIX
            + "options.liveUpdate";

    static final String PLUGIN_META_OPTIONS_EXTEND_RESOURCES = PLUGIN_META_PREFIX
            + "options.extendResources";

    static final String PLUGIN_META_OPTIONS_SINGLE_TOP = PLUGIN_META_PREFIX + "options.singleTop";

    static final String PLUGIN_META_OPTIONS_SINGLE_PROCESS = PLUGIN_META_PREFIX
            + "options.singleProcess";

    /**
     * Maps the accepted string values of the singleTop option to codes 0, 1 and 2; a string not in
     * the map gives null from get.
     */
    static final HashMap<String, Integer> SINGLE_TOP_CONFIG = new HashMap<>();
    static {
        SINGLE_TOP_CONFIG.put("none", 0);
        SINGLE_TOP_CONFIG.put("standard",
                1);
        SINGLE_TOP_CONFIG.put("exactly", 2);
    }

    private static final boolean PLUGIN_VERIFY_PLATFORM_SIGNATURE = true;

    private static final boolean PLUGIN_VERIFY_PREVIOUS_SIGNATURE = false;

    public PluginConfig() {
        Zygote.class.getName();
    }

    /**
     * True only when the constant above is set and the host lacks FLAG_DEBUGGABLE, so debug builds
     * skip the platform signature check.
     */
    static boolean shouldCheckPlatformSignature(Context context) {
        return PLUGIN_VERIFY_PLATFORM_SIGNATURE && !isDebuggable(context);
    }

    /**
     * Returns PLUGIN_VERIFY_PREVIOUS_SIGNATURE, which is false, so no previous-signature check is
     * asked for.
     */
    static boolean shouldCheckPreviousSignature(Context hostContext) {
        return PLUGIN_VERIFY_PREVIOUS_SIGNATURE;
    }

    static final boolean PLUGIN_SIGNATURE_IMPORTANT_ONLY = true;

    /**
     * Intent extra keys are built from the simple class name, e.g. "PluginConfig_plugin", so
     * renaming this class changes every key and breaks senders that use the old name.
     */
    static final String INTENT_PLUGIN = PluginConfig.class.getSimpleName() + "_plugin";

    static final String INTENT_PLUGIN_INNER = PluginConfig.class.getSimpleName() + "_plugin_inner";

    static final String INTENT_PLUGIN_ARGS = PluginConfig.class.getSimpleName() + "_data";

    public static final String INTENT_PLUGIN_FRAGMENT = PluginConfig.class.getSimpleName() + "_fragment";

    private static final String PLUGIN_INSTALL_DIR = "plugins_installed";

    private static final String PLUGIN_INSTALL_PENDING_DIR = "plugins_pending";

    private static final String PLUGIN_EXTRA_DIR = "plugins_extra";

    private static final String PLUGIN_LIB_DIR = "lib";

    private static final String PLUGIN_DEX_OPT_DIR = "dex_opt";

    static final String BUILTIN_CONFIG_FILE = "plugins/config.xml";

    static final Uri BUILTIN_DEFAULT_URI = null;

    private static final String PLUGIN_INSTALL_PACKAGE_SUFFIX = ".zip";

    private static final String PLUGIN_INSTALL_DEX_OPT_SUFFIX = ".dex";

    @Public
    public static final int FRAGMENT_CONTAINER_ID = Integer.MAX_VALUE;

    /**
     * Context.getDir creates the directory if needed and stores it under the app data folder as
     * "app_plugins_installed".
     */
    static File getInstallDir(Context context) {
        return context.getDir(PLUGIN_INSTALL_DIR, Context.MODE_PRIVATE);
    }

    static File getInstallPendingDir(Context context) {
        // Private on every build; a debuggable host takes packages dropped in from outside the app
        // through getDebugInstallPendingDir.
        return context.getDir(PLUGIN_INSTALL_PENDING_DIR, Context.MODE_PRIVATE);
    }

    /**
     * Returns null on non-debuggable hosts, so callers must check for null. Otherwise it gives
     * <external storage>/Android/data/<package>/app_plugins_pending/, the same "app_" name getDir
     * gives the private pending folder; the directory is not created here.
     */
    static File getDebugInstallPendingDir(Context context) {
        if (!isDebuggable(context)) {
            return null;
        }
        String path = "/Android/data/" + context.getPackageName() + "/" + "app_"
                + PLUGIN_INSTALL_PENDING_DIR + "/";
        return new File(Environment.getExternalStorageDirectory().getPath() + path);
    }

    static File getExtraDir(Context context) {
        return context.getDir(PLUGIN_EXTRA_DIR, Context.MODE_PRIVATE);
    }

    /**
     * An encrypted id E with version 3 gives "E-3.zip"; a null plugin or a null or empty id gives
     * null.
     */
    static String getInstallName(PluginInfo pluginInfo) {
        String name = getEncryptedNameWithVersion(pluginInfo);
        return !isEmpty(name) ? (name + PLUGIN_INSTALL_PACKAGE_SUFFIX) : null;
    }

    /**
     * Accepts every file in the folder except checksum files.
     */
    static FilenameFilter getInstallNameFilter() {
        return new FilenameFilter() {
            {
                Zygote.class.getName();
            }

            @Override
            public boolean accept(File dir, String filename) {
                return !PluginChecksumHelper.isChecksum(filename);
            }
        };
    }

    /**
     * Matches any name that contains the encrypted id anywhere, not only at its start; pluginId
     * must be non-empty, because otherwise filter is null.
     */
    static FilenameFilter getInstallNameFilter(String pluginId) {
        final String filter = getEncryptedName(pluginId);
        return new FilenameFilter() {
            {
                Zygote.class.getName();
            }

            @Override
            public boolean accept(File dir, String filename) {
                return filename.contains(filter) && !PluginChecksumHelper.isChecksum(filename);
            }
        };
    }

    /**
     * Gives <extra dir>/lib/<encrypted id>-<version>, so each installed version gets its own
     * library folder. Only the path is built; nothing is created.
     */
    static String getNativeLibDir(Context context, PluginInfo pluginInfo) {
        String name = getEncryptedNameWithVersion(pluginInfo);
        if (!isEmpty(name)) {
            File libDir = getExtraDir(context);
            String path = libDir.getAbsolutePath() + File.separator + PLUGIN_LIB_DIR
                    + File.separator + name;
            return path;
        }
        return null;
    }

    /**
     * Gives the path string <extra dir>/dex_opt; the folder is not created here.
     */
    static String getDexOptimizeDir(Context context) {
        return getExtraDir(context).getAbsolutePath() + File.separator + PLUGIN_DEX_OPT_DIR;
    }

    /**
     * Takes the file name of targetPath, then drops the text from its last dot onwards and adds
     * ".dex", e.g. "/x/ab12-3.zip" gives "ab12-3.dex"; null for a null plugin or empty path.
     */
    static String getDexOptimizeName(PluginInfo pluginInfo) {
        String name = pluginInfo != null ? pluginInfo.targetPath : null;
        if (!isEmpty(name)) {
            int start = name.lastIndexOf(File.separator);
            if (start >= 0) {
                name = name.substring(start + 1, name.length());
            }
            if (!isEmpty(name)) {
                start = name.lastIndexOf('.');
                // A name with no dot is kept whole, e.g. "ab12" gives "ab12.dex".
                if (start >= 0) {
                    name = name.substring(0, start);
                }
                return name + PLUGIN_INSTALL_DEX_OPT_SUFFIX;
            }
        }
        return null;
    }

    /**
     * pluginInfo can't be null here once name is non-empty, since a null plugin already yields a
     * null name.
     */
    private static String getEncryptedNameWithVersion(PluginInfo pluginInfo) {
        String name = getEncryptedName(pluginInfo);
        return !isEmpty(name) ? (name + "-" + pluginInfo.version) : null;
    }

    private static String getEncryptedName(PluginInfo pluginInfo) {
        return getEncryptedName(pluginInfo != null ? pluginInfo.id : null);
    }

    /**
     * Null and empty ids both give null, which callers read as "no name".
     */
    private static String getEncryptedName(String pluginId) {
        return !isEmpty(pluginId) ? SecurityUtils.encrypt(pluginId) : null;
    }

    /**
     * A null ApplicationInfo counts as not debuggable, which keeps platform signature checks on.
     */
    private static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null) {
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return false;
    }

    /**
     * A string of spaces counts as non-empty.
     */
    private static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }
}
