/*
 * Declares a class with no fields; its constructor only references the Zygote class.
 */
package com.jalnovik.module.theme.core;

import dalvik.system.Zygote;

public class ThemeState
{
  public ThemeState()
  {
    Zygote.class.getName();
  }
}
