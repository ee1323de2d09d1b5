/*
 * Tracks whether the app as a whole, across all its processes, is in the foreground, and sends
 * start reports. Every process counts activity starts and stops through lifecycle callbacks and
 * treats equal counts as going to the background. Non-main processes broadcast foreground and
 * background actions carrying their process name. The main process applies these to
 * processStatusMap, a map from process name to a foreground flag. Entering the foreground cancels
 * any pending background runnable and clears isAppBackground. Entering the background posts a
 * delayed runnable on the main looper, which sets isAppBackground only if no process is foreground
 * by then. Each change of isAppBackground is broadcast as "app_status_change". Launch-source
 * fields filled by the setters are reported once by reportOther, but only after markReportingOther
 * has set the flag.
 */
package com.jalnovik.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.uniform.ReportProxy;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QzoneAppStatusManager
{
  private static boolean initialized = false;
  /**
   * -1 means the delay has not been read yet. The first scheduleBackgroundReport loads it from
   * config and keeps it for the life of the process.
   */
  private static int reportDelay = -1;

  private static String enterForegroundAction = "other_process_enterForground";
  private static String enterBackgroundAction = "other_process_enterBackground";
  private static int defaultReportDelay = 1000;
  /**
   * The start and stop counters are compared in onActivityStopped and reset to 0 each time the
   * process goes to the background.
   */
  public static int activityStartCount = 0;
  public static int activityStopCount = 0;
  public static long lastStopTime = -1L;
  /**
   * isBackground is this process's own activity state. isAppBackground is the app-wide state,
   * changed only by the main-process paths below.
   */
  public static boolean isBackground = true;
  public static boolean isAppBackground = true;
  /**
   * A true value marks a foreground process. updateProcessStatus keeps at most one entry true at a
   * time.
   */
  public static HashMap<String, Boolean> processStatusMap = new HashMap(3);

  private static Handler handler = null;
  private static Runnable backgroundRunnable = null;
  public static String launchFrom = null;

  private static String reportSource = "";
  private static String reportTo = "";
  private static String reportSchema = "";

  private static onAppStatusChangeListener statusListener = null;

  /**
   * Set by markReportingOther and cleared by reportOther. While it is set, reportIconStart skips
   * the icon report so that only the other-source report is sent.
   */
  private static volatile boolean reportingOther = false;

  public QzoneAppStatusManager()
  {
    Zygote.class.getName(); }

  public static void markReportingOther() {
    // The flag is not set while any process is in the foreground.
    if (isAnyProcessForeground())
    {
      QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "process is forground,not setXXX");
      return;
    }
    reportingOther = true;
  }

  public static void setLaunchFrom(String from) {
    QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "setLaunchFrom");
    launchFrom = from;
  }

  public static void setReportSource(String from) {
    QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "setReportSource");
    reportSource = from;
  }

  public static void setReportTo(String to) {
    QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "setReportTo");
    reportTo = to;
  }

  public static void setReportSchema(String schema) {
    QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "setReportSchema");
    reportSchema = schema;
  }

  public static void reportOther() {
    QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "report Other start >>>>");
    if (!(reportingOther))
    {
      QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "reportingOther is Not TRUE [Other]");
      return;
    }
    reportingOther = false;
    // A null or empty launchFrom sends nothing. The four fields are still reset to null, so each
    // set of values is used at most once.
    if (!(TextUtils.isEmpty(launchFrom))) {
      ReportProxy.getInstance().reportStart(launchFrom, reportSource, reportTo, reportSchema);
    }

    reportSchema = null;
    reportTo = null;
    reportSource = null;
    launchFrom = null;
  }

  private static void reportIconStart()
  {
    if (reportingOther)
    {
      QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "QzoneAppStatusManagerother Reporting,abort……");
      return;
    }

    reportingOther = false;

    QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "report icon start !!!!,isAppBackGround:" + isAppBackground);
    // The icon start is reported with fixed arguments only when the app-wide state was background
    // on entry.
    if (isAppBackground)
      ReportProxy.getInstance().reportStart("3", "", "", "");
    else
      QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "app is forground");
  }

  private static void appEnterForeground()
  {
    String TAG = QzoneAppStatusManager.class.getSimpleName();
    QZLog.i(TAG, "appEnterForeground");
    // Reports run only on a real background-to-foreground change: the icon start, and the
    // online-time entry when config UserOnlineTimeReportMethod is 1 (also its default). The cancel
    // below runs in every case.
    if (isAppBackground) {
      reportIconStart();

      if (QzoneConfig.getInstance().getConfigLong("QZoneSetting", "UserOnlineTimeReportMethod", 1L) == 1L)
      {
        QZLog.i(TAG, "appEnterForeground report");
        UserOnlineInfoRecord.getInstance().onEnterForeground();
      }
    }
    cancelBackgroundReport();
  }

  private static void scheduleBackgroundReport() {
    if (reportDelay < 0) {
      // The config key supplies the delay in milliseconds, with defaultReportDelay (1000) as the
      // fallback.
      reportDelay = QzoneConfig.getInstance().getConfig("ReportSetting", "timecontrol_startreport", defaultReportDelay);
    }

    // One Runnable instance is reused, so removeCallbacks in cancelBackgroundReport can find and
    // remove it.
    if (backgroundRunnable == null) {
      backgroundRunnable = new Runnable()
      {
        @Override
        public void run() {
          String TAG = QzoneAppStatusManager.class.getSimpleName();
          // The status is re-checked when the runnable fires, so a process that came to the
          // foreground during the delay keeps the app in the foreground.
          if (QzoneAppStatusManager.isAnyProcessForeground())
          {
            QZLog.i(TAG, "getAllProcessStatus true,NOT SET BACKGROUND");
            return;
          }
          QZLog.i(TAG, "app enter background");

          QzoneAppStatusManager.isAppBackground = true;
          // This is called with foreground false and background true.
          QzoneAppStatusManager.getStatusListener().notifyStatusChanged(!(QzoneAppStatusManager.isAppBackground), QzoneAppStatusManager.isAppBackground);

          if (QzoneConfig.getInstance().getConfigLong("QZoneSetting", "UserOnlineTimeReportMethod", 1L) == 1L)
          {
            QZLog.i(TAG, "setAppBackground report");
            UserOnlineInfoRecord.getInstance().onEnterBackground();
          }
        }
      };
    }
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    // Repeated calls queue the same runnable again. removeCallbacks in cancelBackgroundReport
    // removes every pending copy.
    handler.postDelayed(backgroundRunnable, reportDelay);
  }

  private static void cancelBackgroundReport()
  {
    // The handler is created lazily on the main looper, so the runnable always runs on the main
    // thread.
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    if (backgroundRunnable != null) {
      handler.removeCallbacks(backgroundRunnable);
    }

    // The listener is told only on a real change; a cancel while already in the foreground
    // broadcasts nothing.
    if (isAppBackground) {
      isAppBackground = false;
      getStatusListener().notifyStatusChanged(!(isAppBackground), isAppBackground);
    }
  }

  private static void updateProcessStatus(String processName, boolean isForeground)
  {
    if (processStatusMap == null) {
      processStatusMap = new HashMap(3);
    }
    // Marking a process foreground first sets every other entry to false. For example, {main:true,
    // web:false} followed by a foreground update for "web" gives {main:false, web:true}. A
    // background update changes only its own entry.
    if (isForeground)
    {
      Iterator mapIterator = processStatusMap.entrySet().iterator();
      while (mapIterator.hasNext()) {
        Map.Entry entry = (Map.Entry)mapIterator.next();
        entry.setValue(Boolean.valueOf(false));
      }
    }
    processStatusMap.put(processName, Boolean.valueOf(isForeground));
  }

  private static boolean isAnyProcessForeground()
  {
    boolean hasForeground = false;
    if (processStatusMap != null)
    {
      // The result ORs every value, so it is true if any entry is true; a null or empty map gives
      // false. Each entry is also logged.
      Iterator mapIterator = processStatusMap.entrySet().iterator();
      while (mapIterator.hasNext()) {
        Map.Entry entry = (Map.Entry)mapIterator.next();
        QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "process:" + (String)entry.getKey() + ":" + entry.getValue());
        hasForeground |= ((Boolean)entry.getValue()).booleanValue();
      }
    }

    return hasForeground;
  }

  public static void init()
  {
    String TAG = QzoneAppStatusManager.class.getSimpleName();
    QZLog.i(TAG, "init appStatusMgr");
    // Later calls only log and return, so the receiver and the callbacks are registered once per
    // process.
    if (initialized)
      return;
    initialized = true;

    // Only the main process listens; the other processes send these actions from the callbacks
    // below.
    if (Envi.process().isMainProcess()) {
      BroadcastReceiver receiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent != null) {
            String action = intent.getAction();
            String processName = "";
            try {
              // A missing extra gives a null name, which HashMap accepts as a key. The "" default
              // applies only when reading the extra throws.
              processName = intent.getStringExtra("bc_process_name");
            }
            catch (Throwable ignored) {
            }
            if ((action != null) && (action.equals(QzoneAppStatusManager.enterForegroundAction))) {
              QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "receive broadcast," + QzoneAppStatusManager.enterForegroundAction);
              QzoneAppStatusManager.updateProcessStatus(processName, true);
              QzoneAppStatusManager.appEnterForeground();
            }
            else if ((action != null) && (action.equals(QzoneAppStatusManager.enterBackgroundAction))) {
              QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "receive broadcast," + QzoneAppStatusManager.enterBackgroundAction);
              QzoneAppStatusManager.updateProcessStatus(processName, false);
              QzoneAppStatusManager.scheduleBackgroundReport();
            }
          }
        }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction(enterForegroundAction);
      filter.addAction(enterBackgroundAction);
      // Android 13 and later require an export flag. As a not-exported receiver, it gets only
      // broadcasts sent by this app's own processes or the system.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Qzone.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        Qzone.getContext().registerReceiver(receiver, filter);
      }

      QZLog.i(TAG, "proc status broadcast receiver registered");
    }

    // Activity lifecycle callbacks exist only from API level 14.
    if (Build.VERSION.SDK_INT >= 14)
      Qzone.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
          QzoneAppStatusManager.activityStartCount += 1;
          QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "activityStartTimes:" + QzoneAppStatusManager.activityStartCount + ",started:" + activity.toString());
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
          QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "activity onResume " + activity + ",isBackGround=" + QzoneAppStatusManager.isBackground + ",process:" + Envi.process().processName());
          // Only the first resume after a background period flips isBackground and announces the
          // foreground: directly in the main process, by broadcast elsewhere.
          if (QzoneAppStatusManager.isBackground) {
            QzoneAppStatusManager.isBackground = false;

            if (Envi.process().isMainProcess())
            {
              QzoneAppStatusManager.updateProcessStatus(Envi.process().processName(), true);
              QzoneAppStatusManager.appEnterForeground();
            } else {
              Intent intent = new Intent(QzoneAppStatusManager.enterForegroundAction);
              intent.putExtra("bc_process_name", Envi.process().processName());
              Qzone.getContext().sendBroadcast(intent);
            }
          }
          else {
            // A resume while already in the foreground re-marks this process as true, which also
            // sets every other process entry to false.
            QzoneAppStatusManager.updateProcessStatus(Envi.process().processName(), true);
          }
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity) {
          QzoneAppStatusManager.lastStopTime = System.currentTimeMillis();
          QzoneAppStatusManager.activityStopCount += 1;
          QZLog.i(QzoneAppStatusManager.class.getSimpleName(), "activityStopTimes:" + QzoneAppStatusManager.activityStopCount + ",activityStartTimes:" + QzoneAppStatusManager.activityStartCount + ",activity" + activity.toString() + ",isBackground():" + QzoneAppStatusManager.isBackground);

          // The process counts as background when stops catch up with starts. For example: A
          // starts (1), B starts (2), A stops (1), B stops (2); the counts are equal, so
          // isBackground becomes true and both counters reset to 0.
          if ((QzoneAppStatusManager.activityStopCount == QzoneAppStatusManager.activityStartCount) && (!(QzoneAppStatusManager.isBackground)))
          {
            QzoneAppStatusManager.isBackground = true;
            QzoneAppStatusManager.activityStartCount = 0;
            QzoneAppStatusManager.activityStopCount = 0;

            if (!(Envi.process().isMainProcess())) {
              Intent intent = new Intent(QzoneAppStatusManager.enterBackgroundAction);
              intent.putExtra("bc_process_name", Envi.process().processName());
              Qzone.getContext().sendBroadcast(intent);
            } else {
              // Both lifecycle callbacks and the posted runnable run on the main thread, so this
              // map update always lands before the delayed runnable checks the map.
              QzoneAppStatusManager.scheduleBackgroundReport();
              QzoneAppStatusManager.updateProcessStatus(Envi.process().processName(), false);
            }
          }
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }
      });
  }

  /**
   * The listener is created once, using a double-checked lock on the interface class. Its
   * broadcast carries the isAppBackground value under key_app_status.
   */
  private static onAppStatusChangeListener getStatusListener() {
    if (statusListener == null) {
      synchronized (onAppStatusChangeListener.class) {
        if (statusListener == null) {
          statusListener = new onAppStatusChangeListener()
          {
            @Override
            public void notifyStatusChanged(boolean isForeground, boolean isAppBackground) {
              Intent intent = new Intent("app_status_change");
              intent.putExtra("key_app_status", isAppBackground);
              Qzone.getContext().sendBroadcast(intent);
            }
          };
        }
      }
    }
    return statusListener;
  }

  /**
   * At both call sites shown, the two arguments are passed as opposites of each other.
   */
  public static abstract interface onAppStatusChangeListener
  {
    public abstract void notifyStatusChanged(boolean isForeground, boolean isAppBackground);
  }
}
