/*
 * Animates pager pages during a swipe. Pages within one page of the center shrink toward 90% size,
 * fade toward 80% opacity and shift sideways. Pages farther away are made fully transparent.
 */
package com.tencent.component.widget;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer
  implements ViewPager.PageTransformer
{
  private static final float MIN_ALPHA = 0.8F;
  private static final float MIN_SCALE = 0.9F;

  @TargetApi(11)
  public void transformPage(View view, float position)
  {
    int width = view.getWidth();
    int height = view.getHeight();
    if (position < -1.0F)
    {
      view.setAlpha(0.0F);
    }
    else if (position <= 1.0F)
    {
      // Example: position 0.05 gives scale 0.95 and alpha 0.8 + 0.5 * 0.2 = 0.9. From 0.1 outwards
      // the scale stays at 0.9 and the alpha at 0.8.
      float scale = Math.max(0.9F, 1.0F - Math.abs(position));
      float vertMargin = height * (1.0F - scale) / 2.0F;
      float horzMargin = width * (1.0F - scale) / 2.0F;
      if (position < 0.0F)
        view.setTranslationX(horzMargin - vertMargin / 2.0F);
      else
        view.setTranslationX(-horzMargin + vertMargin / 2.0F);
      view.setScaleX(scale);
      view.setScaleY(scale);
      // Fade relative to the scale between the minimum and full size
      view.setAlpha(0.8F + (scale - 0.9F) / 0.100000024F * 0.19999999F);
    }
    else
    {
      view.setAlpha(0.0F);
    }
  }
}
