/*
 * Single-method handler contract, invoked with a context and intent.
 */
package com.jalnovik.module.scheme.utils;

import android.content.Context;
import android.content.Intent;

public abstract interface ActionImpl
{
  public abstract void perform(Context context, Intent intent);
}
