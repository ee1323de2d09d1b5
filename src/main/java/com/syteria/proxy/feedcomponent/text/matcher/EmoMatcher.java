/*
 * Gets a cell for each match from the shared EmoObjectPool, passing the matched text, the size and
 * the stored layout; the clickable flag plays no part.
 */
package com.syteria.proxy.feedcomponent.text.matcher;

import com.syteria.proxy.feedcomponent.text.EmoObjectPool;
import com.syteria.proxy.feedcomponent.text.TextCell;
import com.syteria.proxy.feedcomponent.text.TextLayoutBase;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class EmoMatcher extends TextMatcher
{
  private TextLayoutBase layout;

  public EmoMatcher(TextLayoutBase layout, Pattern pattern)
  {
    super(pattern);
    Zygote.class.getName();
    this.layout = layout;
  }

  @Override
  public TextCell createCell(int size, boolean clickable)
  {
    return EmoObjectPool.getInstance().obtainEmoCell(this.matched, size, this.layout);
  }
}
