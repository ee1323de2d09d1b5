/*
 * An empty class whose constructor only looks up a class name and keeps nothing.
 */
package com.jalnovik.module.browser;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName();
  }
}
