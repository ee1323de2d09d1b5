/*
 * Defines only a constructor, which does nothing but reference the Zygote class.
 */
package com.jalnovik.app;

import dalvik.system.Zygote;

public class AppidConsts
{
  public AppidConsts() {
    Zygote.class.getName();
  }
}
