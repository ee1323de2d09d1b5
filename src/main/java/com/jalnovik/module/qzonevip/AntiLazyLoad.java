/*
 * Declares a class whose constructor only references the Zygote class.
 */
package com.jalnovik.module.qzonevip;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName();
  }
}
