/*
 * Paints a strip behind the title bar for a translucent status bar. On API 19 and newer, onMeasure
 * adds 22 or 26 dp to the measured height. When the shadow flag set in init holds, onDraw paints
 * either a shadow drawable or a rectangle of status bar height in a resource colour. A static flag
 * on ImmersiveTitleBar lets onDraw swap in a dark or light drawable. The last resource id is
 * compared so the drawable is reloaded only when that choice changes.
 */
package com.tencent.component.widget.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.R;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

public class ImmersiveBackgroundView extends View
{
  /**
   * In drawable mode a shadow drawable is used, while pure-colour mode paints the mPaint rectangle
   * instead.
   */
  public static int SHADOW_MODE_DRAWABLE = 2;
  public static int SHADOW_MODE_PURE_COLOR = 1;
  private static final boolean TRANSLUCENT_STATUS_BAR = true;
  /**
   * Starts at -1 in every constructor, so the first id passed to setShadowDrawable always differs
   * from it.
   */
  private int lastShadowDrawableID;
  private boolean mImmersiveTitleBarEnabled;
  private int mHeightAddition = 0;
  private boolean mIsNeedToDrawShadow = false;
  protected Paint mPaint;
  protected int mShadowMode = SHADOW_MODE_DRAWABLE;
  protected Drawable mShadowDrawable = null;
  protected int mStatusBarHeight;

  public ImmersiveBackgroundView(Context context)
  {
    super(context);
    Zygote.class.getName();
    this.lastShadowDrawableID = -1;
    init(context);
  }

  public ImmersiveBackgroundView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
    this.lastShadowDrawableID = -1;
    init(context);
  }

  public ImmersiveBackgroundView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    this.lastShadowDrawableID = -1;
    init(context);
  }

  public static boolean isImmersiveTitleBarEnabled()
  {
    return Build.VERSION.SDK_INT >= 19;
  }

  private void init(Context context)
  {
    this.mImmersiveTitleBarEnabled = isImmersiveTitleBarEnabled();
    // Both conditions are needed: API 19 or newer here, plus API 19 exactly or the property check
    // in TitleBarUtils.
    this.mIsNeedToDrawShadow = this.mImmersiveTitleBarEnabled && TitleBarUtils.isNeedToDrawShadow();
    // Extra height reserved for the translucent status bar.
    if (Build.VERSION.SDK_INT == 19)
    {
      // API 20 and above get 26 dp. Below 19 the addition stays 0, and onMeasure ignores it
      // anyway.
      this.mHeightAddition = ViewUtils.dpToPx(22.0F);
    }
    else if (Build.VERSION.SDK_INT >= 20)
    {
      this.mHeightAddition = ViewUtils.dpToPx(26.0F);
    }
    // The paint and status bar height are set only here. onDraw reads them only under
    // mIsNeedToDrawShadow, which implies this flag.
    if (this.mImmersiveTitleBarEnabled)
    {
      this.mPaint = new Paint();
      this.mStatusBarHeight = ViewUtils.getStatusBarHeight(context);
      this.mPaint.setColor(getResources().getColor(R.color.status_bar_shadow_bg));
      setShadowDrawable(R.drawable.status_bar_shadow);
    }
  }

  public int getAdditionalHeight()
  {
    return this.mHeightAddition;
  }

  public void setShadowDrawable(int resid)
  {
    this.mShadowDrawable = getContext().getResources().getDrawable(resid);
    this.lastShadowDrawableID = resid;
    if (this.mShadowDrawable != null)
    {
      Drawable shadowDrawable = this.mShadowDrawable;
      int intrinsicHeight = this.mShadowDrawable.getIntrinsicHeight();
      int screenWidth = ViewUtils.getScreenWidth();
      // The width starts as the screen width, and onMeasure later narrows the bounds to the
      // measured width.
      shadowDrawable.setBounds(0, 0, screenWidth, intrinsicHeight);
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (ImmersiveTitleBar.canChangeTitleBarBackground)
    {
      int backgroundId = ImmersiveTitleBar.isTitleBarDarkMode
          ? R.drawable.titlebar_background_on_miui_flyme_black
          : R.drawable.titlebar_background_on_miui_flyme_white;
      if (this.lastShadowDrawableID != backgroundId)
        setShadowDrawable(backgroundId);
    }
    if (this.mIsNeedToDrawShadow)
    {
      // Pure-colour mode, or a drawable that failed to load, falls through to the plain rectangle.
      if ((this.mShadowMode == SHADOW_MODE_DRAWABLE) && (this.mShadowDrawable != null))
      {
        this.mShadowDrawable.draw(canvas);
        return;
      }
      int screenWidth = ViewUtils.getScreenWidth();
      int statusBarHeight = this.mStatusBarHeight;
      Paint paint = this.mPaint;
      canvas.drawRect(0.0F, 0.0F, screenWidth, statusBarHeight, paint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (!this.mImmersiveTitleBarEnabled)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // The added height applies on top of the default. For example, an exact 100 px spec measures
    // as 100 px plus the 22 or 26 dp converted to pixels.
    int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) + this.mHeightAddition;
    int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    setMeasuredDimension(width, height);
    if (this.mShadowDrawable != null)
    {
      Drawable shadowDrawable = this.mShadowDrawable;
      int intrinsicHeight = this.mShadowDrawable.getIntrinsicHeight();
      shadowDrawable.setBounds(0, 0, width, intrinsicHeight);
    }
  }
}
