/*
 * Draws the left compound drawable and the text as one block centred across the view's width.
 * Before the normal drawing, onDraw shifts the canvas right by half of the width left over after
 * the drawable, the drawable padding and the measured text.
 */
package com.tencent.component.widget.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.component.widget.SafeTextView;

import dalvik.system.Zygote;

public class DrawableCenterTextView extends SafeTextView
{
  public DrawableCenterTextView(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public DrawableCenterTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    Drawable[] drawables = getCompoundDrawables();
    if (drawables != null)
    {
      Drawable leftDrawable = drawables[0];
      if (leftDrawable != null)
      {
        // Shift the canvas so the left drawable and the text are centered together.
        float textWidth = getPaint().measureText(getText().toString());
        int padding = getCompoundDrawablePadding();
        int drawableWidth = leftDrawable.getIntrinsicWidth();
        float contentWidth = drawableWidth + textWidth + padding;
        // Example: a view 200 wide, a 24 drawable, padding 8 and text 88 wide give content 120 and
        // an offset of 40. A negative offset shifts left if the content is wider than the view.
        float offsetX = (getWidth() - contentWidth) / 2.0F;
        canvas.translate(offsetX, 0.0F);
      }
    }
    super.onDraw(canvas);
  }
}
