/*
 * Extends the CommonLine in the com.jalnovik.widget package, not the one in this package. The
 * context-only constructor sets the top-line drawable as the background, while the XML constructor
 * leaves the background to that base class.
 */
package com.jalnovik.module.gamecenter.ui.widget.CommonLine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syteria.R;

import dalvik.system.Zygote;

public class GameCenterCommonLine extends com.jalnovik.widget.CommonLine
{
  private static final int LINE_COLOR = Color.parseColor("#EEEEEE");

  public GameCenterCommonLine(Context context)
  {
    super(context, null);
    Zygote.class.getName();
    setBackgroundResource(R.drawable.skin_drawable_top_line);
  }

  public GameCenterCommonLine(Context context, AttributeSet set)
  {
    super(context, set);
    Zygote.class.getName();
  }
}
