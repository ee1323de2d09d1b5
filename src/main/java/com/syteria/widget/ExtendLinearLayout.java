package com.syteria.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import dalvik.system.Zygote;

/**
 * LinearLayout that lets one listener see, and optionally take, each ACTION_DOWN before its
 * children do.
 */
public class ExtendLinearLayout extends LinearLayout
{
  private OnDownListener mDownListener;

  public ExtendLinearLayout(Context paramContext)
  {
    super(paramContext);
    Zygote.class.getName();
  }

  public ExtendLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
  }

  @TargetApi(11)
  public ExtendLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
  }

  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    // The down listener may consume ACTION_DOWN before normal dispatch
    if ((paramMotionEvent.getAction() == 0) && (this.mDownListener != null) && (this.mDownListener.onDown(paramMotionEvent)))
      return true;
    return super.dispatchTouchEvent(paramMotionEvent);
  }

  public void setOnDownListener(OnDownListener paramOnDownListener)
  {
    // Passing null turns interception off.
    this.mDownListener = paramOnDownListener;
  }

  public static abstract interface OnDownListener
  {
    /**
     * Returning true consumes the whole touch stream that this down event begins.
     */
    public abstract boolean onDown(MotionEvent paramMotionEvent);
  }
}
