package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import dalvik.system.Zygote;

/**
 * ListView that reports the full height of all its items, so it can sit inside another scrolling
 * container.
 */
public class SafeListViewEx extends ListView
{
  public SafeListViewEx(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public SafeListViewEx(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
  }

  public SafeListViewEx(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
  }

  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // measure with an effectively unlimited AT_MOST height so every item is laid out
    super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
