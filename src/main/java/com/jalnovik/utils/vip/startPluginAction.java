/*
 * Acts on the result message of the plugin scan. With isUpdate 0 it opens UpdateManager's download
 * offer. With isUpdate 1 it reads the found package's first signing certificate, passes its
 * character form through SecurityUtils.encrypt and compares the result, ignoring case, with a
 * fixed value. On a match it launches the plugin's explicit Intent with the login uin, sid and
 * fixed extras. Otherwise it shows a warning dialog whose confirm button opens that package's
 * settings screen so the user can remove it. Any other isUpdate value does nothing.
 */
package com.jalnovik.utils.vip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.utils.SecurityUtils;

import dalvik.system.Zygote;

public class startPluginAction
{
  private Context context;
  private Message message;
  /**
   * Zero means no friend, and in that case no friendUin extra is put on the launch Intent.
   */
  private long friendUin = 0L;

  public startPluginAction(Context paramContext, Message paramMessage)
  {
    Zygote.class.getName();
    this.context = paramContext;
    this.message = paramMessage;
  }

  public void handlePluginResult()
  {
    Bundle localBundle = this.message.getData();
    // Bundle.getInt returns 0 for a missing key, so a bundle without isUpdate also leads to the
    // download offer.
    if (localBundle.getInt("isUpdate") == 0)
    {
      new UpdateManager(this.context).checkAndUpdate();
      return;
    }
    if (localBundle.getInt("isUpdate") == 1)
    {
      String str1 = "";
      String packageName = localBundle.getString("packageName");
      try
      {
        // Flag 64 is PackageManager.GET_SIGNATURES, which is needed for the signatures array to be
        // filled in.
        PackageInfo localPackageInfo = this.context.getPackageManager().getPackageInfo(localBundle.getString("packageName"), 64);
        // Only the first signing certificate is checked; any further signers are ignored.
        String str2 = localPackageInfo.signatures[0].toCharsString();
        str1 = SecurityUtils.encrypt(str2);
        QZLog.v("togglePaidHandleAction", "puling signtrues = " + str1);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        // When the package is not found, str1 keeps its initial value, the comparison below fails
        // and the warning dialog is shown.
        QZLog.v("togglePaidHandleAction", "", localNameNotFoundException);
      }
      if ("4027BF82036F8B9CEE470BEBEC05D29C".equalsIgnoreCase(str1))
      {
        // The arguments are the package, the class taken from the action meta-data, and the name.
        SearchPlugin localSearchPlugin = new SearchPlugin(localBundle.getString("packageName"), localBundle.getString("action"), localBundle.getString("name"));
        Intent intent = localSearchPlugin.getIntent();
        // friendUin is only added when it is non-zero, while uin and sid always come from the
        // current login.
        if (this.friendUin != 0L)
          intent.putExtra("friendUin", this.friendUin);
        intent.putExtra("uin", LoginManager.getInstance().getUin());
        intent.putExtra("styleId", 19175);
        intent.putExtra("appId", 7);
        intent.putExtra("sid", LoginManager.getInstance().getSid());
        this.context.startActivity(intent);
      }
      else
      {
        QzoneAlertDialog.Builder localBuilder = new QzoneAlertDialog.Builder(this.context);
        localBuilder.setMessage("我们监测到您手机内藏有伪造应用 QQ安全充值，请在应用管理内删除后再充值，谢谢！").setTitle("安全警告").setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          public void onClick(DialogInterface paramDialogInterface, int paramInt)
          {
          }
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
          {
            Zygote.class.getName();
          }

          public void onClick(DialogInterface paramDialogInterface, int paramInt)
          {
            Intent localIntent = new Intent();
            // API 9 and later use the public application-details settings action with a package
            // URI. packageName is captured by this listener, so it must not be reassigned in the
            // enclosing method.
            if (Build.VERSION.SDK_INT >= 9)
            {
              localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
              localIntent.setData(Uri.fromParts("package", packageName, null));
            }
            else
            {
              // older platforms open the installed-app details screen with a version-specific extra key
              String str;
              // API 8 expects the key "pkg"; earlier versions use the settings-specific key.
              if (Build.VERSION.SDK_INT == 8)
                str = "pkg";
              else
                str = "com.android.settings.ApplicationPkgName";
              localIntent.setAction("android.intent.action.VIEW");
              localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
              localIntent.putExtra(str, packageName);
            }
            // Wrapping the Intent in a chooser lets the user pick which app handles it instead of
            // launching one directly.
            startPluginAction.this.context.startActivity(Intent.createChooser(localIntent, "选择浏览器"));
          }
        });
        localBuilder.create().show();
      }
    }
  }
}
