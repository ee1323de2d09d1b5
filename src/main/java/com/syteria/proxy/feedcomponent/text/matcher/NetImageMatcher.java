/*
 * Obtains a network-image cell from the shared EmoObjectPool for each match, with a lower limit on
 * its size.
 */
package com.syteria.proxy.feedcomponent.text.matcher;

import com.syteria.proxy.feedcomponent.text.EmoObjectPool;
import com.syteria.proxy.feedcomponent.text.TextCell;
import com.syteria.proxy.feedcomponent.text.TextLayoutBase;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class NetImageMatcher extends TextMatcher
{
  private TextLayoutBase layout;

  public NetImageMatcher(TextLayoutBase layout, Pattern pattern)
  {
    super(pattern);
    Zygote.class.getName();
    this.layout = layout;
  }

  @Override
  public TextCell createCell(int size, boolean clickable)
  {
    // Never requests an image below 10 dp: a size of 12 px where 10 dp is about 30 px becomes
    // about 30.
    size = Math.max(size, ViewUtils.dpToPx(10.0F));
    return EmoObjectPool.getInstance().obtainNetImageCell(this.matched, size, this.layout);
  }
}
