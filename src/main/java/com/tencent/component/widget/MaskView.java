/*
 * Draws a drawable given through the background setters itself in onDraw, and can show only its
 * lower part. All three background setters store the drawable in one field and redraw;
 * setMaskGravity and setPercent pick the visible area, and only Gravity.BOTTOM uses percent.
 */
package com.tencent.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import dalvik.system.Zygote;

public class MaskView
  extends FrameLayout
{
  /**
   * Painted by onDraw, not by View's own background drawing, because the setters below never call
   * super.
   */
  private Drawable backgroundDrawable;
  private int maskGravity = Gravity.TOP;
  private float percent = 0.5F;
  
  public MaskView(Context context)
  {
    super(context);
    Zygote.class.getName();
    initView();
  }
  
  public MaskView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
    initView();
  }
  
  private void initView()
  {
    // FrameLayout skips onDraw by default, so without this the drawable would never appear.
    setWillNotDraw(false);
  }
  
  @Override
  @Deprecated
  public void setBackgroundDrawable(Drawable drawable)
  {
    this.backgroundDrawable = drawable;
    invalidate();
  }
  
  @Override
  public void setBackgroundResource(int resId)
  {
    this.backgroundDrawable = getResources().getDrawable(resId);
    invalidate();
  }
  
  @Override
  @SuppressLint({"NewApi"})
  public void setBackground(Drawable drawable)
  {
    this.backgroundDrawable = drawable;
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    Drawable drawable = this.backgroundDrawable;
    if (drawable != null)
    {
      // Any gravity other than BOTTOM, including the default TOP, fills the whole view and ignores
      // percent.
      switch (this.maskGravity)
      {
      default: 
        canvas.translate(0.0F, 0.0F);
        drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        break;
      // Example: height 200 and percent 0.25 keep y from 150 to 200.
      case Gravity.BOTTOM: 
        // Bottom gravity: only the lower "percent" part of the view shows the drawable.
        canvas.clipRect(0.0F, getMeasuredHeight() * (1.0F - this.percent), getMeasuredWidth(), getMeasuredHeight());
        drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
      }
      drawable.draw(canvas);
    }
  }
  
  public void setMaskGravity(int gravity)
  {
    if (this.maskGravity != gravity)
    {
      this.maskGravity = gravity;
      // postInvalidate lets callers change gravity from a non-UI thread, unlike setPercent's
      // invalidate.
      postInvalidate();
    }
  }
  
  public void setPercent(float percent)
  {
    if (this.percent != percent)
    {
      this.percent = percent;
      invalidate();
    }
  }
}
