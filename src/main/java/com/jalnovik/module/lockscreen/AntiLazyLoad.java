/*
 * Constructing an instance only resolves the Zygote class name and does nothing else.
 */
package com.jalnovik.module.lockscreen;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName();
  }
}
