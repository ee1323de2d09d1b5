/*
 * A divider View that falls back to the skin top-line drawable when layout XML gives no
 * background, and takes an optional lineAlpha attribute that defaults to 1.0.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.R;
import com.tencent.component.utils.ViewUtils;

public class CommonLine extends View {
  public CommonLine(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonLine);
    float f = typedArray.getFloat(R.styleable.CommonLine_lineAlpha, 1.0F);
    if (getBackground() == null)
      setBackgroundResource(R.drawable.skin_drawable_top_line);
    // Only values below 1 change the alpha, so 1.0 and anything above it leave the view fully
    // opaque.
    if (f < 1.0F)
      ViewUtils.setAlpha(this, f);
    typedArray.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }
}
