/*
 * A class whose constructor does nothing but read Zygote's class name.
 */
package com.jalnovik.module.plugin;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName();
  }
}
