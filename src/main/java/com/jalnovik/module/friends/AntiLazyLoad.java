/*
 * Class with only a constructor that reads the Zygote class name.
 */
package com.jalnovik.module.friends;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
  public AntiLazyLoad()
  {
    Zygote.class.getName(); } 
}
