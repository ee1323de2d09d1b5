/*
 * Keeps process-wide references to the Application plus package, version and qua values in static
 * fields, all filled by one init(Application) call. Until init runs, the getters return their
 * defaults: versionCode 0, qua "", and null for the rest. Within init, the package name must be
 * set before loadVersionInfo queries the package manager with it. loadVersionInfo then splits
 * versionName at its last dot into a base part and a patch part.
 */
package com.jalnovik.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syteria.util.Envi;
import com.jalnovik.component.loader.LoaderContext;

import dalvik.system.Zygote;

public class Qzone
{
  private static int versionCode = 0;
  private static String versionName;
  private static String packageName;
  private static String versionBase;
  private static String versionPatch;
  private static String qua = "";
  private static Context context = null;
  private static Application application = null;

  public Qzone()
  {
    Zygote.class.getName(); }

  public static Context getContext() {
    return context;
  }
  public static Application getApplication() {
    return application;
  }

  public static void init(Application app) {
    context = app;
    application = app;
    // loadVersionInfo looks up package info by this field, so it must be assigned first.
    packageName = context.getPackageName();
    loadVersionInfo(context);
    loadQua();
  }

  private static void loadVersionInfo(Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      versionCode = info.versionCode;
      versionName = info.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // On a failed lookup, versionName becomes empty and versionCode keeps its earlier value.
      versionName = "";
      Envi.log().e("QzoneAppConfig initVersinCodeAndName", e.getMessage(), e);
    }
    // The version name is split at the last dot; for example, "8.2.5" gives base "8.2" and patch
    // "5".
    versionBase = versionName.substring(0, versionName.lastIndexOf('.'));
    versionPatch = versionName.substring(versionName.lastIndexOf('.') + 1, versionName.length());
  }

  private static void loadQua() {
    qua = LoaderContext.getQUA();
  }

  public static String getBasePackage()
  {
    // This is a fixed literal and is not derived from the runtime package name.
    return "com.syteria";
  }

  public static String getPackageName() {
    return packageName;
  }

  public static String getVersionName() {
    return versionName;
  }

  public static int getVersionCode() {
    return versionCode;
  }

  public static String getVersionBase() {
    return versionBase;
  }

  public static String getVersionPatch() {
    return versionPatch;
  }

  public static String getQua() {
    return qua;
  }
}
