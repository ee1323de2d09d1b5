/*
 * Static helpers for the game center: dp-to-pixel conversion, package presence checks, installing
 * an APK or unpacking one particular archive, and a delayed click report. isPackageInstalled and
 * installPackage both rely on isChildhoodUnpacked, which looks at the child_hood directory in the
 * app's files dir. The delayed report calls isPackageInstalled only when it fires.
 */
package com.jalnovik.proxy.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.report.click.ClickReport;
import com.tencent.base.util.FileUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

import java.io.File;

public class GameCenterUtil
{
  public GameCenterUtil()
  {
    Zygote.class.getName();
  }

  public static int dpToPx(Context context, float dp)
  {
    // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values, e.g.
    // density 2.0 and dp 20.25 give 40.5 + 0.5 = 41.
    return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5F);
  }

  public static boolean isPackageInstalled(String packageName)
  {
    boolean installed = false;
    PackageInfo packageInfo = null;
    // A null or empty name skips every check and returns false.
    if (!TextUtils.isEmpty(packageName))
    {
      try
      {
        // Flags 0 only checks for presence; NameNotFoundException leaves packageInfo null.
        packageInfo = Qzone.getContext().getPackageManager().getPackageInfo(packageName, 0);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        // not installed
      }
      // When the package manager does not know the name, only qzone.childhood can still count as
      // installed, through the unpacked child_hood directory.
      if (packageInfo != null)
        installed = true;
      else if (packageName.equals("qzone.childhood"))
        installed = isChildhoodUnpacked();
    }
    return installed;
  }

  public static boolean installPackage(Context context, String path)
  {
    boolean result = true;
    // this package is unpacked into the files dir instead of being installed
    if (path.endsWith("cdaee843bbe19a4aebec8a10db569b2.apk"))
    {
      // An already unpacked directory is left alone and result stays true.
      if (!isChildhoodUnpacked())
      {
        File targetDir = new File(Qzone.getContext().getFilesDir(), "child_hood");
        File archive = new File(path);
        // The result is the unzip outcome, and the archive is deleted whether or not unzip
        // succeeded.
        result = FileUtils.unzip(archive, targetDir);
        FileUtils.deleteFile(archive);
      }
    }
    else
    {
      // This check is only in the install branch; a null path fails earlier at endsWith.
      if (TextUtils.isEmpty(path))
        return false;
      File apkFile = new File(path);
      if ((!apkFile.exists()) || (context == null))
        return false;
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
      // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
    // In the install branch result stays true, so true only means the installer intent was
    // started, not that installation finished.
    return result;
  }

  public static boolean isChildhoodUnpacked()
  {
    File dir = new File(Qzone.getContext().getFilesDir(), "child_hood");
    boolean exists = dir.exists();
    boolean unpacked = false;
    if (exists)
    {
      boolean isDirectory = dir.isDirectory();
      unpacked = false;
      if (isDirectory)
      {
        int i = dir.listFiles().length;
        unpacked = false;
        // Counts as unpacked only with at least 42 entries; a missing directory, a plain file or a
        // smaller directory gives false.
        if (i >= 42)
          unpacked = true;
      }
    }
    return unpacked;
  }

  public static void scheduleLaunchReport(final Long paramLong, final String paramString)
  {
    // reports ten minutes later if the package is installed by then
    new BaseHandler(HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").getLooper()).postDelayed(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      public void run()
      {
        // The check runs when the task fires, so a package installed within the delay is reported;
        // paramLong becomes a string by concatenation.
        if (GameCenterUtil.isPackageInstalled(paramString))
          ClickReport.getInstance().report("22", "15", paramLong + "", false);
      }
    }
    , 600000L);
  }
}
