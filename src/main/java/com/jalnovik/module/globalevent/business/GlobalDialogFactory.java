/*
 * Builds the app-wide alert dialogs by numeric id and decides whether the current screen may show
 * them. onCreateDialog maps each id to a private creator and turns any exception into a null
 * result, so a failing creator yields no dialog. Most creators go through createAlertDialog, which
 * fixes the icon and message gravity and adds only the buttons that have text. Several dialogs
 * change login state: the reinstall variants log out as soon as they are built, while the
 * login-expired and banned dialogs log out through serviceCallback when confirmed.
 */
package com.jalnovik.module.globalevent.business;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syteria.R;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.module.login.ui.QZoneBaseLoginActivity;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.Global;
import com.tencent.base.os.info.WifiDash;
import com.tencent.component.app.ApplicationManager;
import com.tencent.component.app.DialogManager;
import com.tencent.component.plugin.PluginContext;
import com.tencent.component.utils.ToastUtils;
import com.tencent.open.agent.AgentActivity;
import com.tencent.open.agent.EncryTokenActivity;
import com.tencent.sc.activity.SplashActivity;

import dalvik.system.Zygote;

public class GlobalDialogFactory extends DialogManager
{
  /**
   * Passed to LoginManager.logout by the login-expired, banned and browser-reinstall buttons. The
   * up-front reinstall logouts pass null instead.
   */
  private QZoneServiceCallback serviceCallback;

  public GlobalDialogFactory(Application application, QZoneServiceCallback serviceCallback)
  {
    super(application);
    Zygote.class.getName();
    this.serviceCallback = serviceCallback;
  }

  /**
   * Id 2 and any unknown id give null. Resources.NotFoundException and every other exception are
   * logged and also give null. So a null args for ids 3 to 6 fails inside the creator and ends as
   * no dialog rather than a crash.
   */
  protected Dialog onCreateDialog(Activity activity, int id, Bundle args)
  {
    try
    {
      switch (id)
      {
      case 2:
      default:
        return null;
      case 10:
        return createModuleErrorDialog(activity);
      case 1:
        return createLoginExpiredDialog(activity);
      case 9:
        return createUpgradeDialog(activity, args);
      case 8:
        return createThemeUpdateDialog(activity, args);
      case 7:
        return createThemeUpgradeDialog(activity, args);
      case 3:
        return createBannedDialog(activity, args);
      case 4:
        return createReinstallDialogWithBrowser(activity, args);
      case 5:
        return createReinstallDialog(activity, args);
      case 6:
        return createWifiErrorDialog(activity, args);
      }
    }
    catch (Resources.NotFoundException e)
    {
      QZLog.e("DialogManager", e.toString());
      e.printStackTrace();
      return null;
    }
    catch (Exception e)
    {
      QZLog.e("DialogManager", e.toString());
      e.printStackTrace();
      return null;
    }
  }

  public QzoneAlertDialog createAlertDialog(Context context, String title, String message, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener)
  {
    // Message gravity is fixed at 17 for every dialog built through this entry.
    return buildAlertDialog(context, title, message, 17, negativeText, positiveText, negativeListener, positiveListener, cancelListener);
  }

  /**
   * A null or empty button text leaves that button off. A null cancelListener makes the dialog
   * non-cancelable, though callers can still change that afterwards.
   */
  private QzoneAlertDialog buildAlertDialog(Context context, String title, String message, int messageGravity, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener)
  {
    QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setIcon(R.drawable.qz_null_for_game_saxon);
    builder.setMessage(message);
    builder.setMessageGravity(messageGravity);
    if (!TextUtils.isEmpty(negativeText))
      builder.setNegativeButton(negativeText, negativeListener);
    if (!TextUtils.isEmpty(positiveText))
      builder.setPositiveButton(positiveText, positiveListener);
    builder.setOnCancelListener(cancelListener);
    if (cancelListener == null)
      builder.setCancelable(false);
    return builder.create();
  }

  private QzoneAlertDialog createWifiErrorDialog(final Activity paramActivity, Bundle args)
  {
    // removeWifiNetwork treats -1 as no network to remove.
    final int networkId = args.getInt("auth_network_id");
    QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(paramActivity);
    builder.setTitle("WIFI网络似乎有问题");
    builder.setIcon(R.drawable.qz_null_for_game_saxon);
    String ssid = WifiDash.getSSID();
    // Uses the literal WIFI when no SSID is available.
    String message = String.format("检查到你的%s无法连接网络，建议可尝试认证，或直接忽略该WiFi网络", new Object[] { ssid == null ? "WIFI" : ssid });
    builder.setMessage(message);
    builder.setMessageGravity(17);
    // The positive button removes the network, the neutral button opens the auth page, and the
    // negative button only closes the dialog.
    builder.setPositiveButton("忽略", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        GlobalDialogFactory.this.removeWifiNetwork(paramActivity, networkId);
        dialog.dismiss();
      }
    });
    builder.setNeutralButton("认证", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        GlobalDialogFactory.this.openAuthPage(paramActivity);
        dialog.dismiss();
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    });
    builder.setCancelable(false);
    return builder.create();
  }

  private void removeWifiNetwork(Context context, int networkId)
  {
    WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
    // A missing WifiManager or the -1 id skips the call. The result of removeNetwork is not
    // checked.
    if ((wifiManager != null) && (networkId != -1))
      wifiManager.removeNetwork(networkId);
  }

  private void openAuthPage(Activity activity)
  {
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://download.example/z"));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  /**
   * The logout happens while the dialog is built, before the user chooses anything, and with no
   * callback. The negative button calls killAll. The positive button opens reinstall_url, or the
   * default address when it is absent, and leaves the dialog open.
   */
  private QzoneAlertDialog createReinstallDialog(final Activity paramActivity, Bundle args)
  {
    String message = args.getString("reinstall_msg");
    final String reinstallUrl = args.getString("reinstall_url");
    LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
    LoginManager.getInstance().logout(null, false);
    QzoneAlertDialog alertDialog = createAlertDialog(paramActivity, "提示", message, "退出", "下载正式版", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        ApplicationManager.getInstance(Qzone.getContext()).killAll();
      }
    }
    , new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (reinstallUrl != null)
          intent.setData(Uri.parse(reinstallUrl));
        else
          intent.setData(Uri.parse("http://download.example/z"));
        paramActivity.startActivity(intent);
      }
    }
    , null);
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  /**
   * Same up-front logout as createReinstallDialog, but with two differences. The negative button
   * logs out a second time through serviceCallback. A failed browser launch shows a toast instead
   * of throwing, and the dialog is dismissed either way.
   */
  private QzoneAlertDialog createReinstallDialogWithBrowser(final Activity paramActivity, Bundle args)
  {
    String message = args.getString("reinstall_msg");
    final String reinstallUrl = args.getString("reinstall_url");
    LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
    LoginManager.getInstance().logout(null, false);
    QzoneAlertDialog alertDialog = new QzoneAlertDialog.Builder(paramActivity).setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        // A failed dismiss is ignored so the logout below still runs.
        try
        {
          dialog.dismiss();
        }
        catch (Exception e)
        {
        }
        LoginManager.getInstance().logout(GlobalDialogFactory.this.serviceCallback, false);
      }
    }).setPositiveButton("下载正式版", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (reinstallUrl == null)
          intent.setData(Uri.parse("http://download.example/z"));
        else
          intent.setData(Uri.parse(reinstallUrl));
        try
        {
          paramActivity.startActivity(intent);
        }
        catch (Exception e)
        {
          ToastUtils.show(Toast.LENGTH_LONG, paramActivity, "检测到您未安装浏览器，请先安装一款手机浏览器");
        }
        dialog.dismiss();
      }
    }).setTitle("提示").setMessage(message).create();
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  private QzoneAlertDialog createLoginExpiredDialog(Activity activity)
  {
    // The login type switches to requiring a password as soon as the dialog is built, not when it
    // is confirmed.
    LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_REQUIRE_PASSWORD);
    QzoneAlertDialog alertDialog = createAlertDialog(activity, "提示", "登录态异常，请重新登录", null, "确定", null, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        LoginManager.getInstance().logout(GlobalDialogFactory.this.serviceCallback, false);
      }
    }
    , null);
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  private QzoneAlertDialog createModuleErrorDialog(Activity activity)
  {
    QzoneAlertDialog alertDialog = createAlertDialog(activity, "提示", "模块功能异常，请重新启动QQ空间", null, "确定", null, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        ApplicationManager.getInstance(Global.getApplicationContext2()).killAll();
      }
    }
    , null);
    // Overrides the non-cancelable state that buildAlertDialog set for the null cancel listener.
    // So this dialog can be cancelled without calling killAll.
    alertDialog.setCancelable(true);
    return alertDialog;
  }

  private QzoneAlertDialog createBannedDialog(Activity activity, Bundle args)
  {
    // bannedMessage is shown as given. The login type switches to password login only on confirm,
    // just before the logout.
    String message = args.getString("bannedMessage");
    QzoneAlertDialog alertDialog = createAlertDialog(activity, "警告", message, null, activity.getString(R.string.dialog_button_positive), null, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
        LoginManager.getInstance().logout(GlobalDialogFactory.this.serviceCallback, false);
      }
    }
    , null);
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  private QzoneAlertDialog createThemeUpgradeDialog(final Activity paramActivity, Bundle args)
  {
    // On confirm, opens the theme screen with flag 536870912. If that throws, a toast repeats the
    // prompt instead.
    QzoneAlertDialog alertDialog = createAlertDialog(paramActivity, "提示", "您使用的主题已升级，您需要重新下载后才能使用，现在去下载？", "取消", "现在下载", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    }
    , new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        try
        {
          ThemeProxy.impl.getUiInterface().openTheme(paramActivity, 536870912);
        }
        catch (Exception e)
        {
          ToastUtils.show(Toast.LENGTH_LONG, paramActivity, "您使用的主题已升级，您需要重新下载后才能使用。");
        }
        dialog.dismiss();
      }
    }
    , null);
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  private QzoneAlertDialog createThemeUpdateDialog(final Activity paramActivity, Bundle args)
  {
    // Same flow as createThemeUpgradeDialog, with the update wording.
    QzoneAlertDialog alertDialog = createAlertDialog(paramActivity, "提示", "您使用的主题有更新，您可前往商城下载。现在去下载？", "取消", "现在下载", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    }
    , new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        try
        {
          ThemeProxy.impl.getUiInterface().openTheme(paramActivity, 536870912);
        }
        catch (Exception e)
        {
          ToastUtils.show(Toast.LENGTH_LONG, paramActivity, "您使用的主题有更新，您可前往商城下载。");
        }
        dialog.dismiss();
      }
    }
    , null);
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  private Dialog createUpgradeDialog(Activity activity, Bundle args)
  {
    QZLog.d("incrementalupdate", "qzone update createUpgrade dialog");
    // Creation is handed entirely to the upgrade module's UI, which receives args unchanged.
    return UpgradeProxy.instance.getUiInterface().createDialog(activity, args);
  }

  /**
   * Returns false when there is no current activity, or when it is a plugin, agent, token, splash,
   * sync-account or login screen. Otherwise a dialog is allowed unless the intent's mqqflag equals
   * 1; a null intent or an absent extra allows it. Example: an activity started with mqqflag 0
   * returns true.
   */
  public static boolean shouldShowGlobalDialog()
  {
    Activity activity = QZoneActivityManager.getInstance().getCurrentActivity();
    if (activity == null)
      return false;
    if ((activity instanceof PluginContext))
      return false;
    if ((activity instanceof AgentActivity))
      return false;
    if ((activity instanceof EncryTokenActivity))
      return false;
    if ((activity instanceof SplashActivity))
      return false;
    if (SchemeProxy.INSTANCE.getUiInterface().isInstanceQzoneSyncAccountActivity(activity))
      return false;
    if ((activity instanceof QZoneBaseLoginActivity))
      return false;
    Intent intent = activity.getIntent();
    return (intent == null) || (intent.getIntExtra("mqqflag", 0) != 1);
  }

  /**
   * True only when a current activity exists and it is not a login activity. A null activity
   * returns false.
   */
  public static boolean isTopActivityNotLogin()
  {
    Activity activity = QZoneActivityManager.getInstance().getCurrentActivity();
    return (activity != null) && (!(activity instanceof QZoneBaseLoginActivity));
  }
}
