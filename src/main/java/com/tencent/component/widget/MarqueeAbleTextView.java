package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import dalvik.system.Zygote;

/**
 * TextView whose marquee scrolling does not depend on holding real focus, because isFocused always
 * returns true.
 */
public class MarqueeAbleTextView
  extends TextView
{
  public MarqueeAbleTextView(Context paramContext)
  {
    super(paramContext);
    Zygote.class.getName();
  }
  
  public MarqueeAbleTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
  }
  
  public MarqueeAbleTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
  }
  
  // Always report focus so the marquee keeps scrolling without real focus.
  @Override
  public boolean isFocused()
  {
    return true;
  }
}
