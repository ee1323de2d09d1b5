/*
 * Finds a patch jar, checks it and loads it into the running process, then reports the outcome.
 * Type 0 patches are injected into the system class loader together with their resources, and type
 * 1 patches are handed to AndPatchLoader. Patch state lives in the global cache preferences,
 * mostly under keys prefixed with the app version id: expected length, last loaded length, patch
 * type, patch version, the enable flag and the crash count. loadPatchDex is the main path: it gets
 * the file from getPatchFilePath, checks the stored type and the enable flag, loads the patch, and
 * reports codes built by getPatchResultCode, limited to once a day by hasReportedToday.
 * schedulePatchEnable stores the enable flag and kills the process once the app has stayed in the
 * background for PATCH_ENABLE_TIMEOUT.
 */
package com.jalnovik.component.loader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.syteria.vmhack.DeviceCheck;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.patch.Compat;
import com.jalnovik.component.report.MMSystemReporterLoader;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.ApplicationLifecycleCallbackObservable;
import com.tencent.component.app.BaseApplication;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.injector.InjectFailException;
import com.tencent.component.utils.injector.SystemClassLoaderInjector;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.component.utils.resinjector.ResInjector;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.AccountInfo;

import dalvik.system.Zygote;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatchLibLoader {
    static final String ASSET_EXTRA_DALVIK_HACK_LIB = "libs/dalvikhack.jar";
    private static final String ASSET_PATCH_TEST_LIB = "libs/patch.jar";
    public static final String PATCH_ANDFIX_FOR_TEST = "patch_fix.jar";
    public static final String PATCH_DIR = "patchs";
    public static final String PATCH_FOR_TEST = "patch.jar";
    public static final String PATCH_SUFFIX = ".jar";
    public static final int PATCH_TYPE_ANDFIX = 1;
    public static final int PATCH_TYPE_CLASS_REPLACE = 0;
    public static final int PATCH_TYPE_NUM = 2;
    public static final String TAG = "patch";
    public static final String MM_REPORT = "qz_patch";
    public static final String MM_DOWNLOAD_SUCCESS_REPORT = "qz_patch_download";
    public static final String MM_LOAD_SUCCESS_REPORT = "qz_patch_load";
    public static final String MM_PATCH2_LOAD_SUCCESS_REPORT = "qz_patch2_load";
    public static final String MM_PATCH3_LOAD_SUCCESS_REPORT = "qz_patch3_load";
    public static final String MM_DAY_LOAD_SUCCESS_REPORT = "qz_patch_day_load";
    public static final String MM_REPORT_LAST_TIME = "qz_patch_report_last_time_";
    private static final String PREF_LAST_CRASH_COUNT = "last_crash_count";
    public static final String PREF_PATCH_ENABLE = "patch_enable";
    /**
     * Delay between the app entering the background and the process kill posted by
     * schedulePatchEnable: 10 seconds in debug builds and 120 seconds otherwise.
     */
    public static final long PATCH_ENABLE_TIMEOUT = DebugConfig.isDebug ? 10000L : 120000L;
    public static final int REQUEST_PATCH_ENABLE = 2;
    public static final int REQUEST_PATCH_LOAD = 3;
    public static final String SP_LENGTH = "p_len";
    public static final String SP_LAST_LENGTH = "p_last_len";
    public static final String SP_DEX_TYPE = "p_dextype";
    public static final String SP_VERSION = "p_ver";
    public static final String ANTI_DALVIK_HACK_LAZY_LOAD = "com.syteria.dalvikhack.AntiLazyLoad";
    /**
     * Created in the static initializer from LoaderContext's context, so LoaderContext must be
     * ready before this class is first touched.
     */
    private static final Handler mMainHandler;
    /**
     * Caches the downloaded patch path once getPatchFilePath has found it. After that the
     * directory is not scanned again for the life of the process.
     */
    private static String curPatchPath;
    /**
     * A value of 0 means nothing is cached, so getPatchVersion reads the preference again.
     */
    private static int sPatchVersion;
    /**
     * One shared instance, so that removeCallbacks in the foreground callback cancels exactly the
     * runnable that the background callback posted.
     */
    private static final Runnable mEnablePathRunnable;

    static
    {
        mMainHandler = new Handler(LoaderContext.context().getMainLooper());
        PatchLibLoader.sPatchVersion = 0;
        mEnablePathRunnable = new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                LogUtil.d("patch", "kill process to enable patch.");
                // Ends the current process right away; nothing here restarts it.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
    }

    public PatchLibLoader() {
        super();
        Zygote.class.getName();
    }

    public static boolean loadAndCopyDalvikHackDexFile(Context curContext) {
        // Loads the bundled dalvikhack jar, using the AntiLazyLoad class name. The result goes to
        // loadFailCheckAndKillProcess and is then returned unchanged.
        boolean loadResult = ExtraLibLoader.load(curContext, "libs/dalvikhack.jar", "com.syteria.dalvikhack.AntiLazyLoad", true, false);
        ExtraLibLoader.loadFailCheckAndKillProcess(loadResult);
        return loadResult;
    }

    public static boolean loadPackagedPatchDex(Context curContext) {
        boolean ret = false;
        // The bundled test patch is only tried in debug builds. Release builds always return
        // false, and any Throwable thrown during the load is swallowed, which also leaves false.
        if(DebugConfig.isDebug) {
            try {
                ret = ExtraLibLoader.load(curContext, "libs/patch.jar", PatchLibLoader.getPatchAntiLazyLoad(), true, true);
            }
            catch(Throwable e) {
            }
        }

        return ret;
    }

    /**
     * Returns the name of the running process whose pid matches this one. Returns null if the list
     * is null or empty, or if no entry matches. getPatchResultCode treats null like the main
     * process and adds no offset.
     */
    private static String obtainProcessName(Context curContext) {
        int pid = android.os.Process.myPid();
        List appList = ((ActivityManager)curContext.getSystemService("activity")).getRunningAppProcesses();
        if((appList != null) && (appList.size() > 0)) {
            Iterator curIter = appList.iterator();
            do {
                if(!curIter.hasNext()) {
                    break;
                }

                Object curApp = curIter.next();
                if((((ActivityManager.RunningAppProcessInfo)curApp) != null) && (((ActivityManager.RunningAppProcessInfo)curApp).pid == pid)) {
                    return ((ActivityManager.RunningAppProcessInfo)curApp).processName;
                }
            }
            while(true);
        }

        return null;
    }

    public static boolean loadPatchDex(final Context context, int request_patch_type, boolean fromSDCard) {
        String processName = PatchLibLoader.obtainProcessName(context);
        // In the camera process, the plugin jar and its resources are injected before any patch
        // work, whatever the patch outcome. Mode 4 is Context.MODE_MULTI_PROCESS, so values
        // written by other processes are read. A missing plugin_path throws instead of returning,
        // while injection errors are only printed.
        if(processName != null && processName.contains(":qzcamera")) {
            SharedPreferences pluginSp = context.getSharedPreferences("qzcamera_plugin", 4);
            String targetPath = pluginSp.getString("plugin_path", null);
            String nativeLibraryDir = pluginSp.getString("plugin_lib_path", null);
            if(targetPath == null) {
                throw new RuntimeException("targetPath can NOT be NULL!");
            }

            try {
                SystemClassLoaderInjector.inject(context, targetPath, nativeLibraryDir, "", true);
                ResInjector.addResourcesExtra(context, targetPath);
                QZLog.i("patch", "targetPath:" + targetPath + ",nativeLibraryDir:" + nativeLibraryDir + ",load special plugin:" + context.getClassLoader().toString());
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        // This must run before getLoadedPatchType, because finding a debug SD-card patch also
        // stores its type.
        final String strPath = PatchLibLoader.getPatchFilePath(fromSDCard);
        if(TextUtils.isEmpty(strPath)) {
            return false;
        }

        final int nType = PatchLibLoader.getLoadedPatchType();
        // The stored type must equal the requested one. Calling once with 0 and once with 1
        // therefore loads at most one of the two.
        if(nType != request_patch_type) {
            return false;
        }

        File patchFile = new File(strPath);
        if(!patchFile.exists()) {
            return false;
        }

        String name = patchFile.getName();
        // The enable flag defaults to true. It is cleared when injection fails with error code 2.
        if(!PatchLibLoader.isPatchEnable()) {
            return false;
        }

        AccountInfo info = AccountDB.lastLoginAccount();
        // Stays 0 if there is no last logged-in account.
        long uin = 0L;
        if(info != null) {
            uin = info.getUin();
        }

        try {
            int patchResultCode;
            if(nType == 0) {
                // isPatchChanged also saves the new length, so it is called exactly once per load.
                // Here it runs before the black-list check, so a skipped load still records the
                // length.
                boolean patchChanged = PatchLibLoader.isPatchChanged(patchFile);
                // On a forbidden device, a patch that carries resources is not loaded. Result code
                // 4 is reported only when the length has changed since the last load.
                if(Compat.isForbiddenDevice() && ResInjector.hasResources(strPath)) {
                    if(patchChanged) {
                        MMSystemReporterLoader.report("qz_patch_load", PatchLibLoader.getPatchResultCode(4, null), strPath, true, uin);
                    }

                    QZLog.w("patch", "device in res black list, do not load patch");
                    return false;
                }

                LoaderContext.context().getDir("patch_lib", 0).getPath();
                // Injects the jar into the system class loader, using the patch AntiLazyLoad class
                // name.
                SystemClassLoaderInjector.inject(context, strPath, PatchLibLoader.getPatchAntiLazyLoad(), true);
                ResInjector.addResourcesExtra(context, strPath);
                // Result code 0 means type 0 succeeded. The process offset is included here for
                // the daily report.
                patchResultCode = PatchLibLoader.getPatchResultCode(0, processName);
                if(patchChanged) {
                    // Reported with a null process name, so the code has no process offset.
                    // Because it only fires when the length changes, it goes out once per new
                    // patch file.
                    MMSystemReporterLoader.report("qz_patch_load", PatchLibLoader.getPatchResultCode(0, null), strPath + " M:" + Build.MODEL + " F:" + Build.MANUFACTURER, true, uin);
                    QZLog.i("patch", "report [qz_patch_load] to load type 0 patch file = " + strPath + "  ProcessName:" + processName);
                }
            }
            else {
                // Any stored type other than 0 or 1 ends here and returns false.
                if(1 != nType) {
                    QZLog.e("patch", "Fail: Wrong patch type :" + nType);
                    if(DebugConfig.isDebug) {
                        new Handler().postDelayed(new Runnable() {
                            {
                                Zygote.class.getName();
                            }

                            @Override
                            public void run() {
                                ToastUtils.show(1, context, "Failed Wrong patch type :" + nType);
                            }
                        }, 10000L);
                    }

                    return false;
                }

                // AndPatchLoader's return value becomes the result code as is.
                int loadPatches = AndPatchLoader.loadPatches(LoaderContext.context(), strPath);
                patchResultCode = PatchLibLoader.getPatchResultCode(loadPatches, processName);
                // For type 1 the change check runs after loading, so the length is only recorded
                // once loadPatches has returned without throwing.
                if(PatchLibLoader.isPatchChanged(patchFile)) {
                    MMSystemReporterLoader.report("qz_patch2_load", PatchLibLoader.getPatchResultCode(loadPatches, null), strPath + " M:" + Build.MODEL + " F:" + Build.MANUFACTURER, true, uin);
                    QZLog.i("patch", "report [qz_patch2_load] to load type 1 patch file = " + strPath + "  ProcessName:" + processName);
                }
            }

            QZLog.d("patch", "current Process: " + processName);
            QZLog.d("patch", "Succeed to load patch file: " + strPath);
            if(DebugConfig.isDebug) {
                new Handler().postDelayed(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void run() {
                        ToastUtils.show(1, context, "Succeed to load patch file :" + strPath);
                    }
                }, 10000L);
            }

            // The daily dedupe key uses the file name, not the full path. Each success code is
            // therefore reported at most once a day per file name.
            if(!PatchLibLoader.hasReportedToday("qz_patch_day_load", patchResultCode, name)) {
                MMSystemReporterLoader.report("qz_patch_day_load", patchResultCode, strPath + " M:" + Build.MODEL + " F:" + Build.MANUFACTURER, true, uin);
                QZLog.i("patch", "report [qz_patch_day_load] succeed to load patch file = " + strPath + "  ProcessName:" + processName);
            }

            return true;
        }
        catch(InjectFailException e) {
            QZLog.e("patch", "current Process: " + processName);
            // Error code 2 turns patching off through the preference, so later calls return false
            // at the enable check.
            if(2 == e.getErrCode()) {
                PatchLibLoader.setPatchEnable(false);
            }

            int patchResultCode = PatchLibLoader.getPatchResultCode(e.getErrCode(), processName);
            // This dedupe key is built from the full path plus the message, while the generic
            // branch below uses only the file name.
            if(!PatchLibLoader.hasReportedToday("qz_patch_day_load", patchResultCode, strPath + " " + e.getMessage())) {
                MMSystemReporterLoader.report("qz_patch_day_load", patchResultCode, strPath + " M:" + Build.MODEL + " F:" + Build.MANUFACTURER + " " + e.getMessage(), true, uin);
            }
        }
        catch(Exception e) {
            QZLog.e("patch", "current Process: " + processName);
            QZLog.e("patch", "Fail to load patch file" + strPath + " Exception: " + e, e);
            if(DebugConfig.isDebug) {
                new Handler().postDelayed(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void run() {
                        ToastUtils.show(1, context, "Failed to load patch file :" + strPath);
                    }
                }, 10000L);
            }

            // Code 1 stands for any failure other than an injection failure.
            int patchResultCode = PatchLibLoader.getPatchResultCode(1, processName);
            if(!PatchLibLoader.hasReportedToday("qz_patch_day_load", patchResultCode, name + " " + e.getMessage())) {
                MMSystemReporterLoader.report("qz_patch_day_load", patchResultCode, strPath + " M:" + Build.MODEL + " F:" + Build.MANUFACTURER + " " + e.getMessage(), true, uin);
                QZLog.e("patch", "report [qz_patch_day_load] exception to load patch file = " + strPath + "  ProcessName:" + processName);
            }
        }

        return false;
    }

    /**
     * Returns true if the timestamp under the derived key falls on the current day. Otherwise it
     * stores the current time and returns false. The check itself marks the report as done, so a
     * caller that gets false must report right away; if that report fails, it is not retried that
     * day.
     */
    public static boolean hasReportedToday(String key, int code, String patchPath) {
        String UniPrefKey;
        long lastReportTime;
        boolean hasReported = false;
        SharedPreferences sp = PreferenceManager.getCacheGlobalPreference(LoaderContext.context());
        UniPrefKey = PatchLibLoader.getReportLastTimeUniPrefKey(key, code, patchPath);
        lastReportTime = sp.getLong(UniPrefKey, 0);
        // DateUtils.isToday compares against the current local date. The default 0 is in 1970, so
        // a key never written counts as not reported.
        if(DateUtils.isToday(lastReportTime)) {
            if(DebugConfig.isDebug) {
                Log.d("patch", new Date(lastReportTime) + "是今天,一天之内不重复上报 ");
            }

            hasReported = true;
        }
        else {
            sp.edit().putLong(UniPrefKey, System.currentTimeMillis()).commit();
        }

        return hasReported;
    }

    private static String getReportLastTimeUniPrefKey(String key, int code, String patchPath) {
        // For example, key "qz_patch_day_load" with code 30000 gives
        // "qz_patch_report_last_time_qz_patch_day_load_30000_" followed by the path's hashCode.
        return "qz_patch_report_last_time_" + key + "_" + code + "_" + patchPath.hashCode();
    }

    /**
     * The result is version * 10000 + resultCode + process offset. The offset is 0 for the main
     * process or null, 100 for service, 200 for browser, 300 for plugin, 400 for localphoto and
     * 600 for any other process. Example: version 3, resultCode 0, process ":browser" gives 30200.
     * The parts can only be read back while resultCode plus offset stays below 10000.
     */
    public static int getPatchResultCode(int resultCode, String processName) {
        int result;
        if(processName == null) {
            result = PatchLibLoader.getPatchVersion() * 10000 + resultCode;
        }
        else if(processName.equals("com.tencent.qzweiduan40")) {
            result = PatchLibLoader.getPatchVersion() * 10000 + resultCode;
        }
        else if(processName.equals("com.tencent.qzweiduan40:service")) {
            result = PatchLibLoader.getPatchVersion() * 10000 + resultCode + 100;
        }
        else if(processName.equals("com.tencent.qzweiduan40:browser")) {
            result = PatchLibLoader.getPatchVersion() * 10000 + resultCode + 200;
        }
        else if(processName.equals("com.tencent.qzweiduan40:plugin")) {
            result = PatchLibLoader.getPatchVersion() * 10000 + resultCode + 300;
        }
        else if(processName.equals("com.tencent.qzweiduan40:localphoto")) {
            result = PatchLibLoader.getPatchVersion() * 10000 + resultCode + 400;
        }
        else {
            result = PatchLibLoader.getPatchVersion() * 10000 + resultCode + 600;
        }

        return result;
    }

    public static String getPatchFilePath(boolean fromSDCard) {
        long len;
        File externalStoragePatchPath;
        File internalStoragePatchPathDir;

        // Debug-only override from external storage. patch.jar is checked first and stores type 0;
        // patch_fix.jar is checked next and stores type 1. An SD-card path is not cached in
        // curPatchPath.
        if(fromSDCard && DebugConfig.isDebug) {
            externalStoragePatchPath = new File(Environment.getExternalStorageDirectory().getPath(), "patch.jar");
            if(externalStoragePatchPath.exists()) {
                PatchLibLoader.saveLoadedPatchType(0);
                LogUtil.d("patch", "load sdcard patch = " + externalStoragePatchPath);
                return externalStoragePatchPath.getAbsolutePath();
            }

            externalStoragePatchPath = new File(Environment.getExternalStorageDirectory().getPath(), "patch_fix.jar");
            if(externalStoragePatchPath.exists()) {
                PatchLibLoader.saveLoadedPatchType(1);
                LogUtil.d("patch", "load sdcard patch = " + externalStoragePatchPath);
                return externalStoragePatchPath.getAbsolutePath();
            }
        }

        // Scans the patchs directory for the first non-directory file whose length equals the
        // expected length stored under p_len for this app version. Every non-matching file seen
        // before the match is deleted, files after the match are left as they are, and
        // subdirectories are skipped.
        if(PatchLibLoader.curPatchPath == null) {
            internalStoragePatchPathDir = LoaderContext.context().getDir("patchs", 0);
            if(internalStoragePatchPathDir.exists()) {
                len = PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).getLong(LoaderContext.getVersionId() + "p_len", 0);
                File[] files = internalStoragePatchPathDir.listFiles();
                for(int i = 0; i < files.length; ++i) {
                    File file = files[i];
                    if(file.isDirectory()) {
                        continue;
                    }

                    if(file.length() == len) {
                        PatchLibLoader.curPatchPath = file.getAbsolutePath();
                        LogUtil.d("patch", "load downloaded patch = " + PatchLibLoader.curPatchPath);
                        return PatchLibLoader.curPatchPath;
                    }
                    file.delete();
                }
            }
        }

        // Returns null if no file matched and nothing was cached earlier.
        return PatchLibLoader.curPatchPath;
    }

    public static String getPatchAntiLazyLoad() {
        return "com.syteria.patch.AntiLazyLoad";
    }

    /**
     * The crash count is stored globally, not under the per-version key prefix.
     */
    public static void saveCrashCount(int crashCount) {
        PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).edit().putInt("last_crash_count", crashCount).commit();
    }

    public static int getLastCrashCount() {
        return PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).getInt("last_crash_count", 0);
    }

    public static void saveLoadedPatchLen(long len) {
        // The last loaded length is kept per app version and is compared against by
        // isPatchChanged.
        PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).edit().putLong(LoaderContext.getVersionId() + "p_last_len", len).commit();
    }

    public static long getLastLoadedPatchLen() {
        return PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).getLong(LoaderContext.getVersionId() + "p_last_len", 0);
    }

    public static void saveLoadedPatchType(int dexType) {
        // The patch type is kept per app version and defaults to 0 (class replace) when unset.
        PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).edit().putInt(LoaderContext.getVersionId() + "p_dextype", dexType).commit();
    }

    public static int getLoadedPatchType() {
        return PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).getInt(LoaderContext.getVersionId() + "p_dextype", 0);
    }

    /**
     * Compares the file's current length with the last loaded length and saves the new length when
     * they differ. A second call on the same file returns false. Example: stored 0 and a 5120-byte
     * file gives true and stores 5120; the next call gives false.
     */
    public static boolean isPatchChanged(File patchFile) {
        boolean changed = false;
        long patchLen = patchFile.length();
        if(patchLen != PatchLibLoader.getLastLoadedPatchLen()) {
            PatchLibLoader.saveLoadedPatchLen(patchLen);
            changed = true;
        }

        return changed;
    }

    public static boolean isPatchEnable() {
        return PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).getBoolean("patch_enable", true);
    }

    public static void setPatchEnable(boolean enable) {
        PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).edit().putBoolean("patch_enable", enable).commit();
    }

    public static void cachePatchVersion(String url) {
        // Parses the version out of the download URL, stores it, and clears the in-memory cache so
        // the new value is read next time.
        PatchLibLoader.resetPatchVersion(PatchLibLoader.getPatchVersion(url));
    }

    private static int getPatchVersion() {
        // Only a positive value is cached in memory. A stored 0 is read from the preferences on
        // every call.
        int ret = PatchLibLoader.sPatchVersion > 0 ? PatchLibLoader.sPatchVersion : PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).getInt(LoaderContext.getVersionId() + "p_ver", 0);
        PatchLibLoader.sPatchVersion = ret;
        return PatchLibLoader.sPatchVersion;
    }

    private static void resetPatchVersion(int version) {
        PreferenceManager.getCacheGlobalPreference(LoaderContext.context()).edit().putInt(LoaderContext.getVersionId() + "p_ver", version).commit();
        // Clearing the cache makes the next getPatchVersion read the value just committed.
        PatchLibLoader.sPatchVersion = 0;
    }

    private static int getPatchVersion(String url) {
        int version = 0;
        String fname;
        if((!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(fname = Uri.parse(url).getLastPathSegment()))) {
            // The first "_r" followed by digits in the last path segment gives the version. For
            // example, a URL ending in "fix_r12.jar" yields 12. Digits too large for an int throw,
            // the exception is caught, and the version stays 0.
            Matcher matcher = Pattern.compile("_r(\\d+)").matcher(fname);
            if(matcher.find()) {
                String digits = matcher.group(1);
                try {
                    version = Integer.parseInt(digits);
                }
                catch(Exception ex) {
                }
            }
        }

        return version;
    }

    /**
     * On a new thread, builds a DexClassLoader for the file and throws it away. Files that are
     * null or missing are ignored.
     */
    public static void preCompileDex(final File file) {
        if((file == null) || !file.exists()) {
            return;
        }

        new Thread(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                try {
                    // On API 21 and above this always runs. On API 19 it runs only when
                    // DeviceCheck.check() returns false. On other levels nothing is done.
                    if(Build.VERSION.SDK_INT >= 21) {
                        SystemClassLoaderInjector.getDexClassLoader(LoaderContext.context(), file.getAbsolutePath(), LoaderContext.context().getClassLoader());
                    }
                    else {
                        if((Build.VERSION.SDK_INT == 19) && (!DeviceCheck.check())) {
                            SystemClassLoaderInjector.getDexClassLoader(LoaderContext.context(), file.getAbsolutePath(), LoaderContext.context().getClassLoader());
                        }
                    }
                }
                catch(Exception e) {
                    // Failures are only logged; the caller gets no result.
                    QZLog.e("patch", "precompile dex failed filepath = " + file.getAbsoluteFile(), e);
                }
            }
        }).start();
    }

    public static void schedulePatchEnable(boolean enable) {
        // The flag is written right away. Each call registers one more callback, and all of them
        // post the same shared runnable.
        PatchLibLoader.setPatchEnable(enable);
        ((BaseApplication)Qzone.getApplication()).registerApplicationCallbacks(new ApplicationLifecycleCallbackObservable.ApplicationCallbacks() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onApplicationEnterBackground(Application application) {
                // Starts the countdown to the process kill each time the app goes to the
                // background.
                PatchLibLoader.mMainHandler.postDelayed(PatchLibLoader.mEnablePathRunnable, PatchLibLoader.PATCH_ENABLE_TIMEOUT);
            }

            @Override
            public void onApplicationEnterForeground(Application application) {
                LogUtil.d("patch", "application enter foreground, recount the time");
                // removeCallbacks drops every pending post of the runnable, so returning to the
                // foreground cancels the kill and the countdown starts over at the next background
                // event.
                PatchLibLoader.mMainHandler.removeCallbacks(PatchLibLoader.mEnablePathRunnable);
            }
        });
    }
}
