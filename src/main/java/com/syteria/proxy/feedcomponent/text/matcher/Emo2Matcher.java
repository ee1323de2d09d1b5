/*
 * Hands each match to the shared EmoObjectPool, which builds the cell from the matched text, the
 * requested size and the layout kept from the constructor; clickable is ignored.
 */
package com.syteria.proxy.feedcomponent.text.matcher;

import com.syteria.proxy.feedcomponent.text.EmoObjectPool;
import com.syteria.proxy.feedcomponent.text.TextCell;
import com.syteria.proxy.feedcomponent.text.TextLayoutBase;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class Emo2Matcher extends TextMatcher
{
  private TextLayoutBase layout;

  public Emo2Matcher(TextLayoutBase layout, Pattern pattern)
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
