/*
 * Holds no state or behaviour and has only a no-argument constructor.
 */
package com.jalnovik.utils.vip;

import dalvik.system.Zygote;

public class QZoneMTAReportConfig
{
  public QZoneMTAReportConfig()
  {
    Zygote.class.getName();
  }
}
