/*
 * Extends the assets dex fetcher so that a downloaded module APK, when present and accepted, is
 * injected in place of the copy unpacked from the bundled libs/module.apk asset.
 * getUpdatedModuleFile finds that file by matching files in the module directory against a length
 * stored in cache preferences, under keys prefixed with the QUA string, and caches the match in a
 * static field. When the file exists, fetch skips copying and generateTargetPath points at it.
 * verify keeps it only if isNewerThanApplication accepts it, and otherwise drops it. setModuleFile
 * records or clears the expected length, and verifyModuleFile prunes files whose length or
 * name-embedded MD5 do not match.
 */
package com.jalnovik.component.loader;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.report.MMDailySystemReporter;
import com.jalnovik.component.report.MMSystemReporter;
import com.tencent.base.Global;
import com.tencent.component.app.ApplicationLifecycleCallbackObservable;
import com.tencent.component.app.BaseApplication;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.SecurityUtils;
import com.tencent.component.utils.injector.ClassLoaderInjector;
import com.tencent.component.utils.injector.DexAssetsFetcher;
import com.tencent.component.utils.preference.PreferenceManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModuleDexAssetsFetcher extends DexAssetsFetcher
{
  private static final String TAG = ModuleDexAssetsFetcher.class.getSimpleName();
  private static final String QUA = Qzone.getQua();
  public static final String ASSET_EXTRA_MODULE = "libs/module.apk";
  private static final String TEST_MODULE = "/sdcard/module.apk";
  /**
   * Set when the sdcard test module is picked; in debug builds verify then skips all checks.
   */
  public static boolean sIsUseTestModule = false;
  private static final String LENGTH_PREF_KEY = "len";
  private static final String LENGTH_LOADED_PREF_KEY = "load_len";
  private static final String ENABLED_PREF_KEY = "enabled";
  private static final String MODULE_EXTENSION = ".apk";
  public static final String MODULE = "module";
  public static final String MM_LOAD_REPORT = "load";
  public static final String MM_DOWNLOAD_SUCCESS_REPORT = "download";
  public static final String MM_DAY_LOAD_SUCCESS_REPORT = "day_load";
  public static final int MM_SUCCESS_RESULT_CODE = 0;
  public static final int MM_FAIL_RESULT_CODE = 1;
  public static final int MM_DELETE_RESULT_CODE = 2;
  private static final Handler mMainHandler = new Handler(Envi.context().getMainLooper());
  /**
   * Delay in milliseconds between entering the background and the kill: 10 s in debug builds, 120
   * s otherwise.
   */
  public static final long MODULE_ENABLE_TIMEOUT = Global.isDebug() ? 10000L : 120000L;
  private static final String UPDATED_MODULE_SUFFIX = "_module.apk";
  /**
   * Cached result of the directory scan; once non-null it is returned without rescanning until
   * setModuleFile replaces or clears it.
   */
  private static File updatedModuleFile;

  @Override
  public boolean fetch(Context context, String sourcePath, String targetPath)
  {
    // With an updated module present there is nothing to copy from assets, because
    // generateTargetPath points at that file instead.
    if (getUpdatedModuleFile() != null) {
      return true;
    }
    return super.fetch(context, sourcePath, targetPath);
  }

  @Override
  public boolean verify(Context context, String targetPath, String md5)
  {
    boolean isVarified;
    if ((DebugConfig.isDebug) && (sIsUseTestModule)) {
      isVarified = true;
    } else {
      File updatedModuleFile = getUpdatedModuleFile();
      if (updatedModuleFile != null) {
        isVarified = isNewerThanApplication(context, updatedModuleFile);
        if (!isVarified) {
          // A rejected module is deleted and its stored length reset to 0 through
          // setModuleFile(null).
          setModuleFile(null);
        }
      } else {
        isVarified = super.verify(context, targetPath, md5);
      }
    }
    return isVarified;
  }

  @Override
  public void loadSuccess(Context context, String targetPath, String sourcePath) {
    MMDailySystemReporter.reportDaily(getCommandId("day_load"), getReportResultCode(0), sourcePath, true);

    File tagetModuleFile = new File(sourcePath);
    // loadedChanged returns true only when the length equals the stored one, so this report fires
    // from the second load of the same file onward, not on the first load of a new length.
    if (loadedChanged(tagetModuleFile))
      MMSystemReporter.report(getCommandId("load"), getReportResultCode(0), sourcePath, true);
  }

  @Override
  public String generateTargetPath(Context context, String path)
  {
    File file = getUpdatedModuleFile();
    if (file != null) {
      return file.getAbsolutePath();
    }
    return super.generateTargetPath(context, path);
  }

  @Override
  public void loadFail(Context context, String sourcePath, Throwable throwable) {
    // getModuleFile falls back to the default path, so it yields a file here even with no
    // download.
    MMDailySystemReporter.reportDaily(getCommandId("load"), getReportResultCode(1), getModuleFile().getName() + ", " + throwable.getMessage(), true);
  }

  public static boolean isModuleEnabled()
  {
    return false;
  }

  public static void reportDownloadSuccess(String md5, File file)
  {
    MMSystemReporter.report(getCommandId("download"), getReportResultCode(0), "md5=" + md5 + ";" + "len" + "=" + file.length(), true);
  }

  public static void reportDownloadFail(int errorCode, String errorMessage)
  {
    MMSystemReporter.report(getCommandId("download"), errorCode, errorMessage, true);
  }

  public static File getModuleFile()
  {
    File file = getUpdatedModuleFile();
    if (file == null) {
      file = getDefaultModuleFile();
    }
    return file;
  }

  private static File getDefaultModuleFile()
  {
    return new File(ClassLoaderInjector.generateTargetPath(LoaderContext.context(), "libs/module.apk"));
  }

  public static File getUpdatedModuleFile()
  {
    // When disabled, this returns null without scanning or touching the cache.
    if (isEnabled()) {
      File file;
      File[] files;
      if (updatedModuleFile == null) {
        if (DebugConfig.isDebug) {
          // a module on the sdcard overrides the downloaded one in debug builds
          file = new File("/sdcard/module.apk");
          if (file.isFile()) {
            sIsUseTestModule = true;
            return file;
          }

        }

        File dir = getModuleDir();
        if (dir.exists()) {
          // Any non-directory file whose length equals the stored length matches, and if several
          // match, the last one listed wins.
          long moduleLen = getModuleFileLength();
          files = dir.listFiles();
          for (File child : files) {
            if ((!child.isDirectory()) && (child.length() == moduleLen)) {
              updatedModuleFile = child;
              LogUtil.d(TAG, "load downloaded module = " + child);
            }
          }
        }
      }
      return updatedModuleFile;
    }

    return null;
  }

  public static File getModuleFile(String additionalVersion)
  {
    // Example: "abc" gives <moduleDir>/abc_module.apk, the naming that verifyModuleFile expects
    // with an MD5 as the prefix.
    return new File(getModuleDir(), additionalVersion + "_module.apk");
  }

  public static File getModuleDir() {
    File defaultModuleFile = getDefaultModuleFile();
    return defaultModuleFile.getParentFile();
  }

  public static void setModuleFile(File file)
  {
    // A null argument stores length 0, deletes the cached module, reports the delete with result
    // code offset+2, and leaves the enabled flag unchanged.
    long len = 0L;
    if (file != null) {
      len = file.length();
      updatedModuleFile = file;

      setEnabled(true);
      LogUtil.d(TAG, "set module file=" + updatedModuleFile + ";len=" + len);
    } else {
      if (updatedModuleFile != null) {
        updatedModuleFile.delete();
        MMSystemReporter.report(getCommandId("load"), getReportResultCode(2), "updatedModuleFile=" + updatedModuleFile + ";len=" + updatedModuleFile.length(), true);

        updatedModuleFile = null;
      }
    }
    PreferenceManager.getCacheGlobalPreference(Global.getContext()).edit().putLong(getPrefKey("len"), len).commit();

    // With a stored length of 0, verifyModuleFile deletes every non-empty *_module.apk, because
    // none can match.
    if (len == 0L)
      verifyModuleFile();
  }

  public static boolean loadedChanged(File moduleFile)
  {
    // Returns true when the file's length equals the stored one; otherwise it stores the new
    // length and returns false, so two calls with the same new file give false and then true.
    long lastLoadedLen = PreferenceManager.getCacheGlobalPreference(Global.getContext()).getLong(getPrefKey("load_len"), 0L);

    long moduleLen = moduleFile.length();
    if (moduleLen == lastLoadedLen) {
      return true;
    }
    LogUtil.d(TAG, "last loaded module len=" + lastLoadedLen + "(!=)this module len=" + moduleLen);

    PreferenceManager.getCacheGlobalPreference(Global.getContext()).edit().putLong(getPrefKey("load_len"), moduleLen).commit();

    return false;
  }

  public static long getModuleFileLength() {
    return PreferenceManager.getCacheGlobalPreference(Global.getContext()).getLong(getPrefKey("len"), 0L);
  }

  public static boolean isEnabled() {
    // Defaults to true when never set.
    return PreferenceManager.getCacheGlobalPreference(Global.getContext()).getBoolean(getPrefKey("enabled"), true);
  }

  public static void setEnabled(boolean enabled) {
    boolean oldEnabled = isEnabled();
    // Writes only when the value changes.
    if (enabled != oldEnabled)
      PreferenceManager.getCacheGlobalPreference(Global.getContext()).edit().putBoolean(getPrefKey("enabled"), enabled).commit();
  }

  private static String getPrefKey(String key)
  {
    // Keys are scoped by QUA, which includes version, build and channel, so a new build or channel
    // starts with fresh length and enabled values.
    return QUA + "_module_" + key;
  }

  public static int getReportResultCode(int code) {
    // Example: version patch "3" and code 2 give 30002; a non-numeric patch string makes parseInt
    // throw.
    return Integer.parseInt(Qzone.getVersionPatch()) * 10000 + code;
  }

  private static String getCommandId(String reportName) {
    return "module_" + reportName;
  }

  /**
   * Registers callbacks that kill the process MODULE_ENABLE_TIMEOUT after the app enters the
   * background; coming back to the foreground cancels the pending kill, so the countdown restarts
   * on the next background. The application must be a BaseApplication for the cast below.
   */
  public static void scheduleModuleEnable(boolean xImediately)
  {
    final Runnable enableModuleRunnable = new Runnable() {
      @Override
      public void run() {
        LogUtil.d(ModuleDexAssetsFetcher.TAG, "kill process to enable module.");

        Process.killProcess(Process.myPid());
      }
    };
    Application app = Qzone.getApplication();
    ApplicationLifecycleCallbackObservable.ApplicationCallbacks callbacks = new ApplicationLifecycleCallbackObservable.ApplicationCallbacks()
    {
      @Override
      public void onApplicationEnterBackground(Application application)
      {
        ModuleDexAssetsFetcher.mMainHandler.postDelayed(enableModuleRunnable, ModuleDexAssetsFetcher.MODULE_ENABLE_TIMEOUT);
      }

      @Override
      public void onApplicationEnterForeground(Application application)
      {
        LogUtil.d(ModuleDexAssetsFetcher.TAG, "application enter foreground, recount the time");
        ModuleDexAssetsFetcher.mMainHandler.removeCallbacks(enableModuleRunnable);
      }
    };
    ((BaseApplication)app).registerApplicationCallbacks(callbacks);
  }

  public static int getVersion(String loadFileUrl)
  {
    int version = 0;
    if (!TextUtils.isEmpty(loadFileUrl)) {
      Uri uri = Uri.parse(loadFileUrl);
      String fileName = uri.getLastPathSegment();
      if (!TextUtils.isEmpty(fileName)) {
        Pattern pattern = Pattern.compile("_r(\\d+)");
        Matcher matcher = pattern.matcher(fileName);
        // Example: a URL ending in "pkg_r123.apk" yields 123; find takes the first "_r" digits in
        // the last path segment, and an empty URL, no match or an int overflow yields 0.
        if (matcher.find()) {
          String result = matcher.group(1);
          try {
            version = Integer.parseInt(result);
          }
          catch (Exception ignored)
          {
          }
        }
      }
    }
    return version;
  }

  /**
   * Returns the MD5 prefix of the first file that passes both checks, or null if none does; files
   * examined before it that fail are deleted, and later files are not looked at.
   */
  public static String verifyModuleFile()
  {
    File moduleDir = getModuleDir();
    if (moduleDir.exists()) {
      long moduleFileLen = getModuleFileLength();
      File[] childFiles = moduleDir.listFiles(new FilenameFilter()
      {
        @Override
        public boolean accept(File dir, String filename) {
          return filename.endsWith("_module.apk");
        }
      });
      if (childFiles != null) {
        for (File child : childFiles) {
          if (!child.isDirectory()) {
            long childFileLen = child.length();
            if (moduleFileLen != childFileLen) {
              child.delete();
            } else {
              String md5 = null;
              try {
                md5 = SecurityUtils.encryptOrThrow(child);
              }
              catch (Exception ignored) {
              }
              // file names are "<md5>_module.apk"
              String fileName = child.getName();
              // Example: "abc123_module.apk" gives moduleMd5 "abc123", and the file is kept only
              // if its computed MD5 plus the suffix ends with the full file name.
              int md5Index = fileName.length() - "_module.apk".length();
              String moduleMd5 = fileName.substring(0, md5Index);
              if ((md5 + "_module.apk").endsWith(fileName))
                return moduleMd5;
              child.delete();
              // A file with the right length but a mismatched MD5 is deleted and reported with
              // result code offset+4.
              MMSystemReporter.report(getCommandId("load"), getReportResultCode(4), "module verify failed: moduleDir md5: " + md5 + " but expected md5: " + moduleMd5, true);
            }
          }
        }
      }
    }
    return null;
  }
}
