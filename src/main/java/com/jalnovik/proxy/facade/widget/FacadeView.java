/*
 * Creates a white view group with two full-size children: a gift background view underneath and an
 * async image view above it. The image view is given a FacadeImageProcessor and is stretched to
 * fill. The group measures with the default View rules and returns false from
 * onInterceptTouchEvent, so touches are not taken from the children.
 */
package com.jalnovik.proxy.facade.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class FacadeView extends ViewGroup
{
  private AsyncImageView asyncImage;
  private GiftBackgroundImageView backgroundView;
  private boolean initialized = false;
  private int mode;
  /**
   * Ten density-independent pixels, converted to pixels through ViewUtils.dpToPx when the instance
   * is created.
   */
  private final int padding = ViewUtils.dpToPx(10.0F);

  public FacadeView(Context context)
  {
    this(context, null);
    Zygote.class.getName();
  }

  public FacadeView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    Zygote.class.getName();
  }

  /**
   * The shorter constructors chain here, so the child views are added exactly once.
   */
  public FacadeView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    initViews();
  }

  private void initViews()
  {
    setBackgroundColor(Color.WHITE);
    // Added first, so it comes below the image in child order and in drawing.
    this.backgroundView = new GiftBackgroundImageView(getContext(), null);
    ViewGroup.LayoutParams backgroundParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.backgroundView.setLayoutParams(backgroundParams);
    this.backgroundView.setEnabled(true);
    addView(this.backgroundView);
    this.asyncImage = new AsyncImageView(getContext());
    ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.asyncImage.setLayoutParams(imageParams);
    this.asyncImage.setAsyncImageProcessor(new FacadeImageProcessor());
    // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
    this.asyncImage.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.asyncImage);
  }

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

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
  }

  /**
   * Uses the default View measurement, which sets the measured dimension Android requires of onMeasure.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Returning false means the group never takes a gesture for itself, and each event still goes to
   * the children.
   */
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    return false;
  }
}
