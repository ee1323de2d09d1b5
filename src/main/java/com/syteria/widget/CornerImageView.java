/*
 * Clips an async image view to a rounded rectangle with per-corner radii from setRadius. Each
 * onDraw rebuilds one reused Path around the current view bounds, clips the canvas to it, draws
 * the image inside and then restores the canvas.
 */
package com.syteria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import dalvik.system.Zygote;

public class CornerImageView extends AsyncImageView
{
  private Path mPath;
  /**
   * Eight values, an x and y radius for each corner in the order Path.addRoundRect reads. All
   * zeros give square corners.
   */
  private float[] radius = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
  private RectF mTmpRectF = new RectF();

  public CornerImageView(Context context)
  {
    super(context);
    Zygote.class.getName();
  }

  public CornerImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  public CornerImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  protected void onDraw(Canvas canvas)
  {
    if (this.mPath == null)
      this.mPath = new Path();
    // Saved before clipping so the finally block removes the clip on both the clipped and the
    // fallback path.
    int saveCount = canvas.save();
    try
    {
      Path path = this.mPath;
      RectF rect = this.mTmpRectF;
      rect.set(0.0F, 0.0F, getWidth(), getHeight());
      path.reset();
      path.addRoundRect(rect, this.radius, Path.Direction.CW);
      canvas.clipPath(path);
      super.onDraw(canvas);
      return;
    }
    catch (UnsupportedOperationException e)
    {
      // clipPath is unsupported on some hardware-accelerated canvases; draw unclipped instead
      super.onDraw(canvas);
    }
    finally
    {
      canvas.restoreToCount(saveCount);
    }
  }

  /**
   * The array is stored as given and read on the next draw. addRoundRect needs at least eight
   * values.
   */
  public void setRadius(float[] radius)
  {
    this.radius = radius;
  }
}
