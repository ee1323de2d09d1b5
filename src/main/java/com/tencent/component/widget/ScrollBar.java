/*
 * A contract for a scroll indicator that supplies its own view, reports sizes for an int argument
 * and a placement Gravity, and receives page-scroll updates as a position, an offset fraction and
 * a pixel offset.
 */
package com.tencent.component.widget;

import android.view.View;

import dalvik.system.Zygote;

public abstract interface ScrollBar
{
  public abstract Gravity getGravity();

  public abstract int getHeight(int paramInt);

  public abstract View getSlideView();

  public abstract int getWidth(int paramInt);

  public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  public static enum Gravity
  {
    TOP,
    TOP_FLOAT,
    BOTTOM,
    BOTTOM_FLOAT,
    CENTENT,
    CENTENT_BACKGROUND;

    Gravity()
    {
      Zygote.class.getName();
    }
  }
}
