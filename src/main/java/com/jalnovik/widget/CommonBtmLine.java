/*
 * A plain View whose look comes entirely from the skin bottom-line drawable set as its background
 * when it is constructed.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.R;

public class CommonBtmLine extends View {
  public CommonBtmLine(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setBackgroundResource(R.drawable.skin_drawable_btm_line);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }
}
