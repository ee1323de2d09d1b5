/*
 * Detects the running device once, in a static initializer, and records in public static flags
 * whether it belongs to a model group with known issues. The lowercased manufacturer selects which
 * MoblieModelConfig apply method checks the lowercased model, and that method may set flags.
 * Reading any flag first initializes the class, so detection always runs before the first value is
 * seen.
 */
package com.jalnovik.component.kapalaiadapter;

import android.os.Build;
import android.text.TextUtils;

import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class MobileIssueSettings
{
  /**
   * MoblieModelConfig's apply methods set these to true, and nothing here resets them. A flag that
   * is still false means no listed model matched.
   */
  public static boolean meizuModel = false;
  public static boolean xiaomiModel = false;
  public static boolean oppoModel = false;
  public static boolean huaweiModel = false;
  public static boolean specialModel = false;

  static
  {
    String str1 = Build.MODEL.toLowerCase();
    String str2 = Build.MANUFACTURER.toLowerCase();
    // If either string is empty, no apply method runs and every flag keeps its default false.
    if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)))
    {
      QZLog.d("MobileIssueSettings", "model: " + str1 + ", manufacturer: " + str2);
      // These are substring tests checked in order, so the first one that matches wins. The check
      // for this substring runs before the exclusion of the other two below.
      if (str2.indexOf("samsung") >= 0)
      {
        MoblieModelConfig.getInstance().applySamsungModel(str1);
      }
      else if ((str2.indexOf("k-touch") < 0) && (str2.indexOf("sprd") < 0))
      {
        if (str2.indexOf("lenovo") >= 0)
        {
          MoblieModelConfig.getInstance().applyLenovoModel(str1);
        }
        else if (str2.indexOf("zte") >= 0)
        {
          MoblieModelConfig.getInstance().applyZteModel(str1);
        }
        else if (str2.indexOf("huawei") >= 0)
        {
          MoblieModelConfig.getInstance().applyHuaweiModel(str1);
        }
        else if (str2.indexOf("yulong") >= 0)
        {
          MoblieModelConfig.getInstance().applyKupaiModel(str1);
        }
        else if (str2.indexOf("oppo") >= 0)
        {
          MoblieModelConfig.getInstance().applyOppoModel(str1);
        }
        else if (str2.indexOf("htc") >= 0)
        {
          MoblieModelConfig.getInstance().applyHtcModel(str1);
        }
        else if (str2.indexOf("bbk") >= 0)
        {
          MoblieModelConfig.getInstance().applyBbkModel(str1);
        }
        else if (str2.indexOf("xiaomi") >= 0)
        {
          MoblieModelConfig.getInstance().applyXiaomiModel(str1);
        }
        else if (str2.indexOf("lge") >= 0)
        {
          MoblieModelConfig.getInstance().applyLgModel(str1);
        }
        else if (str2.indexOf("meizu") >= 0)
        {
          MoblieModelConfig.getInstance().applyMeizuModel(str1);
        }
      }
      else
      {
        MoblieModelConfig.getInstance().applyTianyuModel(str1);
      }
    }
  }

  public MobileIssueSettings()
  {
    Zygote.class.getName();
  }
}
