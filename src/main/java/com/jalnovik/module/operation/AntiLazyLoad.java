/*
 * Class with no fields or methods beyond a no-argument constructor.
 */
package com.jalnovik.module.operation;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName();
  }
}
