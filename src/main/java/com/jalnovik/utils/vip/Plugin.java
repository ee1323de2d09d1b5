/*
 * Contract for a plugin that supplies the Intent used to launch it.
 */
package com.jalnovik.utils.vip;

import android.content.Intent;

public abstract interface Plugin
{
  public abstract Intent getIntent();
}
