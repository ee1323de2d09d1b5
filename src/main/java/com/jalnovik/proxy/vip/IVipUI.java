/*
 * Declares the VIP UI contract: map an int page type to an activity class or class name, give
 * default and payment targets, and open a VIP page either directly or for a result.
 */
package com.jalnovik.proxy.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract interface IVipUI
{
  public abstract String getActivityClassName(int type);

  public abstract String getDefaultUrl();

  public abstract String getPayActivityName();

  public abstract Class<?> getTargetClass(int type);

  public abstract void openVipPage(int type, Context context, Intent intent);

  public abstract void startVipPage(int type, Activity activity, Intent intent, int requestCode);
}
