package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

/**
 * ListView that survives an IllegalStateException thrown during child layout instead of crashing.
 */
public class SafeListView extends ListView
{
  public SafeListView(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public SafeListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
  }

  public SafeListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
  }

  protected void layoutChildren()
  {
    try
    {
      // If layout throws, the exception is logged and another layout pass is requested, so the
      // list retries instead of staying half laid out.
      super.layoutChildren();
    }
    catch (IllegalStateException localIllegalStateException)
    {
      LogUtil.d("SafeListView", "SafeListView:" + localIllegalStateException.toString());
      requestLayout();
    }
  }
}
