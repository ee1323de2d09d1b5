/*
 * Draws a NinePatch scaled from the patch's own density to a target display density, and reports
 * intrinsic size and padding at that density. A NinePatchState holds the patch, bitmap, source
 * padding and flags, and drawables made from it can share it. Each public getter and draw first
 * calls syncState, which re-reads the state and recomputes metrics whenever the state's ninePatch
 * reference has been replaced. When the state carries a fixedSize, the drawable reports a scaled
 * size with zero padding and draws nothing.
 */
package com.tencent.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import dalvik.system.Zygote;

public class SkinnableNinePatchDrawable
  extends Drawable
{
  private static final boolean ENABLED = true;
  private boolean mutated;
  private NinePatch patch;
  private Rect padding;
  private Paint paint;
  private NinePatchState state;
  /**
   * Density that sizes are scaled to; 160 is the default here and also the fallback for a density
   * of 0.
   */
  private int targetDensity = 160;
  private int intrinsicWidth;
  private int intrinsicHeight;
  
  SkinnableNinePatchDrawable()
  {
    Zygote.class.getName();
  }
  
  SkinnableNinePatchDrawable(NinePatchState newState, Resources resources)
  {
    Zygote.class.getName();
    applyState(newState, resources);
  }
  
  @Deprecated
  public SkinnableNinePatchDrawable(Bitmap bitmap, byte[] chunk, Rect paddingRect, String srcName)
  {
    // Passing null resources makes applyState take the target density from the state, which is 160
    // unless changed.
    this(new NinePatchState(new NinePatch(bitmap, chunk, srcName), bitmap, paddingRect), null);
    Zygote.class.getName();
  }
  
  public SkinnableNinePatchDrawable(Resources resources, Bitmap bitmap, byte[] chunk, Rect paddingRect, String srcName)
  {
    this(new NinePatchState(new NinePatch(bitmap, chunk, srcName), bitmap, paddingRect), resources);
    Zygote.class.getName();
    // Copies the resources' densityDpi back into the shared state, so a later newDrawable()
    // without resources uses the same density.
    this.state.targetDensity = this.targetDensity;
  }
  
  private void applyState(NinePatchState newState, Resources resources)
  {
    this.state = newState;
    this.patch = newState.ninePatch;
    this.padding = newState.padding;
    // For example, resources with densityDpi 320 give a target of 320, while null resources give
    // the state's targetDensity.
    this.targetDensity = resources != null ? resources.getDisplayMetrics().densityDpi : newState.targetDensity;
    // A Paint is only allocated when dither is false, because getPaint already turns dither on by
    // default.
    if (true != newState.dither) {
      setDither(newState.dither);
    }
    if (this.patch != null) {
      updateMetrics();
    }
  }
  
  public void setTargetDensity(Canvas canvas)
  {
    setTargetDensity(canvas.getDensity());
  }
  
  public void setTargetDensity(DisplayMetrics metrics)
  {
    syncState();
    this.targetDensity = metrics.densityDpi;
    if (this.patch != null) {
      updateMetrics();
    }
  }
  
  public void setTargetDensity(int density)
  {
    syncState();
    // 0 means no density, as from a Canvas without one, so it falls back to 160.
    if (density == 0) {
      density = 160;
    }
    this.targetDensity = density;
    if (this.patch != null) {
      updateMetrics();
    }
  }
  
  private void updateMetrics()
  {
    syncState();
    // A fixed size holds width, height and source density; such a drawable has no padding.
    if (this.state.fixedSize != null)
    {
      int[] fixedSize = this.state.fixedSize;
      this.intrinsicWidth = BaseConstantState.scaleFromDensity(fixedSize[0], fixedSize[2], this.targetDensity);
      this.intrinsicHeight = BaseConstantState.scaleFromDensity(fixedSize[1], fixedSize[2], this.targetDensity);
      // this.padding may still be the state's own Rect here, so zeroing it also zeroes the padding
      // seen by other drawables sharing the state.
      this.padding.set(0, 0, 0, 0);
      return;
    }
    int density = this.patch.getDensity();
    // When the densities match, the size comes straight from the patch and the padding is left
    // unscaled.
    if (density == this.targetDensity)
    {
      this.intrinsicWidth = this.patch.getWidth();
      this.intrinsicHeight = this.patch.getHeight();
      return;
    }
    int target = this.targetDensity;
    int size = this.patch.getWidth();
    this.intrinsicWidth = BaseConstantState.scaleFromDensity(size, density, target);
    size = this.patch.getHeight();
    this.intrinsicHeight = BaseConstantState.scaleFromDensity(size, density, target);
    Rect currentPadding = this.padding;
    Rect sourcePadding = this.state.padding;
    Rect scaledPadding = currentPadding;
    // The first scaling copies the state's Rect so the shared source padding keeps its unscaled
    // values. Later calls reuse the copy and always scale from the source, so repeated density
    // changes never compound.
    if (currentPadding == sourcePadding)
    {
      scaledPadding = new Rect(sourcePadding);
      this.padding = scaledPadding;
    }
    scaledPadding.left = BaseConstantState.scaleFromDensity(sourcePadding.left, density, target);
    scaledPadding.top = BaseConstantState.scaleFromDensity(sourcePadding.top, density, target);
    scaledPadding.right = BaseConstantState.scaleFromDensity(sourcePadding.right, density, target);
    scaledPadding.bottom = BaseConstantState.scaleFromDensity(sourcePadding.bottom, density, target);
  }
  
  private void syncState()
  {
    // Reference comparison: the metrics are recomputed only when the state's ninePatch has been
    // swapped. The padding is reset to the state's Rect first, so the copy-on-scale step below
    // runs again.
    if (this.patch != this.state.ninePatch)
    {
      this.patch = this.state.ninePatch;
      this.padding = this.state.padding;
      if (this.state.fixedSize != null)
      {
        int[] fixedSize = this.state.fixedSize;
        this.intrinsicWidth = BaseConstantState.scaleFromDensity(fixedSize[0], fixedSize[2], this.targetDensity);
        this.intrinsicHeight = BaseConstantState.scaleFromDensity(fixedSize[1], fixedSize[2], this.targetDensity);
        this.padding.set(0, 0, 0, 0);
        return;
      }
      int density = this.patch.getDensity();
      if (density == this.targetDensity)
      {
        this.intrinsicWidth = this.patch.getWidth();
        this.intrinsicHeight = this.patch.getHeight();
        return;
      }
      int target = this.targetDensity;
      int size = this.patch.getWidth();
      this.intrinsicWidth = BaseConstantState.scaleFromDensity(size, density, target);
      size = this.patch.getHeight();
      this.intrinsicHeight = BaseConstantState.scaleFromDensity(size, density, target);
      Rect currentPadding = this.padding;
      Rect sourcePadding = this.state.padding;
      Rect scaledPadding = currentPadding;
      if (currentPadding == sourcePadding)
      {
        scaledPadding = new Rect(sourcePadding);
        this.padding = scaledPadding;
      }
      scaledPadding.left = BaseConstantState.scaleFromDensity(sourcePadding.left, density, target);
      scaledPadding.top = BaseConstantState.scaleFromDensity(sourcePadding.top, density, target);
      scaledPadding.right = BaseConstantState.scaleFromDensity(sourcePadding.right, density, target);
      scaledPadding.bottom = BaseConstantState.scaleFromDensity(sourcePadding.bottom, density, target);
    }
  }
  
  public void draw(Canvas canvas)
  {
    syncState();
    // A fixed-size state only reports dimensions and draws nothing.
    if (this.state.fixedSize != null) {
      return;
    }
    Rect bounds = getBounds();
    try
    {
      this.patch.draw(canvas, bounds, this.paint);
    }
    catch (Exception e)
    {
      // A failed patch draw is printed and swallowed, so painting continues and the debug mark is
      // still drawn.
      e.printStackTrace();
    }
    if (!this.state.debugMark) {
      return;
    }
    // Debug mark: a frame and a cross over the bounds.
    canvas.drawRect(bounds, BaseConstantState.framePaint);
    canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, BaseConstantState.crossPaint);
    canvas.drawLine(bounds.right, bounds.top, bounds.left, bounds.bottom, BaseConstantState.crossPaint);
  }
  
  public int getChangingConfigurations()
  {
    return super.getChangingConfigurations() | this.state.changingConfigurations;
  }
  
  public boolean getPadding(Rect rect)
  {
    syncState();
    rect.set(this.padding);
    // Reports true even when every side of the padding is zero.
    return true;
  }
  
  /**
   * Optical bounds come unscaled from the state, and false means none are set.
   */
  boolean getOpticalBounds(Rect rect)
  {
    if (this.state.opticalBounds == null) {
      return false;
    }
    rect.set(this.state.opticalBounds);
    return true;
  }
  
  public void setAlpha(int alpha)
  {
    getPaint().setAlpha(alpha);
  }
  
  public void setColorFilter(ColorFilter colorFilter)
  {
    getPaint().setColorFilter(colorFilter);
  }
  
  public void setDither(boolean dither)
  {
    getPaint().setDither(dither);
  }
  
  public Paint getPaint()
  {
    if (this.paint == null)
    {
      // Created lazily and shared by setAlpha, setColorFilter and setDither; it stays null until
      // one of them or getPaint is called.
      this.paint = new Paint();
      this.paint.setDither(true);
    }
    return this.paint;
  }
  
  public int getIntrinsicWidth()
  {
    syncState();
    return this.intrinsicWidth;
  }
  
  public int getIntrinsicHeight()
  {
    syncState();
    return this.intrinsicHeight;
  }
  
  /**
   * The minimum size is the same as the intrinsic size.
   */
  public int getMinimumWidth()
  {
    syncState();
    return this.intrinsicWidth;
  }
  
  public int getMinimumHeight()
  {
    syncState();
    return this.intrinsicHeight;
  }
  
  public int getOpacity()
  {
    syncState();
    // -3 is PixelFormat.TRANSLUCENT, chosen when there is no patch or it has alpha. -1 below is
    // OPAQUE.
    if ((this.patch == null) || (this.patch.hasAlpha())) {
      return -3;
    }
    // An opaque patch still counts as translucent once the paint's alpha is below 255.
    if ((this.paint != null) && (this.paint.getAlpha() < 255)) {
      return -3;
    }
    return -1;
  }
  
  public Region getTransparentRegion()
  {
    syncState();
    if (this.patch == null) {
      return null;
    }
    return this.patch.getTransparentRegion(getBounds());
  }
  
  public Drawable.ConstantState getConstantState()
  {
    // Records the current changing configurations in the state before handing it out for cloning.
    this.state.changingConfigurations = super.getChangingConfigurations();
    return this.state;
  }
  
  public Drawable mutate()
  {
    // Returns this same instance, so the state stays shared with any other drawable created from
    // it.
    return this;
  }
  
  public Bitmap getBitmap()
  {
    return this.state.bitmap;
  }
  
  /**
   * Values shared by every drawable built from this state. Changes to padding, ninePatch or
   * targetDensity are seen by all of them through syncState.
   */
  static final class NinePatchState
    extends BaseConstantState
  {
    Bitmap bitmap;
    NinePatch ninePatch;
    Rect padding;
    int changingConfigurations;
    final boolean dither;
    /**
     * Target density used when a drawable is created without resources.
     */
    int targetDensity = 160;
    Rect opticalBounds;
    
    NinePatchState(NinePatch ninePatch, Bitmap bitmap, Rect padding, boolean dither)
    {
      Zygote.class.getName();
      this.bitmap = bitmap;
      this.ninePatch = ninePatch;
      this.padding = padding;
      this.dither = dither;
    }
    
    /**
     * Shares the patch and the padding Rect by reference. bitmap and opticalBounds start null in
     * the copy.
     */
    NinePatchState(NinePatchState other)
    {
      Zygote.class.getName();
      this.ninePatch = other.ninePatch;
      this.padding = other.padding;
      this.dither = other.dither;
      this.changingConfigurations = other.changingConfigurations;
      this.targetDensity = other.targetDensity;
    }
    
    NinePatchState(NinePatch ninePatch, Bitmap bitmap, Rect padding)
    {
      // Dither defaults to true, so applyState allocates no Paint for it.
      this(ninePatch, bitmap, padding, true);
      Zygote.class.getName();
    }
    
    public Drawable newDrawable()
    {
      // Without resources, the new drawable takes its target density from targetDensity.
      return new SkinnableNinePatchDrawable(this, null);
    }
    
    public Drawable newDrawable(Resources resources)
    {
      return new SkinnableNinePatchDrawable(this, resources);
    }
    
    public int getChangingConfigurations()
    {
      return this.changingConfigurations;
    }
  }
}
