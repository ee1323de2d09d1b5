/*
 * Activity that only forwards onCreate to the base class, with no content view and no state of its
 * own.
 */
package com.jalnovik.module.login.ui;

import android.app.Activity;
import android.os.Bundle;

import dalvik.system.Zygote;

public class QZoneOpenSdkLoginActivity extends Activity
{
  public QZoneOpenSdkLoginActivity()
  {
    Zygote.class.getName();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
}
