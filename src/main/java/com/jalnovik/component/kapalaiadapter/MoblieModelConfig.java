/*
 * Maps a device model to changes in MobileIssueSettings flags, with one apply method per
 * manufacturer enum. Each method builds a constant name with toEnumName, resolves it with valueOf,
 * and switches on the result. An unknown model throws IllegalArgumentException, which the empty
 * catch swallows, so nothing changes. Only four apply methods set a flag for particular constants,
 * and applyOppoModel sets its flag whatever the model is.
 */
package com.jalnovik.component.kapalaiadapter;

import dalvik.system.Zygote;

public class MoblieModelConfig
  implements IMoblieModelConfig
{
  private static MoblieModelConfig instance;

  private MoblieModelConfig()
  {
    Zygote.class.getName();
  }

  /**
   * Uses double-checked locking on the class object, and the outer test skips the lock once
   * instance is set.
   */
  public static MoblieModelConfig getInstance()
  {
    if (instance == null)
    {
      synchronized (MoblieModelConfig.class)
      {
        if (instance == null)
          instance = new MoblieModelConfig();
      }
    }
    return instance;
  }

  // Builds the enum constant name for a model: "_" + model with '-', whitespace and '+' replaced by '_', upper-cased
  private String toEnumName(String model)
  {
    // Example: "ab-c d+" becomes "ab_c_d_" after the replacement, then "AB_C_D_", then "_AB_C_D_".
    // The '+' inside the brackets is a literal character. Because the right operand is a String,
    // the char '_' is concatenated rather than added as a number.
    return '_' + model.replaceAll("[-\\s+]", "_").toUpperCase();
  }

  /**
   * Every apply method is synchronized on the singleton, so two apply calls never run at the same
   * time.
   */
  public synchronized void applyBbkModel(String model)
  {
    try
    {
      switch (BBK.valueOf(toEnumName(model)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyHtcModel(String model)
  {
    try
    {
      switch (HTC.valueOf(toEnumName(model)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyOppoModel(String model)
  {
    // This is set before the lookup, so it also applies to a model that valueOf rejects.
    MobileIssueSettings.oppoModel = true;
    try
    {
      switch (OPPO.valueOf(toEnumName(model)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyKupaiModel(String model)
  {
    try
    {
      KUPAI kupai = KUPAI.valueOf(toEnumName(model));
      switch (kupai.ordinal())
      {
      default:
      case 0:
      case 1:
      case 2:
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyHuaweiModel(String model)
  {
    try
    {
      // Only these two constants set huaweiModel, and any other listed model leaves it false.
      switch (HUAWEI.valueOf(toEnumName(model)))
      {
      case _HUAWEI_C8813D:
      case _HUAWEI_C8813:
        MobileIssueSettings.huaweiModel = true;
        break;
      default:
        break;
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applySamsungModel(String model)
  {
    try
    {
      switch (SAMSUNG.valueOf(toEnumName(model)).ordinal())
      {
      default:
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyXiaomiModel(String model)
  {
    try
    {
      // _MI_3 and _MI_2A set xiaomiModel. _MI_ONE_C1 instead sets specialModel, which makes
      // KapalaiAdapterUtil.supportsLargeIcon return false.
      switch (XIAOMI.valueOf(toEnumName(model)))
      {
      case _MI_3:
      case _MI_2A:
        MobileIssueSettings.xiaomiModel = true;
        break;
      case _MI_ONE_C1:
        MobileIssueSettings.specialModel = true;
        break;
      default:
        break;
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyLgModel(String model)
  {
    try
    {
      switch (LG.valueOf(toEnumName(model)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyMeizuModel(String model)
  {
    try
    {
      // Both listed constants set the same flag.
      switch (MEIZU.valueOf(toEnumName(model)))
      {
      case _M032:
        MobileIssueSettings.meizuModel = true;
        break;
      case _M356:
        MobileIssueSettings.meizuModel = true;
        break;
      default:
        break;
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyTianyuModel(String model)
  {
    try
    {
      // Only _K_TOUCH_T621 sets specialModel. The other two constants match but change nothing.
      switch (TIANYU.valueOf(toEnumName(model)))
      {
      case _K_TOUCH_T621:
        MobileIssueSettings.specialModel = true;
        break;
      default:
        break;
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyLenovoModel(String model)
  {
    try
    {
      switch (LENOVO.valueOf(toEnumName(model)).ordinal())
      {
      default:
      case 0:
      case 1:
      case 2:
      }
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void applyZteModel(String model)
  {
    try
    {
      switch (ZTE.valueOf(toEnumName(model)).ordinal())
      {
      default:
      case 0:
      case 1:
      }
    }
    catch (Exception e)
    {
    }
  }
}
