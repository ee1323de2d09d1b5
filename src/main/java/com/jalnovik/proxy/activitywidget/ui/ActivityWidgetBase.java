/*
 * Abstract FrameLayout subclass that adds nothing beyond passing the Context up and referencing
 * Zygote.
 */
package com.jalnovik.proxy.activitywidget.ui;

import android.content.Context;
import android.widget.FrameLayout;

import dalvik.system.Zygote;

public abstract class ActivityWidgetBase extends FrameLayout
{
  public ActivityWidgetBase(Context context)
  {
    super(context);
    Zygote.class.getName();
  }
}
