/*
 * Builds the upgrade apk folder path once at class load, starting from the external storage root.
 */
package com.jalnovik.proxy.upgrade;

import android.os.Environment;

import dalvik.system.Zygote;

import java.io.File;

public class UpgradeConst
{
  public static final String apkDir;
  public static final String tencentDir = Environment.getExternalStorageDirectory() + File.separator + "Tencent";

  static
  {
    // apkDir ends with a separator, so a file name can be appended directly. It reads the
    // storage-root field above, which is initialized first because static initializers run in
    // textual order.
    apkDir = tencentDir + File.separator + "Qzone" + File.separator + "apk" + File.separator;
  }

  public UpgradeConst()
  {
    Zygote.class.getName();
  }
}
