/*
 * A TextView that reports itself focused at all times, so focus-dependent behaviour such as
 * marquee scrolling runs whichever view truly holds focus; each constructor only forwards its
 * arguments to TextView.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import dalvik.system.Zygote;

public class MarqueeAbleTextView
  extends TextView
{
  public MarqueeAbleTextView(Context context)
  {
    super(context);
    Zygote.class.getName();
  }
  
  public MarqueeAbleTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }
  
  public MarqueeAbleTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }
  
  // Always report focus so the marquee keeps scrolling without real focus.
  @Override
  public boolean isFocused()
  {
    return true;
  }
}
