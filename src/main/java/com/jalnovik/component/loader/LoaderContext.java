/*
 * Holds process-wide version and channel strings built from the package info and an asset file,
 * plus the Context passed to init. init must run first: until then the version fields are null and
 * the QUA and release strings are empty. It splits versionName at its last dot into a version part
 * and a build number. It then reads the channel from the qua.ini asset and composes the QUA and
 * release-version strings from these values.
 */
package com.jalnovik.component.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syteria.util.Envi;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LoaderContext
{
  public static String channelId_vertype = "HDBM_T";
  private static Context mContext = null;
  private static String mVersionId = null;
  private static String versionName = null;
  private static String builderNumber = null;
  private static String RELEASE_VERSION = "";
  public static final int APP_ID = Integer.parseInt("1000523");
  public static final String NAME_FOR_QUA = "WEIDUAN40";
  private static String QUA = "";

  public static void init(Context ctx)
  {
    mContext = ctx;
    PackageManager manager;
    try {
      manager = ctx.getPackageManager();
      PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);

      int versionCode = info.versionCode;
      String versionFullName = info.versionName;
      mVersionId = versionFullName + ":" + versionCode;
      versionName = versionFullName.substring(0, versionFullName.lastIndexOf('.'));
      builderNumber = versionFullName.substring(versionFullName.lastIndexOf('.') + 1, versionFullName.length());

      // The channel must be read before initQUA, which embeds it in both strings.
      initChannelId(ctx);
      initQUA(builderNumber); } catch (PackageManager.NameNotFoundException e) {
      Envi.log().e("LoaderContext", "package parse exception", e);
      // On lookup failure only mVersionId gets a placeholder, and the other fields keep their
      // earlier values.
      mVersionId = "versionId";
    }
  }

  private static void initQUA(String build) {
    QUA = "V1_AND_WEIDUAN40_" + versionName + "_" + build + "_" + channelId_vertype;
    RELEASE_VERSION = "AND_WEIDUAN40_" + versionName;
    // The release version gets an _RDM suffix only for channels starting with RDM, which includes
    // the RDM_T fallback.
    if (channelId_vertype.startsWith("RDM"))
      RELEASE_VERSION += "_RDM";
  }

  public static String getReleaseVersion()
  {
    return RELEASE_VERSION;
  }

  public static String getBuildNumber()
  {
    return builderNumber;
  }

  public static String getVersionName()
  {
    return versionName;
  }

  public static String getQUA()
  {
    return QUA;
  }

  private static void initChannelId(Context ctx)
  {
    BufferedReader in;
    try
    {
      in = new BufferedReader(new InputStreamReader(ctx.getResources().getAssets().open("qua.ini")));
      if (in != null) try
        {
          String strLine = null;
          do
          {
            strLine = in.readLine();
            if (strLine == null)
              break;
            // Blank and one-character lines are skipped.
            if (strLine.length() > 1)
            {
              // Example: the line "qua=ABC_X " sets the channel to "ABC_X"; reading stops at the
              // first matching line.
              int index = strLine.indexOf("qua=");
              if (index >= 0)
              {
                // the first "qua=" line wins
                channelId_vertype = strLine.substring("qua=".length()).trim();
                break;
              }
            }
          }
          while (strLine != null);
        }
        catch (Exception e) {
          Envi.log().e("QzoneAppConfig get channelId_vertype", e.getMessage(), e);
        }
        finally {
          if (in != null)
            in.close(); 
        } 
    } catch (Throwable ignored) {  }  if ((channelId_vertype == null) || ((channelId_vertype != null) && (channelId_vertype.length() <= 0)))
    {
      // Only an empty value read from a qua= line reaches this fallback; a missing asset, or one
      // with no such line, leaves the initial default in place.
      channelId_vertype = "RDM_T";
    }
  }

  public static String getVersionId() {
    return mVersionId;
  }

  public static Context context() {
    return mContext;
  }
}
