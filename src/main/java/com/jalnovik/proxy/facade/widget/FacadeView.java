package com.jalnovik.proxy.facade.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syteria.widget.AsyncImageView;
import com.jalnovik.proxy.facade.model.FacadeImageProcessor;
import com.jalnovik.widget.GiftBackgroundImageView;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

/**
 * A white-backed group that stacks a gift background under a processed, stretched image.
 */
public class FacadeView extends ViewGroup
{
  private AsyncImageView asyncImage;
  private GiftBackgroundImageView backgroundView;
  private boolean initialized = false;
  private int mode;
  /**
   * Ten density-independent pixels turned into pixels once, when the view is created.
   */
  private final int padding = ViewUtils.dpToPx(10.0F);

  public FacadeView(Context paramContext)
  {
    this(paramContext, null);
    Zygote.class.getName();
  }

  public FacadeView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
    Zygote.class.getName();
  }

  public FacadeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
    initViews();
  }

  private void initViews()
  {
    // -1 is 0xFFFFFFFF, opaque white.
    setBackgroundColor(-1);
    this.backgroundView = new GiftBackgroundImageView(getContext(), null);
    ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, -1);
    this.backgroundView.setLayoutParams(localLayoutParams);
    this.backgroundView.setEnabled(true);
    // The background goes in first, so the async image added next is drawn above it.
    addView(this.backgroundView);
    this.asyncImage = new AsyncImageView(getContext());
    ViewGroup.LayoutParams localLayoutParams2 = new ViewGroup.LayoutParams(-1, -1);
    this.asyncImage.setLayoutParams(localLayoutParams2);
    // Every loaded image goes through FacadeImageProcessor before it is shown.
    this.asyncImage.setAsyncImageProcessor(new FacadeImageProcessor());
    this.asyncImage.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.asyncImage);
  }

  /**
   * Always null here, as are getFixedJump and getRequestCode (0); callers have to cope with that.
   */
  public Activity getActivity()
  {
    return null;
  }

  public View.OnClickListener getFixedJump()
  {
    return null;
  }

  public int getMode()
  {
    return this.mode;
  }

  public int getRequestCode()
  {
    return 0;
  }

  /**
   * Empty: child views are never placed, so neither child is laid out by this class.
   */
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
  }

  /**
   * Uses the default View measurement, which sets the measured dimension Android requires of onMeasure.
   */
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
  }

  /**
   * Touches are never intercepted, so they reach the children.
   */
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    return false;
  }
}
