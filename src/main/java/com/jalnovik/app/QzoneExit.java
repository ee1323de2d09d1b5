/*
 * Shuts the app down, either on demand or through a broadcast, and can schedule a relaunch. A
 * broadcast whose "cmd" extra is 1 reaches onReceive and runs exitQzone. exitWithConfirm first
 * shows a dialog that reads and saves a per-account keep-push preference through the shared static
 * keepPush flag. exitQzone finishes activities, cancels notifications, flushes reports, moves the
 * task back and opens the home screen. It then posts a message that the main-looper handler acts
 * on 200 ms later by killing processes. scheduleRestart is separate: it sets an alarm that
 * relaunches the app's launch activity.
 */
package com.jalnovik.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.CompoundButton;

import com.syteria.R;
import com.jalnovik.component.report.click.ClickReportServer;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.qqmusic.QQMusicProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.Ext;
import com.tencent.component.app.ApplicationManager;
import com.tencent.component.network.downloader.report.BusinessReport;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

public class QzoneExit
  extends BroadcastReceiver
{
  /**
   * The simple class name, so log lines read "QzoneExit".
   */
  private static final String LOG_TAG = QzoneExit.class.getSimpleName();
  /**
   * Shared between showExitDialog and its two listeners. It is reloaded from preferences each time
   * the dialog opens, changed by the checkbox, and saved and passed on by the positive button.
   */
  private static boolean keepPush = true;
  /**
   * Bound to the main looper, so the delayed kill in handleMessage runs on the UI thread after
   * exitQzone has returned.
   */
  private static Handler handler = new BaseHandler(Looper.getMainLooper())
  {
    {
      Zygote.class.getName();
    }
    
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      // Matches the what value that exitQzone sets; any other message falls through to default and
      // does nothing.
      case 1000167: 
        // Keep-push path: finishes activities, then passes the WNS client's service pid to
        // killAll.
        if (msg.arg1 == 1)
        {
          QZoneActivityManager.getInstance().exitQZone();
          int servicePid = WnsClientInn.getInstance().getWnsClient().getServicePid();
          ApplicationManager.getInstance(com.tencent.component.Ext.getContext()).killAll(new int[] { servicePid });
          break;
        }
        // Full-stop path: finishes activities, stops the network engine, then calls killAll with
        // no pid list.
        if (msg.arg1 == 2)
        {
          QZoneActivityManager.getInstance().exitQZone();
          NetworkEngine.getInstance().stop(com.tencent.component.Ext.getContext());
          ApplicationManager.getInstance(com.tencent.component.Ext.getContext()).killAll();
        }
        break;
      default: 
        break;
      }
    }
  };
  
  public QzoneExit()
  {
    Zygote.class.getName();
  }
  
  /**
   * A null intent is ignored. A missing "cmd" yields -1, and an exception while reading it yields
   * 0. Only 1 acts, calling exitQzone with no activity and keepPushRunning false, so no task is
   * moved back and the full-stop kill path runs.
   */
  public void onReceive(Context context, Intent intent)
  {
    if (intent == null) {
      return;
    }
    int cmd;
    try
    {
      cmd = intent.getIntExtra("cmd", -1);
    }
    catch (Exception e)
    {
      QZLog.e(LOG_TAG, "getIntent failed in onReceive", e);
      cmd = 0;
    }
    switch (cmd)
    {
    case 1: 
      exitQzone(null, false);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Does nothing for a null context. The target class is set against Qzone.getContext(), but the
   * broadcast is sent through the given context.
   */
  public static void sendExitBroadcast(Context context)
  {
    if (context == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setClass(Qzone.getContext(), QzoneExit.class);
    intent.putExtra("cmd", 1);
    context.sendBroadcast(intent);
  }
  
  /**
   * Delays under 500 ms are raised to 500. For example, 100 becomes 500, while 2000 stays 2000.
   */
  public static void scheduleRestart(Context context, long delayMs)
  {
    if (context == null) {
      return;
    }
    long delay = delayMs;
    if (delayMs < 500L) {
      delay = 500L;
    }
    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
    // FLAG_UPDATE_CURRENT: a repeated call replaces the extras of the pending
    // launch intent instead of creating another one.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // ELAPSED_REALTIME: the time counts from boot, so wall-clock changes do not
    // move it; it does not wake the device.
    alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
  }
  
  /**
   * Passes false, so the dialog shows no checkbox and confirming reuses the stored preference
   * unchanged.
   */
  public static void exitWithConfirm(Activity activity)
  {
    showExitDialog(activity, false);
  }
  
  private static void showExitDialog(final Activity paramActivity, boolean showKeepPushOption)
  {
    // Read per logged-in account (uin), defaulting to true when nothing is stored yet.
    keepPush = PreferenceManager.getDefaultPreference(paramActivity, LoginManager.getInstance().getUin()).getBoolean("QZoneExit_KeepPush", true);
    QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(paramActivity);
    builder.setTitle(R.string.menu_exit);
    builder.setIcon(R.drawable.qz_null_for_game_saxon);
    builder.setMessage(com.tencent.component.Ext.getContext().getResources().getString(R.string.exit_comfrim));
    builder.setMessageGravity(3);
    builder.setNegativeButton(R.string.dialog_button_negative, null);
    if (showKeepPushOption) {
      builder.setCheckBox(paramActivity.getResources().getString(R.string.exit_receive_push), keepPush, new CompoundButton.OnCheckedChangeListener()
      {
        {
          Zygote.class.getName();
        }
        
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          // Only updates the static flag; nothing is saved until the positive button is pressed.
          QzoneExit.keepPush = isChecked;
        }
      });
    }
    builder.setPositiveButton(R.string.dialog_button_positive, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClick(DialogInterface dialog, int which)
      {
        // commit() writes synchronously, so the choice is on disk before exitQzone schedules the
        // process kill.
        PreferenceManager.getDefaultPreference(com.tencent.component.Ext.getContext(), LoginManager.getInstance().getUin()).edit().putBoolean("QZoneExit_KeepPush", QzoneExit.keepPush).commit();
        QzoneExit.exitQzone(paramActivity, QzoneExit.keepPush);
      }
    });
    builder.create().show();
  }
  
  /**
   * A null activity skips moving the task back, but everything else still runs. The kill path
   * depends only on keepPushRunning.
   */
  public static void exitQzone(Activity activity, boolean keepPushRunning)
  {
    QZLog.i(LOG_TAG, "exitQzone");
    QZoneActivityManager.getInstance().exitQZone();
    cancelNotifications();
    // Each failure in the release, event or report calls is swallowed so that the exit continues.
    // Because they share one try block, a throw also skips the calls after it.
    try
    {
      QQMusicProxy.instance.getServiceInterface().release();
      EventCenter.getInstance().post(new EventSource("login", activity), 6);
      BusinessReport.uploadReportImmediately(0, 1);
      ClickReportServer.reportTotalForegroundTime();
      ClickReportServer.startReportImediately();
    }
    catch (Throwable t) {}
    if (activity != null)
    {
      // Climbs from a child activity to its topmost parent so the call below acts on the outer
      // activity.
      while (activity.getParent() != null) {
        activity = activity.getParent();
      }
      try
      {
        // Passing true moves the whole task back even when this activity is not the task root.
        activity.moveTaskToBack(true);
      }
      catch (Throwable t) {}
    }
    Intent homeIntent = new Intent("android.intent.action.MAIN");
    homeIntent.addCategory("android.intent.category.HOME");
    // NEW_TASK is required because the
    // launch uses a non-activity context.
    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    try
    {
      // Started from the application context, which is why NEW_TASK is set above; a failure is
      // swallowed so the kill is still scheduled.
      com.tencent.component.Ext.getContext().startActivity(homeIntent);
    }
    catch (Throwable t) {}
    // arg1 is 1 when push is to be kept, 2 otherwise
    Message msg = new Message();
    msg.what = 1000167;
    if (keepPushRunning)
    {
      msg.arg1 = 1;
      // Both branches use the same 200 ms delay; only arg1 differs.
      handler.sendMessageDelayed(msg, 200L);
    }
    else
    {
      msg.arg1 = 2;
      handler.sendMessageDelayed(msg, 200L);
    }
  }
  
  public static void cancelNotifications()
  {
    // Guards against a null service before cancelling every notification this app has posted.
    NotificationManager notificationManager = (NotificationManager)com.tencent.component.Ext.getContext().getSystemService("notification");
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }
}
