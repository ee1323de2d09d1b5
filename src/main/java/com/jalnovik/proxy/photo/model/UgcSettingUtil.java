/*
 * Declares only a public constructor and carries no state or behavior.
 */
package com.jalnovik.proxy.photo.model;

import dalvik.system.Zygote;

public class UgcSettingUtil
{
  public UgcSettingUtil()
  {
    Zygote.class.getName();
  }
}
