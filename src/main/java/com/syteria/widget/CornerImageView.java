package com.syteria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import dalvik.system.Zygote;

/**
 * Async image view clipped to a rounded rectangle with per-corner radii.
 */
public class CornerImageView extends AsyncImageView
{
  private Path mPath;
  /**
   * Passed straight to Path.addRoundRect, which expects eight values (x and y radius per corner).
   */
  private float[] radius = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
  private RectF mTmpRectF = new RectF();

  public CornerImageView(Context paramContext)
  {
    super(paramContext);
    Zygote.class.getName();
  }

  public CornerImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
  }

  public CornerImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
  }

  protected void onDraw(Canvas paramCanvas)
  {
    // Path and rect are reused across frames to avoid allocating in onDraw.
    if (this.mPath == null)
      this.mPath = new Path();
    int i = paramCanvas.save();
    try
    {
      Path localPath = this.mPath;
      RectF localRectF = this.mTmpRectF;
      localRectF.set(0.0F, 0.0F, getWidth(), getHeight());
      localPath.reset();
      localPath.addRoundRect(localRectF, this.radius, Path.Direction.CW);
      paramCanvas.clipPath(localPath);
      super.onDraw(paramCanvas);
      return;
    }
    catch (UnsupportedOperationException localUnsupportedOperationException)
    {
      // clipPath is unsupported on some hardware-accelerated canvases; draw unclipped instead
      super.onDraw(paramCanvas);
    }
    finally
    {
      // Restores the canvas on every path, including after the fallback draw, so the clip never
      // leaks to later drawing.
      paramCanvas.restoreToCount(i);
    }
  }

  public void setRadius(float[] paramArrayOfFloat)
  {
    // Keeps the array itself, so later edits by the caller change the corners on the next draw.
    this.radius = paramArrayOfFloat;
  }
}
