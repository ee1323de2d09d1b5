/*
 * A ListView whose layout pass catches IllegalStateException from the superclass, logs it at debug
 * level and requests another layout instead of letting the exception escape.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

public class SafeListView extends ListView
{
  public SafeListView(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public SafeListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  public SafeListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  protected void layoutChildren()
  {
    try
    {
      super.layoutChildren();
    }
    catch (IllegalStateException e)
    {
      LogUtil.d("SafeListView", "SafeListView:" + e.toString());
      // Schedules a fresh layout pass, because this one ended without the superclass layout
      // completing.
      requestLayout();
    }
  }
}
