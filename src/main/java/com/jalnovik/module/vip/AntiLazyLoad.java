/*
 * Empty class whose constructor only references the Zygote class object.
 */
package com.jalnovik.module.vip;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName();
  }
}
