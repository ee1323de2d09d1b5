/*
 * Lists known device models as constants of one nested enum per manufacturer group, and
 * MoblieModelConfig looks a device up by passing a generated constant name to valueOf. Only a few
 * constants lead to a flag being set, and a model missing here is simply not matched.
 */
package com.jalnovik.component.kapalaiadapter;

import dalvik.system.Zygote;

public abstract interface IMoblieModelConfig
{
  /**
   * Constant names start with '_' and use '_' where the model has '-', whitespace or '+', because
   * they must equal the string toEnumName builds from the lowercased model. A name that differs by
   * even one character makes valueOf throw, so that device is skipped.
   */
  public static enum SAMSUNG
  {
    _GT_S5830I,
    _SCH_I699,
    _GT_I8160,
    _GT_S7568,
    _SCH_I739,
    _GT_I9008L;

    SAMSUNG()
    {
      Zygote.class.getName();
    }
  }

  public static enum LENOVO
  {
    _LENOVO_P700,
    _LENOVO_S880,
    _LENOVO_A798T;

    LENOVO()
    {
      Zygote.class.getName();
    }
  }

  public static enum ZTE
  {
    _ZTE_T_U960S,
    _ZTE_U880S;

    ZTE()
    {
      Zygote.class.getName();
    }
  }

  public static enum HUAWEI
  {
    _HUAWEI_Y_220T,
    /**
     * The trailing underscore matches a model string that ends in '+' or whitespace.
     */
    _HUAWEI_C8650_,
    _HUAWEI_Y210_0010,
    _HUAWEI_C8813,
    _HUAWEI_C8813D;

    HUAWEI()
    {
      Zygote.class.getName();
    }
  }

  public static enum TIANYU
  {
    _T580,
    _K_TOUCH_T619,
    _K_TOUCH_T621;

    TIANYU()
    {
      Zygote.class.getName();
    }
  }

  public static enum KUPAI
  {
    _8150D,
    _COOLPAD_W706,
    _5832;

    KUPAI()
    {
      Zygote.class.getName();
    }
  }

  public static enum OPPO
  {
    _X907;

    OPPO()
    {
      Zygote.class.getName();
    }
  }

  public static enum HTC
  {
    _HTC_SENSATION_Z710E;

    HTC()
    {
      Zygote.class.getName();
    }
  }

  public static enum BBK
  {
    _VIVO_E1T;

    BBK()
    {
      Zygote.class.getName();
    }
  }

  public static enum XIAOMI
  {
    _MI_3,
    _MI_ONE_C1,
    _MI_2A;

    XIAOMI()
    {
      Zygote.class.getName();
    }
  }

  public static enum LG
  {
    _NEXUS_4;

    LG()
    {
      Zygote.class.getName();
    }
  }

  public static enum MEIZU
  {
    _M032,
    _M356;

    MEIZU()
    {
      Zygote.class.getName();
    }
  }
}
