/*
 * Declares no helpers; its only member is a public no-argument constructor.
 */
package com.jalnovik.proxy.vip;

import dalvik.system.Zygote;

public class VipUtils
{
  public VipUtils()
  {
    Zygote.class.getName();
  }
}
