/*
 * A plain View whose whole look is a line drawable set as its background when it is built from
 * XML; onDraw only runs the default View drawing.
 */
package com.jalnovik.module.gamecenter.ui.widget.CommonLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.R;

import dalvik.system.Zygote;

public class CommonLine extends View
{
  public CommonLine(Context context, AttributeSet set)
  {
    super(context, set);
    Zygote.class.getName();
    setBackgroundDrawable(getResources().getDrawable(R.drawable.skin_drawable_top_line));
  }

  @Override
  @SuppressLint({"DrawAllocation"})
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }
}
