package com.tencent.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dalvik.system.Zygote;

/**
 * FrameLayout that paints its own background drawable in onDraw, optionally clipped to a fraction
 * of its height.
 */
public class MaskView
  extends FrameLayout
{
  private Drawable backgroundDrawable;
  private int maskGravity = 48;
  private float percent = 0.5F;
  
  public MaskView(Context paramContext)
  {
    super(paramContext);
    Zygote.class.getName();
    initView();
  }
  
  public MaskView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
    initView();
  }
  
  private void initView()
  {
    // FrameLayout skips onDraw by default, so without this the drawable would never be painted.
    setWillNotDraw(false);
  }
  
  @Override
  @Deprecated
  public void setBackgroundDrawable(Drawable paramDrawable)
  {
    // The drawable is kept in this field instead of being passed to super, so the platform never
    // draws it as a normal background.
    this.backgroundDrawable = paramDrawable;
    invalidate();
  }
  
  @Override
  public void setBackgroundResource(int paramInt)
  {
    this.backgroundDrawable = getResources().getDrawable(paramInt);
    invalidate();
  }
  
  @Override
  @SuppressLint({"NewApi"})
  public void setBackground(Drawable paramDrawable)
  {
    this.backgroundDrawable = paramDrawable;
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    Drawable localDrawable = this.backgroundDrawable;
    if (localDrawable != null)
    {
      switch (this.maskGravity)
      {
      default: 
        paramCanvas.translate(0.0F, 0.0F);
        localDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        break;
      // 80 is Gravity.BOTTOM; the default 48 is Gravity.TOP, which takes the unclipped path.
      case 80: 
        // Bottom gravity: only the lower "percent" part of the view shows the drawable.
        paramCanvas.clipRect(0.0F, getMeasuredHeight() * (1.0F - this.percent), getMeasuredWidth(), getMeasuredHeight());
        // Bounds cover the whole view, so the drawable is revealed rather than squeezed. With
        // height 200 and percent 0.5, rows 100 to 200 show.
        localDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
      }
      localDrawable.draw(paramCanvas);
    }
  }
  
  public void setMaskGravity(int paramInt)
  {
    if (this.maskGravity != paramInt)
    {
      this.maskGravity = paramInt;
      // postInvalidate may be called off the UI thread; setPercent uses invalidate and needs the
      // UI thread.
      postInvalidate();
    }
  }
  
  public void setPercent(float paramFloat)
  {
    if (this.percent != paramFloat)
    {
      this.percent = paramFloat;
      invalidate();
    }
  }
}
