package com.jalnovik.component.kapalaiadapter;

import dalvik.system.Zygote;

/**
 * Matches the current model against per-manufacturer enum tables and sets flags in
 * MobileIssueSettings. Every apply method swallows exceptions, so an unknown model, where valueOf
 * throws IllegalArgumentException, leaves all flags unchanged.
 */
public class MoblieModelConfig
  implements IMoblieModelConfig
{
  private static MoblieModelConfig instance;

  private MoblieModelConfig()
  {
    Zygote.class.getName();
  }

  /**
   * The lock is taken only while instance is still null.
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
  private String toEnumName(String paramString)
  {
    // For example, "mi 3" becomes "_MI_3" and "lenovo a798t" becomes "_LENOVO_A798T". Inside the
    // brackets '+' is literal, so "x+1" becomes "_X_1".
    return '_' + paramString.replaceAll("[-\\s+]", "_").toUpperCase();
  }

  public synchronized void applyBbkModel(String paramString)
  {
    try
    {
      switch (BBK.valueOf(toEnumName(paramString)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyHtcModel(String paramString)
  {
    try
    {
      switch (HTC.valueOf(toEnumName(paramString)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyOppoModel(String paramString)
  {
    // Set before the lookup, so any manufacturer containing "oppo" counts whatever the model is.
    MobileIssueSettings.oppoModel = true;
    try
    {
      switch (OPPO.valueOf(toEnumName(paramString)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyKupaiModel(String paramString)
  {
    try
    {
      KUPAI localKUPAI = KUPAI.valueOf(toEnumName(paramString));
      switch (localKUPAI.ordinal())
      {
      default:
      case 0:
      case 1:
      case 2:
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyHuaweiModel(String paramString)
  {
    try
    {
      // Other listed Huawei models match here but leave huaweiModel false.
      switch (HUAWEI.valueOf(toEnumName(paramString)))
      {
      case _HUAWEI_C8813D:
      case _HUAWEI_C8813:
        MobileIssueSettings.huaweiModel = true;
        break;
      default:
        break;
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applySamsungModel(String paramString)
  {
    try
    {
      switch (SAMSUNG.valueOf(toEnumName(paramString)).ordinal())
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
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyXiaomiModel(String paramString)
  {
    try
    {
      // MI ONE C1 sets specialModel instead of xiaomiModel, so isXiaomiModel stays false for it.
      switch (XIAOMI.valueOf(toEnumName(paramString)))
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
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyLgModel(String paramString)
  {
    try
    {
      switch (LG.valueOf(toEnumName(paramString)).ordinal())
      {
      default:
      case 0:
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyMeizuModel(String paramString)
  {
    try
    {
      // Both Meizu constants set the same flag.
      switch (MEIZU.valueOf(toEnumName(paramString)))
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
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyTianyuModel(String paramString)
  {
    try
    {
      // T580 and T619 match a constant but set no flag. Only T621 sets specialModel.
      switch (TIANYU.valueOf(toEnumName(paramString)))
      {
      case _K_TOUCH_T621:
        MobileIssueSettings.specialModel = true;
        break;
      default:
        break;
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyLenovoModel(String paramString)
  {
    try
    {
      switch (LENOVO.valueOf(toEnumName(paramString)).ordinal())
      {
      default:
      case 0:
      case 1:
      case 2:
      }
    }
    catch (Exception localException)
    {
    }
  }

  public synchronized void applyZteModel(String paramString)
  {
    try
    {
      switch (ZTE.valueOf(toEnumName(paramString)).ordinal())
      {
      default:
      case 0:
      case 1:
      }
    }
    catch (Exception localException)
    {
    }
  }
}
