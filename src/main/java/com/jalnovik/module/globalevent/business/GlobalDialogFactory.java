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
  private QZoneServiceCallback serviceCallback;

  public GlobalDialogFactory(Application paramApplication, QZoneServiceCallback paramQZoneServiceCallback)
  {
    super(paramApplication);
    Zygote.class.getName();
    this.serviceCallback = paramQZoneServiceCallback;
  }

  /**
   * Ids 1 and 3 to 10 map to builders; 2 and unknown ids yield null. Any exception while building,
   * including a missing resource, is logged and also yields null, so no dialog is shown.
   */
  protected Dialog onCreateDialog(Activity paramActivity, int paramInt, Bundle paramBundle)
  {
    try
    {
      switch (paramInt)
      {
      case 2:
      default:
        return null;
      case 10:
        return createModuleErrorDialog(paramActivity);
      case 1:
        return createLoginExpiredDialog(paramActivity);
      case 9:
        return createUpgradeDialog(paramActivity, paramBundle);
      case 8:
        return createThemeUpdateDialog(paramActivity, paramBundle);
      case 7:
        return createThemeUpgradeDialog(paramActivity, paramBundle);
      case 3:
        return createBannedDialog(paramActivity, paramBundle);
      case 4:
        return createReinstallDialogWithBrowser(paramActivity, paramBundle);
      case 5:
        return createReinstallDialog(paramActivity, paramBundle);
      case 6:
        return createWifiErrorDialog(paramActivity, paramBundle);
      }
    }
    catch (Resources.NotFoundException localNotFoundException)
    {
      QZLog.e("DialogManager", localNotFoundException.toString());
      localNotFoundException.printStackTrace();
      return null;
    }
    catch (Exception localException)
    {
      QZLog.e("DialogManager", localException.toString());
      localException.printStackTrace();
      return null;
    }
  }

  public QzoneAlertDialog createAlertDialog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    // 17 is the value of Gravity.CENTER, so the message is centered. Argument order is title,
    // message, negative label, positive label, negative listener, positive listener, cancel
    // listener.
    return buildAlertDialog(paramContext, paramString1, paramString2, 17, paramString3, paramString4, paramOnClickListener1, paramOnClickListener2, paramOnCancelListener);
  }

  private QzoneAlertDialog buildAlertDialog(Context paramContext, String paramString1, String paramString2, int paramInt, String paramString3, String paramString4, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    QzoneAlertDialog.Builder localBuilder = new QzoneAlertDialog.Builder(paramContext);
    localBuilder.setTitle(paramString1);
    localBuilder.setIcon(R.drawable.qz_null_for_game_saxon);
    localBuilder.setMessage(paramString2);
    localBuilder.setMessageGravity(paramInt);
    // A button is left out when its label is null or empty.
    if (!TextUtils.isEmpty(paramString3))
      localBuilder.setNegativeButton(paramString3, paramOnClickListener1);
    if (!TextUtils.isEmpty(paramString4))
      localBuilder.setPositiveButton(paramString4, paramOnClickListener2);
    localBuilder.setOnCancelListener(paramOnCancelListener);
    // Without a cancel listener, back cannot dismiss the dialog.
    if (paramOnCancelListener == null)
      localBuilder.setCancelable(false);
    return localBuilder.create();
  }

  private QzoneAlertDialog createWifiErrorDialog(final Activity paramActivity, Bundle paramBundle)
  {
    // Bundle.getInt yields 0 when the key is absent. Only -1 is skipped by removeWifiNetwork.
    final int networkId = paramBundle.getInt("auth_network_id");
    QzoneAlertDialog.Builder localBuilder = new QzoneAlertDialog.Builder(paramActivity);
    localBuilder.setTitle("WIFI网络似乎有问题");
    localBuilder.setIcon(R.drawable.qz_null_for_game_saxon);
    String str1 = WifiDash.getSSID();
    // A null SSID is shown as "WIFI".
    String str2 = String.format("检查到你的%s无法连接网络，建议可尝试认证，或直接忽略该WiFi网络", new Object[] { str1 == null ? "WIFI" : str1 });
    localBuilder.setMessage(str2);
    localBuilder.setMessageGravity(17);
    localBuilder.setPositiveButton("忽略", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        GlobalDialogFactory.this.removeWifiNetwork(paramActivity, networkId);
        paramAnonymousDialogInterface.dismiss();
      }
    });
    localBuilder.setNeutralButton("认证", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        GlobalDialogFactory.this.openAuthPage(paramActivity);
        paramAnonymousDialogInterface.dismiss();
      }
    });
    localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        paramAnonymousDialogInterface.dismiss();
      }
    });
    // The user must pick one of the three buttons.
    localBuilder.setCancelable(false);
    return localBuilder.create();
  }

  private void removeWifiNetwork(Context paramContext, int paramInt)
  {
    WifiManager localWifiManager = (WifiManager)paramContext.getSystemService("wifi");
    // -1 is the id WifiManager reports for no network, so nothing is removed.
    if ((localWifiManager != null) && (paramInt != -1))
      localWifiManager.removeNetwork(paramInt);
  }

  private void openAuthPage(Activity paramActivity)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://download.example/z"));
    // FLAG_ACTIVITY_NEW_TASK, as in the other VIEW intents.
    localIntent.addFlags(268435456);
    paramActivity.startActivity(localIntent);
  }

  private QzoneAlertDialog createReinstallDialog(final Activity paramActivity, Bundle paramBundle)
  {
    String str1 = paramBundle.getString("reinstall_msg");
    final String reinstallUrl = paramBundle.getString("reinstall_url");
    // Logout and the switch to password login happen when the dialog is built, before the user
    // sees it.
    LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
    LoginManager.getInstance().logout(null, false);
    QzoneAlertDialog localQzoneAlertDialog = createAlertDialog(paramActivity, "提示", str1, "退出", "下载正式版", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        paramAnonymousDialogInterface.dismiss();
        // Exit kills every activity. Download opens reinstall_url, or the fixed download address
        // when it is null.
        ApplicationManager.getInstance(Qzone.getContext()).killAll();
      }
    }
    , new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        Intent localIntent = new Intent("android.intent.action.VIEW");
        if (reinstallUrl != null)
          localIntent.setData(Uri.parse(reinstallUrl));
        else
          localIntent.setData(Uri.parse("http://download.example/z"));
        paramActivity.startActivity(localIntent);
      }
    }
    , null);
    // Back cannot close it, so the user must pick exit or download.
    localQzoneAlertDialog.setCancelable(false);
    return localQzoneAlertDialog;
  }

  private QzoneAlertDialog createReinstallDialogWithBrowser(final Activity paramActivity, Bundle paramBundle)
  {
    String str1 = paramBundle.getString("reinstall_msg");
    final String reinstallUrl = paramBundle.getString("reinstall_url");
    // As in createReinstallDialog, the logout runs at build time. The cancel button logs out
    // again, this time with serviceCallback.
    LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
    LoginManager.getInstance().logout(null, false);
    QzoneAlertDialog localQzoneAlertDialog = new QzoneAlertDialog.Builder(paramActivity).setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        // A failing dismiss is swallowed so the logout below still runs.
        try
        {
          paramAnonymousDialogInterface.dismiss();
        }
        catch (Exception localException)
        {
        }
        LoginManager.getInstance().logout(GlobalDialogFactory.this.serviceCallback, false);
      }
    }).setPositiveButton("下载正式版", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        Intent localIntent = new Intent("android.intent.action.VIEW");
        if (reinstallUrl == null)
          localIntent.setData(Uri.parse("http://download.example/z"));
        else
          localIntent.setData(Uri.parse(reinstallUrl));
        try
        {
          // startActivity throws when no app handles the URL; a toast asks for a browser instead.
          paramActivity.startActivity(localIntent);
        }
        catch (Exception localException)
        {
          ToastUtils.show(1, paramActivity, "检测到您未安装浏览器，请先安装一款手机浏览器");
        }
        paramAnonymousDialogInterface.dismiss();
      }
    }).setTitle("提示").setMessage(str1).create();
    localQzoneAlertDialog.setCancelable(false);
    return localQzoneAlertDialog;
  }

  private QzoneAlertDialog createLoginExpiredDialog(Activity paramActivity)
  {
    // The login type changes at build time. Logout itself waits for the user's confirm.
    LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_REQUIRE_PASSWORD);
    String str2 = "提示";
    String str3 = "登录态异常，请重新登录";
    String str4 = null;
    String str5 = "确定";
    DialogInterface.OnClickListener localOnClickListener1 = null;
    QzoneAlertDialog localQzoneAlertDialog = createAlertDialog(paramActivity, str2, str3, str4, str5, localOnClickListener1, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        LoginManager.getInstance().logout(GlobalDialogFactory.this.serviceCallback, false);
      }
    }
    , null);
    localQzoneAlertDialog.setCancelable(false);
    return localQzoneAlertDialog;
  }

  private QzoneAlertDialog createModuleErrorDialog(Activity paramActivity)
  {
    QzoneAlertDialog localQzoneAlertDialog = createAlertDialog(paramActivity, "提示", "模块功能异常，请重新启动QQ空间", null, "确定", null, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        ApplicationManager.getInstance(Global.getApplicationContext2()).killAll();
      }
    }
    , null);
    // Unlike the others, this dialog can be closed with back, which skips killAll.
    localQzoneAlertDialog.setCancelable(true);
    return localQzoneAlertDialog;
  }

  private QzoneAlertDialog createBannedDialog(Activity paramActivity, Bundle paramBundle)
  {
    String str = paramBundle.getString("bannedMessage");
    QzoneAlertDialog localQzoneAlertDialog = createAlertDialog(paramActivity, "警告", str, null, paramActivity.getString(R.string.dialog_button_positive), null, new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        // Confirming forces password login before logging out with serviceCallback.
        LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
        LoginManager.getInstance().logout(GlobalDialogFactory.this.serviceCallback, false);
      }
    }
    , null);
    localQzoneAlertDialog.setCancelable(false);
    return localQzoneAlertDialog;
  }

  private QzoneAlertDialog createThemeUpgradeDialog(final Activity paramActivity, Bundle paramBundle)
  {
    String str = "提示";
    QzoneAlertDialog localQzoneAlertDialog = createAlertDialog(paramActivity, str, "您使用的主题已升级，您需要重新下载后才能使用，现在去下载？", "取消", "现在下载", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        paramAnonymousDialogInterface.dismiss();
      }
    }
    , new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        // If the theme store cannot open, a toast repeats the message. The dialog is dismissed
        // either way.
        try
        {
          ThemeProxy.impl.getUiInterface().openTheme(paramActivity, 536870912);
        }
        catch (Exception localException)
        {
          ToastUtils.show(1, paramActivity, "您使用的主题已升级，您需要重新下载后才能使用。");
        }
        paramAnonymousDialogInterface.dismiss();
      }
    }
    , null);
    localQzoneAlertDialog.setCancelable(false);
    return localQzoneAlertDialog;
  }

  private QzoneAlertDialog createThemeUpdateDialog(final Activity paramActivity, Bundle paramBundle)
  {
    String str = "提示";
    QzoneAlertDialog localQzoneAlertDialog = createAlertDialog(paramActivity, str, "您使用的主题有更新，您可前往商城下载。现在去下载？", "取消", "现在下载", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        paramAnonymousDialogInterface.dismiss();
      }
    }
    , new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        try
        {
          ThemeProxy.impl.getUiInterface().openTheme(paramActivity, 536870912);
        }
        catch (Exception localException)
        {
          ToastUtils.show(1, paramActivity, "您使用的主题有更新，您可前往商城下载。");
        }
        paramAnonymousDialogInterface.dismiss();
      }
    }
    , null);
    localQzoneAlertDialog.setCancelable(false);
    return localQzoneAlertDialog;
  }

  private Dialog createUpgradeDialog(Activity paramActivity, Bundle paramBundle)
  {
    QZLog.d("incrementalupdate", "qzone update createUpgrade dialog");
    // The upgrade dialog comes entirely from the upgrade UI interface and receives the caller's
    // bundle.
    return UpgradeProxy.instance.getUiInterface().createDialog(paramActivity, paramBundle);
  }

  /**
   * False when there is no current activity, or it is a plugin, agent, token, splash, sync-account
   * or login screen. Also false when it was started with mqqflag 1. A missing intent allows the
   * dialog.
   */
  public static boolean shouldShowGlobalDialog()
  {
    Activity localActivity = QZoneActivityManager.getInstance().getCurrentActivity();
    if (localActivity == null)
      return false;
    if ((localActivity instanceof PluginContext))
      return false;
    if ((localActivity instanceof AgentActivity))
      return false;
    if ((localActivity instanceof EncryTokenActivity))
      return false;
    if ((localActivity instanceof SplashActivity))
      return false;
    if (SchemeProxy.INSTANCE.getUiInterface().isInstanceQzoneSyncAccountActivity(localActivity))
      return false;
    if ((localActivity instanceof QZoneBaseLoginActivity))
      return false;
    Intent localIntent = localActivity.getIntent();
    return (localIntent == null) || (localIntent.getIntExtra("mqqflag", 0) != 1);
  }

  public static boolean isTopActivityNotLogin()
  {
    Activity localActivity = QZoneActivityManager.getInstance().getCurrentActivity();
    // True only when a current activity exists and it is not a login screen.
    return (localActivity != null) && (!(localActivity instanceof QZoneBaseLoginActivity));
  }
}
