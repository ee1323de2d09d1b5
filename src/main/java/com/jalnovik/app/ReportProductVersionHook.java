/*
 * Gives reporting code the product version, name and channel, taken from Qzone's version name,
 * getQua value and version patch.
 */
package com.jalnovik.app;

import dalvik.system.Zygote;

public class ReportProductVersionHook
{
  public ReportProductVersionHook()
  {
    Zygote.class.getName();
  }
  
  public static String getProductVersion()
  {
    return Qzone.getVersionName();
  }
  
  public static String getProductName()
  {
    return Qzone.getQua();
  }
  
  public static String getProductChannel()
  {
    return Qzone.getVersionPatch();
  }
}
