/*
 * Draws a strip sized to the system status bar, shown only on API 19 and higher when the device
 * model is not in the has-statusbar list. It follows a custom title bar: onTitleBarMove slides it
 * vertically and onChange sets its alpha. Models in the special list get a forced black background
 * and an alpha cap of 180. The special flag is static, so the most recently constructed instance
 * sets it for all instances.
 */
package com.tencent.component.widget.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syteria.R;
import com.tencent.component.utils.ViewUtils;
import com.tencent.component.widget.titlebar.CustomTitleBar;

import dalvik.system.Zygote;

public class StatusBarView extends View
  implements CustomTitleBar.TitleBarMoveListener, CustomTitleBar.TitleBarTranslateChangeListener
{
  public static final int COLOR_DAY = -1;
  public static final int COLOR_NIGHT = -16777216;
  public static final int DEFAULT_ALPHA = 247;
  public static final String[] DEVICE_HAS_STATUSBAR_LIST = { "nexus 6p" };
  public static final String[] DEVICE_SPECAIL_STATUSBAR_LIST = { "oppo" };
  public static final int SPECAIL_ALPHA_MAX = 180;
  private static boolean isSpecailDevice = false;
  protected boolean isStatusBarEnable = false;
  protected int mStatusBarHeight;
  protected int mStatusBarWidth;

  public StatusBarView(Context context)
  {
    this(context, null);
    Zygote.class.getName();
  }

  public StatusBarView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    Zygote.class.getName();
  }

  public StatusBarView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    // Computed once here; the layout, drawing and title-bar callbacks read it but never recompute
    // it.
    this.isStatusBarEnable = (isSdkVersionEnable()) && (isDeviceNeed());
    isSpecailDevice = isDeviceSpecail();
    initStatusBar(context);
    initView(context);
  }

  public static boolean isDeviceNeed()
  {
    String model = Build.MODEL;
    if (model != null)
    {
      for (String device : DEVICE_HAS_STATUSBAR_LIST)
      {
        // This is a case-insensitive substring match on Build.MODEL; a match means the view is not
        // needed, so it stays hidden.
        if (model.toLowerCase().contains(device))
          return false;
      }
    }
    return true;
  }

  public static boolean isDeviceSpecail()
  {
    String model = Build.MODEL;
    if (model != null)
    {
      for (String device : DEVICE_SPECAIL_STATUSBAR_LIST)
      {
        if (model.toLowerCase().contains(device))
          return true;
      }
    }
    return false;
  }

  public static boolean isSdkVersionEnable()
  {
    boolean enable = false;
    if (Build.VERSION.SDK_INT >= 19)
      enable = true;
    return enable;
  }

  private void relayout()
  {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
    // The top margin is reset to zero on every layout and the other margins are kept; the cast
    // needs the parent to supply MarginLayoutParams.
    layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
    setLayoutParams(layoutParams);
    if (this.isStatusBarEnable)
    {
      setVisibility(View.VISIBLE);
      // On special devices this paints the background black, because setStatusBarDrawable left it
      // unset for them.
      handleSpecailDevice();
      return;
    }
    setVisibility(View.GONE);
  }

  private void setStatusBarTranslate(int alpha)
  {
    setStatusBarAlpha(alpha);
    invalidate();
  }

  public void handleSpecailDevice()
  {
    if ((this.isStatusBarEnable) && (isSpecailDevice))
      setStatusBarColor(-16777216);
  }

  private void initStatusBar(Context context)
  {
    this.mStatusBarHeight = ViewUtils.getStatusBarHeight(context);
    this.mStatusBarWidth = ViewUtils.getScreenWidth();
    // The height is floored at 25dp: a reported 0 or 20dp becomes 25dp, while 30dp is kept.
    if ((this.mStatusBarHeight <= 0) || (this.mStatusBarHeight < ViewUtils.dpToPx(25.0F)))
      this.mStatusBarHeight = ViewUtils.dpToPx(25.0F);
  }

  private void initView(Context context)
  {
    setStatusBarDrawable(R.drawable.qz_null_for_game_saxon);
    setStatusBarAlpha(247);
  }

  protected void onDraw(Canvas canvas)
  {
    if (this.isStatusBarEnable)
      super.onDraw(canvas);
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    relayout();
    super.onLayout(changed, left, top, right, bottom);
  }

  public void onTitleBarMove(float x, float y)
  {
    // Taken together, the two checks let the bar move only when it is enabled and the device is
    // not special.
    if ((!this.isStatusBarEnable) || (!isSpecailDevice))
      if (this.isStatusBarEnable)
      {
        // keep the offset between -mStatusBarHeight and 0
        float f = -y - this.mStatusBarHeight;
        // For example, with a height of 75: y = -30 gives -45, y = 0 gives -75, and y = -100 gives
        // 25, which is clamped to 0.
        if (f > 0.0F)
          f = 0.0F;
        if (f < -this.mStatusBarHeight)
          f = -this.mStatusBarHeight;
        if (Build.VERSION.SDK_INT >= 11)
        {
          setY(f);
          invalidate();
        }
      }
  }

  public void onChange(int alpha)
  {
    if ((this.isStatusBarEnable) && (isSpecailDevice))
    {
      // Special devices cap the alpha at 180, so 220 becomes 180, about 0.71 opacity.
      if (alpha > 180)
        alpha = 180;
      setStatusBarTranslate(alpha);
      return;
    }
    if (this.isStatusBarEnable)
    {
      setStatusBarTranslate(alpha);
      return;
    }
  }

  public void setBackgroundResource(int resId)
  {
    // A zero id is ignored and leaves the current background in place; setStatusBarDrawable relies
    // on this for special devices.
    if (resId != 0)
    {
      Drawable drawable = getResources().getDrawable(resId);
      if (drawable != null)
        setBackgroundDrawable(drawable);
      else
        super.setBackgroundResource(resId);
    }
  }

  public void setStatusBarAlpha(int alpha)
  {
    // Maps the 0–255 alpha to 0–1, so the default of 247 gives about 0.97.
    ViewUtils.setAlpha(this, alpha / 255.0F);
  }

  public void setStatusBarColor(int color)
  {
    // Special devices always get black, whatever color is passed in.
    if ((this.isStatusBarEnable) && (isSpecailDevice))
      color = -16777216;
    setBackgroundColor(color);
  }

  public void setStatusBarDrawable(int resId)
  {
    if ((this.isStatusBarEnable) && (isSpecailDevice))
      setBackgroundResource(0);
    else
      setBackgroundResource(resId);
  }
}
