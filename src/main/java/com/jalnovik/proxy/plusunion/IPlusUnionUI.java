/*
 * Declares which activity class to open, plus a fallback activity class that may be null.
 */
package com.jalnovik.proxy.plusunion;

import android.app.Activity;

public abstract interface IPlusUnionUI
{
  public abstract Class<? extends Activity> getActivityClass();

  public abstract Class<? extends Activity> getFallbackActivityClass();
}
