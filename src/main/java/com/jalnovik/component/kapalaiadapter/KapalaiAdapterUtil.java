/*
 * Returns the device flags that MobileIssueSettings computes, through a singleton. The first
 * accessor call loads MobileIssueSettings, and its static initializer runs the model detection.
 * The answers stay fixed after that.
 */
package com.jalnovik.component.kapalaiadapter;

import dalvik.system.Zygote;

public class KapalaiAdapterUtil
{
  private static class SingletonHolder
  {
    /**
     * Created on the first getInstance call, when SingletonHolder is initialized. JVM class
     * initialization makes this creation happen once without explicit locking.
     */
    public static final KapalaiAdapterUtil instance = new KapalaiAdapterUtil();

    public SingletonHolder()
    {
      Zygote.class.getName();
    }
  }

  private KapalaiAdapterUtil()
  {
    Zygote.class.getName();
  }

  public static KapalaiAdapterUtil getInstance()
  {
    return SingletonHolder.instance;
  }

  public boolean isMeizuModel()
  {
    return MobileIssueSettings.meizuModel;
  }

  public boolean isHuaweiModel()
  {
    return MobileIssueSettings.huaweiModel;
  }

  public boolean isXiaomiModel()
  {
    return MobileIssueSettings.xiaomiModel;
  }

  public boolean isOppoModel()
  {
    return MobileIssueSettings.oppoModel;
  }

  /**
   * Whether a notification may carry a large icon; the models with notification issues
   * (specialModel) get none.
   */
  public boolean supportsLargeIcon()
  {
    return !MobileIssueSettings.specialModel;
  }
}
