/*
 * Runs control commands that clear caches or app data, log out, restart the app or open a URL, all
 * on one background handler thread. A message with what 1 goes through dispatchCommand, which
 * either executes the command at once or first shows a confirmation dialog on the root activity's
 * UI thread. Confirming posts the same Control back as what 2, which executeCommand handles
 * directly. The single open prompt is kept in currentDialog, so a new prompt or a logout closes
 * the previous one.
 */
package com.jalnovik.module.globalevent.business;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.QzoneExit;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.WnsNetworkAgent;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.proxy.feed.FeedProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.Global;
import com.tencent.component.app.ApplicationManager;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.wns.account.AccountDB;

import dalvik.system.Zygote;

import java.util.Map;

public class AppTerminal
{
  /**
   * The holder's create method builds an AppTerminal from the Context passed to it.
   */
  private static final Singleton<AppTerminal, Context> instanceHolder = new Singleton<AppTerminal, Context>()
  {
    {
      Zygote.class.getName();
    }

    protected AppTerminal create(Context context)
    {
      return new AppTerminal(context);
    }
  };
  private Context context;
  /**
   * Holds the prompt currently on screen, or null. showAlertDialog replaces it and command 4
   * closes it.
   */
  private Dialog currentDialog;
  /**
   * Bound to the shared named background thread, so commands run one after another in the order
   * they were posted.
   */
  private Handler handler;
  private Handler.Callback messageCallback = new Handler.Callback()
  {
    {
      Zygote.class.getName();
    }

    // A message with what 1 goes to dispatchCommand, which may prompt first. what 2 executes at
    // once. Any other what returns false, so the message counts as unhandled. Case 1 has no body
    // and falls out of the switch to the dispatch call.
    public boolean handleMessage(Message msg)
    {
      QZLog.i("AppTerminal", "recv msg " + msg);
      switch (msg.what)
      {
      default:
        return false;
      case 2:
        AppTerminal.this.executeCommand((AppTerminal.Control)msg.obj);
        return true;
      case 1:
      }
      AppTerminal.this.dispatchCommand((AppTerminal.Control)msg.obj);
      return true;
    }
  };

  private AppTerminal(Context context)
  {
    Zygote.class.getName();
    this.context = context;
    this.handler = new BaseHandler(HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread").getLooper(), this.messageCallback);
  }

  /**
   * Posts the control as what 2, so a confirmed command skips the prompt. A null control is
   * dropped.
   */
  private void sendControl(Control control)
  {
    if (control != null)
      this.handler.obtainMessage(2, control).sendToTarget();
  }

  // Commands 1-4 run at once, commands 5-7 ask the user for confirmation first.
  private void dispatchCommand(Control control)
  {
    switch (control.cmd)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      executeCommand(control);
      break;
    case 5:
    case 6:
    case 7:
      showAlertDialog(control, true);
      break;
    default:
      QZLog.w("AppTerminal", "unknown ctrl cmd " + control.cmd);
    }
  }

  /**
   * Runs on the handler thread. Example: cmd 5 schedules a restart 1000 ms ahead and then exits at
   * once.
   */
  private void executeCommand(Control control)
  {
    switch (control.cmd)
    {
    case 1:
      FeedProxy.instance.getServiceInterface().clearAllCache();
      break;
    case 2:
      FeedProxy.instance.getServiceInterface().clearUserCache(LoginManager.getInstance().getUin());
      break;
    case 3:
      // Requests a data clear with false. The app exits immediately only when it is in the
      // background; in the foreground it only raises needKillSelf.
      QZoneSafeMode.getInstance().requestClearAppData(false);
      if (!ApplicationManager.getInstance(Global.getApplicationContext2()).isForeground())
      {
        QzoneExit.exitQzone(null, false);
        break;
      }
      WnsNetworkAgent.needKillSelf = true;
      break;
    case 4:
    {
      // Clears both the WNS login data and the stored account info for the current account, and
      // closes any open prompt, before notifying the network agent.
      String account = LoginManager.getInstance().getAccount();
      WnsClientInn.getInstance().getWnsClient().clearLoginData(account);
      AccountDB.clearAccountInfo(account);
      if ((this.currentDialog != null) && (this.currentDialog.isShowing()))
      {
        this.currentDialog.dismiss();
        this.currentDialog = null;
      }
      WnsNetworkAgent.getInstance().notify(11, Integer.valueOf(15));
      break;
    }
    case 5:
      QzoneExit.scheduleRestart(this.context, 1000L);
      QzoneExit.exitQzone(null, false);
      break;
    case 6:
    {
      String url = control.data.get("key_url");
      // A missing or empty key_url, or a URL that no installed activity can handle, makes this
      // command do nothing.
      if (!TextUtils.isEmpty(url))
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(this.context.getPackageManager()) != null)
        {
          this.context.startActivity(intent);
        }
      }
      break;
    }
    case 7:
      // ActivityManager.clearApplicationUserData exists only from API 19. Older releases fall back
      // to a requested clear followed by a 1000 ms restart and exit.
      if (Build.VERSION.SDK_INT >= 19)
      {
        ActivityManager activityManager = (ActivityManager)this.context.getSystemService("activity");
        activityManager.clearApplicationUserData();
        break;
      }
      QZoneSafeMode.getInstance().requestClearAppData(true);
      QzoneExit.scheduleRestart(this.context, 1000L);
      QzoneExit.exitQzone(null, false);
      break;
    default:
      QZLog.e("AppTerminal", "unknown ctrl cmd " + control.cmd);
    }
  }

  /**
   * paramBoolean true makes the prompt non-cancelable and leaves out the negative button, so
   * confirming is the only choice; dispatchCommand always passes true. If there is no root
   * activity, or it is finishing, nothing is shown and the command never runs.
   */
  private void showAlertDialog(final Control paramControl, final boolean paramBoolean)
  {
    final Activity localActivity = QZoneActivityManager.getInstance().getRootActivity();
    if ((localActivity == null) || (localActivity.isFinishing()))
      return;
    localActivity.runOnUiThread(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      public void run()
      {
        String message = paramControl.data.get("key_desc");
        // An empty or missing key_desc skips the prompt, so the command is not executed at all.
        if (TextUtils.isEmpty(message))
          return;
        if ((AppTerminal.this.currentDialog != null) && (AppTerminal.this.currentDialog.isShowing()))
        {
          AppTerminal.this.currentDialog.dismiss();
          AppTerminal.this.currentDialog = null;
        }
        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(localActivity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(!paramBoolean);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          public void onClick(DialogInterface dialog, int which)
          {
            AppTerminal.this.sendControl(paramControl);
          }
        });
        if (!paramBoolean)
          builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
          {
            {
              Zygote.class.getName();
            }

            public void onClick(DialogInterface dialog, int which)
            {
            }
          });
        AppTerminal.this.currentDialog = builder.create();
        AppTerminal.this.currentDialog.show();
      }
    });
  }

  public static final class Control
  {
    public int cmd;
    /**
     * Extra string arguments for the command. key_url and key_desc are read from here.
     */
    public Map<String, String> data = new ArrayMap<>(4);

    public Control()
    {
      Zygote.class.getName();
    }

    public String toString()
    {
      return "ctrl:[cmd = " + this.cmd + ", data = " + this.data + "]";
    }
  }
}
