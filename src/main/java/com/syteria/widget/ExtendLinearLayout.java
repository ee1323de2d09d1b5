/*
 * LinearLayout that lets a single registered listener see each touch-down before normal dispatch
 * and, by returning true, consume it.
 */
package com.syteria.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import dalvik.system.Zygote;

public class ExtendLinearLayout extends LinearLayout
{
  private OnDownListener mDownListener;

  public ExtendLinearLayout(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public ExtendLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  @TargetApi(11)
  public ExtendLinearLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // The down listener may consume ACTION_DOWN before normal dispatch
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (this.mDownListener != null) && (this.mDownListener.onDown(event)))
      return true;
    return super.dispatchTouchEvent(event);
  }

  public void setOnDownListener(OnDownListener listener)
  {
    // Replaces any earlier listener. Passing null turns the check off.
    this.mDownListener = listener;
  }

  public static abstract interface OnDownListener
  {
    public abstract boolean onDown(MotionEvent event);
  }
}
