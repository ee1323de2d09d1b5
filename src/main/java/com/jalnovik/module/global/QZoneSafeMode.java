/*
 * A process-wide singleton that registers itself as the SafeModeManagerClient listener and acts on
 * that client's callbacks. notifyRestrict turns features off or back on according to the bits set
 * in a flag value, reportToMM sends a statistics record, and exit broadcasts an app exit.
 * checkSafeMode is the startup entry point: it stores the context, asks the client to auto-clear
 * the cache, and treats bit 1 of the result as "safe mode active". appContext is static and only
 * checkSafeMode sets it, so the callbacks that use it rely on checkSafeMode having run first.
 */
package com.jalnovik.module.global;

import android.content.Context;

import com.jalnovik.app.PhotoMode;
import com.jalnovik.app.QZoneApplication;
import com.jalnovik.app.QzoneExit;
import com.jalnovik.component.resdownload.QzoneResourcesFileManager;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.util.Utils;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.safemode.SafeModeListener;
import com.tencent.safemode.SafeModeManagerClient;

import java.util.HashMap;

public class QZoneSafeMode
  implements SafeModeListener
{
  /**
   * Created lazily on the first getInstance call.
   */
  private static QZoneSafeMode instance = null;
  /**
   * Static so that callbacks and runnables reach the context stored by checkSafeMode; it stays
   * null until that call.
   */
  private static Context appContext;
  private SafeModeManagerClient safeModeClient = null;
  private Runnable showLoadingRunnable;
  protected DialogUtils.LoadingDialog loadingDialog = null;
  private Runnable clearCachesRunnable;
  private int restrictFlags = 0;
  private boolean clearPending = false;
  private Runnable dismissLoadingRunnable;
  /**
   * Written through setRestricted when notifyRestrict sees bit 4 (true) or bit 65536 (false);
   * volatile so other threads see the latest value.
   */
  private volatile boolean restricted = false;

  public long startTime = 0L;
  private boolean fallbackMode = false;
  private boolean restartPending = true;
  private boolean safeModeActive = false;

  /**
   * Builds the three UI runnables, then registers with the manager. Because the registration is
   * wrapped in try, a failure there can leave safeModeClient null, which isManagerMissing reports
   * and autoClearCache turns into 0.
   */
  public QZoneSafeMode()
  {
    this.showLoadingRunnable = new Runnable() { public void run() {
        // Shows the dialog only when it is not already showing, and makes it non-cancelable first.
        if (!QZoneSafeMode.this.loadingDialog.isShowing()) {
          QZoneSafeMode.this.loadingDialog.setCancelable(false);
          QZoneSafeMode.this.loadingDialog.show();
        }
      }
    };this.clearCachesRunnable = new Runnable() { public void run() {
        // Does nothing until checkSafeMode has stored a context; after clearing, it passes the
        // stored restrictFlags back to the client.
        if (QZoneSafeMode.appContext != null) {
          ImageLoader.getInstance(QZoneSafeMode.appContext).clear(true);
          QZoneApplication.eventNotifier.clearCache();
          if (QZoneSafeMode.this.safeModeClient != null) {
            QZoneSafeMode.this.safeModeClient.autoClearNotify(QZoneSafeMode.this.restrictFlags);
          }
        }
      }
    };this.dismissLoadingRunnable = new Runnable() { public void run() {
        // A dismiss can throw IllegalArgumentException once the dialog's window is gone; that case
        // is ignored.
        try {
          if (QZoneSafeMode.this.loadingDialog.isShowing())
            QZoneSafeMode.this.loadingDialog.dismiss();
        }
        catch (IllegalArgumentException e)
        {
        }
      }
    };
    try {
      this.startTime = System.currentTimeMillis();
      this.safeModeClient = SafeModeManagerClient.getInstance();
      SafeModeManagerClient.getInstance().addListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static QZoneSafeMode getInstance() {
    if (instance == null) {
      instance = new QZoneSafeMode();
    }
    return instance;
  }

  private boolean isManagerMissing() {
    return this.safeModeClient == null;
  }

  private static void setAppContext(Context context) {
    appContext = context;
  }

  public void setRestricted(boolean isRestricted)
  {
    this.restricted = isRestricted;
  }

  @Override
  public void exit()
  {
    QzoneExit.sendExitBroadcast(appContext);
  }

  /**
   * Every bit is tested on its own in a fixed order, and enable bits are checked after their
   * disable counterparts, so the enable wins when both are set. Examples: 4|65536 leaves
   * restricted false, 32|262144 stores MINI_VIDEO_ENABLE, 8|131072 saves "auto", and 1048576|512
   * leaves restartPending false.
   */
  @Override
  public void notifyRestrict(int flag)
  {
    try {
      if (Utils.Bit.has(flag, 16))
      {
        CacheManager.getDbService().clear();
      }
      if (Utils.Bit.has(flag, 128))
      {
        QzoneResourcesFileManager manager = QzoneResourcesFileManager.getInstance("qzone_cover_resources");
        manager.deleteFiles(manager.getRootDir(), true, false);
      }

      if (Utils.Bit.has(flag, 4))
      {
        getInstance().setRestricted(true);
      }

      if (Utils.Bit.has(flag, 8))
      {
        PhotoMode.savePhotoSize(appContext, "no_photo", "safe_mode_forbid_2");
      }

      if (Utils.Bit.has(flag, 32))
      {
        PreferenceManager.getDefaultGlobalPreference(appContext).edit().putString("MINI_VIDEO_SWITCH", "MINI_VIDEO_DISABLE").commit();
      }

      if (Utils.Bit.has(flag, 64))
      {
        PreferenceManager.getDefaultGlobalPreference(appContext).edit().putString("WATERMARK_CAMERA_SWITCH", "WATERMARK_CAMERA_DISABLE").commit();
      }

      if (Utils.Bit.has(flag, 65536))
      {
        getInstance().setRestricted(false);
      }

      if (Utils.Bit.has(flag, 262144))
      {
        PreferenceManager.getDefaultGlobalPreference(appContext).edit().putString("MINI_VIDEO_SWITCH", "MINI_VIDEO_ENABLE").commit();
      }

      if (Utils.Bit.has(flag, 131072))
      {
        PhotoMode.savePhotoSize(appContext, "auto", "safe_mode_enable");
      }

      if (Utils.Bit.has(flag, 524288))
      {
        PreferenceManager.getDefaultGlobalPreference(appContext).edit().putString("WATERMARK_CAMERA_SWITCH", "WATERMARK_CAMERA_ENABLE").commit();
      }

      if (Utils.Bit.has(flag, 1048576))
      {
        setRestartPending(true);
      }

      if (Utils.Bit.has(flag, 512))
      {
        setRestartPending(false);
      }

      // Acknowledges the whole flag value. An exception in any earlier step jumps to the catch
      // block, so the remaining steps and this acknowledgement are skipped.
      this.safeModeClient.autoClearNotify(flag);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends a map with fixed integer keys, then forces delivery and flushes. It catches Throwable,
   * so a reporting failure never reaches the caller. Both outcomes are logged at error level.
   */
  @Override
  public void reportToMM(String value, String detail)
  {
    try
    {
      StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();

      long uin = LoginManager.getInstance().getUin();
      HashMap<Integer, Object> data = new HashMap<Integer, Object>();
      data.put(Integer.valueOf(10), value);
      data.put(Integer.valueOf(17), detail);
      data.put(Integer.valueOf(9), Long.valueOf(uin));
      data.put(Integer.valueOf(11), Integer.valueOf(0));

      agent.report(data);

      agent.forceDeliver();

      agent.flush();

      QZLog.e("QZoneSafeMode", "reportToMM succ!!");
    }
    catch (Throwable throwable) {
      QZLog.e("QZoneSafeMode", "reportToMM fail!!", throwable);
    }
  }

  /**
   * Returns 0 when there is no client, and updateSafeModeState reads 0 as "not active".
   */
  public int autoClearCache() {
    if (isManagerMissing()) {
      return 0;
    }
    return this.safeModeClient.autoClearCache();
  }

  public boolean shouldSkipCheck() {
    return false;
  }

  /**
   * Sets and returns whether bit 1 of the auto-clear flags is set. For example, flags 3 give true
   * and flags 0 (which also covers a missing client) give false.
   */
  public boolean updateSafeModeState() {
    int flags = getInstance().autoClearCache();
    boolean result = true;
    if (Utils.Bit.has(flags, 1))
      this.safeModeActive = true;
    else {
      this.safeModeActive = false;
      result = false;
    }

    return result;
  }

  // Returns false when startup should not go on because safe mode is active.
  public static boolean checkSafeMode(Context context, boolean skip) {
    boolean safeModeActive = false;
    try {
      setAppContext(context);
      safeModeActive = getInstance().updateSafeModeState();
      // When skip is true, an active safe mode only reports false, without ending the process.
      if (safeModeActive) {
        if (skip)
        {
          return false;
        }

        // Outside the WNS process, or when WNS should not start, the current process is killed;
        // the return after it is reached only if the kill does not end execution.
        if ((!SafeModeManagerClient.getInstance().isWnsProcess()) || (!SafeModeManagerClient.getInstance().shouldStartWns()))
        {
          android.os.Process.killProcess(android.os.Process.myPid());
          return false;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any exception lets startup continue.
      return true;
    }

    return true;
  }

  public boolean isSafeModeActive()
  {
    return this.safeModeActive;
  }

  public boolean isFallbackMode() {
    return this.fallbackMode;
  }

  public void setRestartPending(boolean pending) {
    this.restartPending = pending;
  }

  /**
   * The first argument is always true; the caller's value is passed as the second.
   */
  public void requestClearAppData(boolean clear) {
    SafeModeManagerClient.getInstance().setClearAppDataNextStart(true, clear);
  }

  public int getCrashCount() {
    return SafeModeManagerClient.getInstance().getCrashCount();
  }
}
