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

  public static int dpToPx(Context paramContext, float paramFloat)
  {
    // Adding 0.5 before the int cast rounds to nearest, e.g. density 2.75 and 20dp give 55.5,
    // which becomes 55.
    return (int)(paramContext.getResources().getDisplayMetrics().density * paramFloat + 0.5F);
  }

  /**
   * Empty or null names give false. "qzone.childhood" also counts as installed when it has been
   * unpacked into the files dir.
   */
  public static boolean isPackageInstalled(String paramString)
  {
    boolean bool = false;
    PackageInfo localPackageInfo = null;
    if (!TextUtils.isEmpty(paramString))
    {
      try
      {
        // Flags 0 only checks for presence; NameNotFoundException leaves localPackageInfo null.
        localPackageInfo = Qzone.getContext().getPackageManager().getPackageInfo(paramString, 0);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        // not installed
      }
      if (localPackageInfo != null)
        bool = true;
      else if (paramString.equals("qzone.childhood"))
        bool = isChildhoodUnpacked();
    }
    return bool;
  }

  public static boolean installPackage(Context paramContext, String paramString)
  {
    // The unpack branch returns true when the directory already looks complete, and nothing is
    // unzipped again.
    boolean bool = true;
    // this package is unpacked into the files dir instead of being installed
    if (paramString.endsWith("cdaee843bbe19a4aebec8a10db569b2.apk"))
    {
      if (!isChildhoodUnpacked())
      {
        File localFile1 = new File(Qzone.getContext().getFilesDir(), "child_hood");
        File localFile2 = new File(paramString);
        bool = FileUtils.unzip(localFile2, localFile1);
        // The archive is deleted even when unzip fails, so a failed unpack cannot be retried from
        // the same file.
        FileUtils.deleteFile(localFile2);
      }
    }
    else
    {
      // This check is only in the install branch; a null paramString fails earlier at endsWith.
      if (TextUtils.isEmpty(paramString))
        return false;
      File localFile = new File(paramString);
      if ((!localFile.exists()) || (paramContext == null))
        return false;
      Intent localIntent = new Intent();
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when paramContext is not an Activity.
      localIntent.setFlags(268435456);
      // Only starts the system installer, so true here means the request was sent, not that
      // installation finished.
      paramContext.startActivity(localIntent);
    }
    return bool;
  }

  /**
   * Counts as unpacked only when "child_hood" is a directory with at least 42 entries, so a
   * partial unzip reads as not unpacked.
   */
  public static boolean isChildhoodUnpacked()
  {
    File localFile = new File(Qzone.getContext().getFilesDir(), "child_hood");
    boolean bool1 = localFile.exists();
    boolean bool2 = false;
    if (bool1)
    {
      boolean bool3 = localFile.isDirectory();
      bool2 = false;
      if (bool3)
      {
        // listFiles can return null on an I/O error, which would throw here.
        int i = localFile.listFiles().length;
        bool2 = false;
        if (i >= 42)
          bool2 = true;
      }
    }
    return bool2;
  }

  /**
   * paramLong is reported as a string, so a null Long is sent as "null".
   */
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
        if (GameCenterUtil.isPackageInstalled(paramString))
          ClickReport.getInstance().report("22", "15", paramLong + "", false);
      }
    }
    , 600000L);
  }
}
