/*
 * Declares a class whose constructor only references the Zygote class.
 */
package com.syteria.AntiLazyLoad;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName();
  }
}
