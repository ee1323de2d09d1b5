/*
 * Plain View that adds no drawing or attributes of its own. It offers only the two-argument
 * constructor used by layout inflation.
 */
package com.syteria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import dalvik.system.Zygote;

public class CommonLine extends View
{
  public CommonLine(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  @SuppressLint({"DrawAllocation"})
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }
}
