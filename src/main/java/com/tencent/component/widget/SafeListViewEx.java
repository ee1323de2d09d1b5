/*
 * A ListView that swaps the parent's height constraint for a very large AT_MOST limit during
 * measurement, so its measured height can grow to cover all of its items instead of being capped
 * by the parent.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import dalvik.system.Zygote;

public class SafeListViewEx extends ListView
{
  public SafeListViewEx(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public SafeListViewEx(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  public SafeListViewEx(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  /**
   * The incoming height spec is discarded, so its mode and size have no effect here; only the
   * width spec passes through unchanged.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // measure with an effectively unlimited AT_MOST height so every item is laid out
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
  }
}
