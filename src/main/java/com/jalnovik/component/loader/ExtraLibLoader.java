/*
 * Loads the APK's secondary dex files into the class loader on runtimes without built-in multidex,
 * and records each name's result. loadDexAndCopyExtraDex counts the classesN.dex entries in the
 * installed package and injects each one through the six-argument load. It then passes the
 * combined result to loadFailCheckAndKillProcess. In non-debug builds that method bumps a
 * safe-mode failure counter and kills the process when any load failed, and clears the counter
 * otherwise. The hasLoad map is shared by all callers, so a name that loaded successfully is never
 * injected twice.
 */
package com.jalnovik.component.loader;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.component.debug.ExtraLibReporter;
import com.tencent.base.Global;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.injector.ClassLoaderInjector;
import com.tencent.component.utils.injector.DexAssetsFetcher;
import com.tencent.component.utils.injector.DexFetcher;
import com.tencent.component.utils.injector.DexZipFetcher;
import com.tencent.safemode.SafeModeConst;
import com.tencent.safemode.SafeModeManagerClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ExtraLibLoader
{
  public static final String TAG = "ExtraLibLoader";
  private static final boolean REPORT_IMMEDIATELY = false;
  private static final String EXTRA_LIB2 = "classes2.dex";
  private static final String EXTRA_LIB3 = "classes3.dex";
  private static final String EXTRA_LIB4 = "classes4.dex";
  public static final String ANTI_LAZY_LOAD2 = "com.syteria.AntiLazyLoad.AntiLazyLoad";
  public static final String ANTI_LAZY_LOAD3 = "com.tencent.component.utils.injector.core.AntiLazyLoad";
  /**
   * Keyed by dex name; only a true entry short-circuits load, so a name that failed is retried on
   * the next call.
   */
  public static Map<String, Boolean> hasLoad = new HashMap();

  private static DexAssetsFetcher dexAssetsFetcher = new DexAssetsFetcher();

  /**
   * Computed once at class initialisation from the running VM's version string.
   */
  private static final boolean IS_VM_MULTIDEX_CAPABLE = isVMMultidexCapable(System.getProperty("java.vm.version"));

  private static final int MAX_SUPPORTED_SDK_VERSION = 20;

  private static final int VM_WITH_MULTIDEX_VERSION_MAJOR = 2;

  private static final int VM_WITH_MULTIDEX_VERSION_MINOR = 1;

  private ExtraLibLoader()
  {
  }

  public static void loadDexAndCopyExtraDex(Context context)
  {
    if (IS_VM_MULTIDEX_CAPABLE) {
      LogUtil.i("ExtraLibLoader", "VM has multidex support, MultiDex support library is disabled.");
      return;
    }

    // Only warns; loading still goes ahead on SDK levels above 20.
    if (Build.VERSION.SDK_INT > MAX_SUPPORTED_SDK_VERSION) {
      LogUtil.w("ExtraLibLoader", "MultiDex is not guaranteed to work in SDK version " + Build.VERSION.SDK_INT + ": SDK version higher than " + MAX_SUPPORTED_SDK_VERSION + " should be backed by " + "runtime with built-in multidex capabilty but it's not the case " + "here: java.vm.version=\"" + System.getProperty("java.vm.version") + "\"");
    }

    ZipFile zipFile = null;
    boolean loadAllSuccess = true;
    try
    {
      zipFile = new ZipFile(Global.getContext().getPackageResourcePath());
      zipFile.entries();
      int start = 2;
      int end = 2;
      // count the secondary dex entries packed in the apk
      while (true) {
        ZipEntry entry = zipFile.getEntry("classes" + end + ".dex");
        if (entry == null) break;
        end++;
      }
      // Example: with classes2.dex and classes3.dex present, end stops at 4 and is decremented to
      // 3, so the loop loads 2 and 3; with no secondary dex, end becomes 1 and the loop runs zero
      // times.
      end--;
      loadAllSuccess = true;
      for (int i = start; i <= end; i++) {
        String mClassesDexStr = "classes" + i + ".dex";
        DexZipFetcher fetcher = new DexZipFetcher(mClassesDexStr);
        // Every entry is loaded with zip mode on and CRC checking off, using the first
        // anti-lazy-load class name.
        boolean loadSuccess = load(context, mClassesDexStr, fetcher, "com.syteria.AntiLazyLoad.AntiLazyLoad", true, false);
        loadAllSuccess = (loadAllSuccess) && (loadSuccess);
      }
    }
    catch (IOException e1) {
      e1.printStackTrace();
      if (zipFile != null)
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    loadFailCheckAndKillProcess(loadAllSuccess);
  }

  /**
   * Parses "major.minor" with an optional third part, so "2.1.0" is capable and "1.6.0" is not
   * (anything at 2.1 or above qualifies); a null or non-matching string, or digits too large for
   * an int, yields false.
   */
  static boolean isVMMultidexCapable(String versionString)
  {
    boolean isMultidexCapable = false;
    if (versionString != null) {
      Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
      if (matcher.matches())
        try {
          int major = Integer.parseInt(matcher.group(1));
          int minor = Integer.parseInt(matcher.group(2));
          isMultidexCapable = (major > 2) || ((major == 2) && (minor >= 1));
        }
        catch (NumberFormatException e)
        {
        }
    }
    LogUtil.i("ExtraLibLoader", new StringBuilder().append("VM with version ").append(versionString).append(isMultidexCapable ? " has multidex support" : " does not have multidex support").toString());

    return isMultidexCapable;
  }

  /**
   * Thread CPU time, not wall time, so the reported load duration leaves out time the thread spent
   * blocked.
   */
  private static long now()
  {
    return SystemClock.currentThreadTimeMillis();
  }
  public static void loadFailCheckAndKillProcess(boolean loadAllSuccess) {
    // Debug builds skip both the counter update and the kill.
    if (!DebugConfig.isDebug)
      if (!loadAllSuccess) {
        SafeModeManagerClient.getInstance().runtimeFailInc(SafeModeConst.SafeModeScene.NORMAL_CRASH);
        // The failure is counted before the kill, since nothing after killing its own pid runs.
        Process.killProcess(Process.myPid());
      } else {
        SafeModeManagerClient.getInstance().clearRuntimeFailCount(SafeModeConst.SafeModeScene.NORMAL_CRASH);
      }
  }

  /**
   * Uses the shared assets fetcher when the caller gives no fetcher.
   */
  public static boolean load(Context ctx, String name, String antiLazyLoad, boolean isZip, boolean checkCrc)
  {
    return load(ctx, name, dexAssetsFetcher, antiLazyLoad, isZip, checkCrc);
  }

  public static boolean load2(Context ctx)
  {
    return true;
  }

  public static boolean load(Context ctx, String name, boolean isZip)
  {
    return true;
  }

  public static boolean load(Context ctx, String name, DexFetcher fetcher, String antiLazyLoad, boolean isZip, boolean checkCrc)
  {
    LogUtil.d("ExtraLibLoader", "attemp to load " + name + " with " + antiLazyLoad);
    Boolean ret = hasLoad.get(name);
    if ((ret != null) && (ret.booleanValue()))
      return true;
    Throwable throwable = null;
    long start = now();
    try {
      // Any Throwable from injection is caught, logged, handed to the fetcher's loadFail hook and
      // turned into false, so callers only ever see a boolean.
      ret = Boolean.valueOf(ClassLoaderInjector.injectWithAssets(ctx, name, fetcher, antiLazyLoad, isZip, checkCrc));
    } catch (Throwable e) {
      throwable = e;
      LogUtil.w("ExtraLibLoader", "fail to inject:" + name, e);
      fetcher.loadFail(ctx, name, e);
      ret = Boolean.valueOf(false);
    }
    // Both outcomes are reported with the elapsed thread time and then cached, failures included.
    ExtraLibReporter.report(ret.booleanValue(), name, now() - start, throwable, false);
    hasLoad.put(name, ret);
    return ret.booleanValue();
  }

  public static void report()
  {
    // Sends whatever the reporter has buffered.
    ExtraLibReporter.flush();
  }
}
