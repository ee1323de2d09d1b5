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

/**
 * Receives the exit command broadcast and also drives the in-app exit flow; the actual process
 * kill is deferred to a main-thread handler.
 */
public class QzoneExit
  extends BroadcastReceiver
{
  private static final String LOG_TAG = QzoneExit.class.getSimpleName();
  private static boolean keepPush = true;
  /**
   * Bound to the main looper so the delayed kill runs on the UI thread after the home screen has
   * been brought up.
   */
  private static Handler handler = new BaseHandler(Looper.getMainLooper())
  {
    {
      Zygote.class.getName();
    }
    
    public void handleMessage(Message paramAnonymousMessage)
    {
      super.handleMessage(paramAnonymousMessage);
      switch (paramAnonymousMessage.what)
      {
      // arg1 1 kills every process except the one whose pid comes from getServicePid(); arg1 2
      // stops the network engine and kills everything. Any other arg1 is ignored.
      case 1000167: 
        if (paramAnonymousMessage.arg1 == 1)
        {
          QZoneActivityManager.getInstance().exitQZone();
          // This pid is passed to killAll as the one to spare, which is what lets push keep
          // running after exit.
          int i = WnsClientInn.getInstance().getWnsClient().getServicePid();
          ApplicationManager.getInstance(com.tencent.component.Ext.getContext()).killAll(new int[] { i });
          break;
        }
        if (paramAnonymousMessage.arg1 == 2)
        {
          QZoneActivityManager.getInstance().exitQZone();
          // The network engine is stopped before the processes are killed.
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
  
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent == null) {
      return;
    }
    int i;
    try
    {
      // A broadcast without "cmd" yields -1 and falls to the default branch, doing nothing.
      i = paramIntent.getIntExtra("cmd", -1);
    }
    catch (Exception localException)
    {
      QZLog.e(LOG_TAG, "getIntent failed in onReceive", localException);
      // A failed read maps to 0, which is also a no-op, so a bad extra never triggers an exit.
      i = 0;
    }
    switch (i)
    {
    case 1: 
      // A broadcast exit has no activity to move back and never keeps push, so arg1 ends up as 2.
      exitQzone(null, false);
      break;
    default: 
      break;
    }
  }
  
  public static void sendExitBroadcast(Context paramContext)
  {
    if (paramContext == null) {
      return;
    }
    Intent localIntent = new Intent();
    // The target class is resolved against the application context, while the broadcast is sent
    // through the caller's context.
    localIntent.setClass(Qzone.getContext(), QzoneExit.class);
    localIntent.putExtra("cmd", 1);
    paramContext.sendBroadcast(localIntent);
  }
  
  public static void scheduleRestart(Context paramContext, long paramLong)
  {
    if (paramContext == null) {
      return;
    }
    // The delay is clamped to at least 500 ms; for example, a request of 100 becomes 500.
    long l = paramLong;
    if (paramLong < 500L) {
      l = 500L;
    }
    Intent localIntent = paramContext.getPackageManager().getLaunchIntentForPackage(paramContext.getPackageName());
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    // 134217728 is FLAG_UPDATE_CURRENT, so a repeated call replaces the extras of the pending
    // launch intent instead of creating another one.
    PendingIntent localPendingIntent = PendingIntent.getActivity(paramContext, 0, localIntent, 134217728);
    // Type 3 is ELAPSED_REALTIME_WAKEUP: the time counts from boot, so wall-clock changes do not
    // move it, and it wakes the device.
    localAlarmManager.set(3, SystemClock.elapsedRealtime() + l, localPendingIntent);
  }
  
  /**
   * Passes false, so the keep-push checkbox is not shown and the stored keepPush value is reused
   * unchanged.
   */
  public static void exitWithConfirm(Activity paramActivity)
  {
    showExitDialog(paramActivity, false);
  }
  
  private static void showExitDialog(final Activity paramActivity, boolean paramBoolean)
  {
    // The value is read per account uin and defaults to true, so push is kept unless the user
    // turned it off earlier.
    keepPush = PreferenceManager.getDefaultPreference(paramActivity, LoginManager.getInstance().getUin()).getBoolean("QZoneExit_KeepPush", true);
    QzoneAlertDialog.Builder localBuilder = new QzoneAlertDialog.Builder(paramActivity);
    localBuilder.setTitle(R.string.menu_exit);
    localBuilder.setIcon(R.drawable.qz_null_for_game_saxon);
    localBuilder.setMessage(com.tencent.component.Ext.getContext().getResources().getString(R.string.exit_comfrim));
    localBuilder.setMessageGravity(3);
    localBuilder.setNegativeButton(R.string.dialog_button_negative, null);
    if (paramBoolean) {
      localBuilder.setCheckBox(paramActivity.getResources().getString(R.string.exit_receive_push), keepPush, new CompoundButton.OnCheckedChangeListener()
      {
        {
          Zygote.class.getName();
        }
        
        public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean)
        {
          // Only the static field changes here; the value is saved only when the user confirms.
          QzoneExit.keepPush = paramAnonymousBoolean;
        }
      });
    }
    localBuilder.setPositiveButton(R.string.dialog_button_positive, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }
      
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        // The choice is saved before exiting; commit writes synchronously so the value is stored
        // before the processes die.
        PreferenceManager.getDefaultPreference(com.tencent.component.Ext.getContext(), LoginManager.getInstance().getUin()).edit().putBoolean("QZoneExit_KeepPush", QzoneExit.keepPush).commit();
        QzoneExit.exitQzone(paramActivity, QzoneExit.keepPush);
      }
    });
    localBuilder.create().show();
  }
  
  public static void exitQzone(Activity paramActivity, boolean paramBoolean)
  {
    QZLog.i(LOG_TAG, "exitQzone");
    QZoneActivityManager.getInstance().exitQZone();
    cancelNotifications();
    // Cleanup and reporting are best-effort; a failure in any of these steps must not block the
    // exit.
    try
    {
      QQMusicProxy.instance.getServiceInterface().release();
      EventCenter.getInstance().post(new EventSource("login", paramActivity), 6);
      BusinessReport.uploadReportImmediately(0, 1);
      ClickReportServer.reportTotalForegroundTime();
      ClickReportServer.startReportImediately();
    }
    catch (Throwable localThrowable) {}
    if (paramActivity != null)
    {
      // For an embedded child activity, the outermost parent owns the task, so that is the one
      // moved back.
      while (paramActivity.getParent() != null) {
        paramActivity = paramActivity.getParent();
      }
      try
      {
        paramActivity.moveTaskToBack(true);
      }
      catch (Throwable localThrowable) {}
    }
    Intent localIntent = new Intent("android.intent.action.MAIN");
    localIntent.addCategory("android.intent.category.HOME");
    // 872415232 is NEW_TASK | CLEAR_TOP | RESET_TASK_IF_NEEDED; NEW_TASK is required because the
    // launch uses a non-activity context.
    localIntent.setFlags(872415232);
    try
    {
      com.tencent.component.Ext.getContext().startActivity(localIntent);
    }
    catch (Throwable localThrowable) {}
    // arg1 is 1 when push is to be kept, 2 otherwise
    Message localMessage = new Message();
    localMessage.what = 1000167;
    if (paramBoolean)
    {
      localMessage.arg1 = 1;
      // The 200 ms delay gives the home screen and the reports time to start before the processes
      // are killed.
      handler.sendMessageDelayed(localMessage, 200L);
    }
    else
    {
      localMessage.arg1 = 2;
      handler.sendMessageDelayed(localMessage, 200L);
    }
  }
  
  public static void cancelNotifications()
  {
    NotificationManager localNotificationManager = (NotificationManager)com.tencent.component.Ext.getContext().getSystemService("notification");
    if (localNotificationManager != null) {
      localNotificationManager.cancelAll();
    }
  }
}
