/*
 * Turns a highlight match into a ColorTextCell whose text comes from the parsed element and whose
 * color is always the environment's color 6, not anything in the match.
 */
package com.syteria.proxy.feedcomponent.text.matcher;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;
import com.syteria.proxy.feedcomponent.text.ColorTextCell;
import com.syteria.proxy.feedcomponent.text.TextCell;
import com.jalnovik.utils.richtext.OptimizedRichTextParserEx;
import com.jalnovik.utils.richtext.element.HighlightElement;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class HighlightMatcher extends TextMatcher
{
  public HighlightMatcher(Pattern pattern)
  {
    super(pattern);
    Zygote.class.getName();
  }

  @Override
  public TextCell createCell(int size, boolean clickable)
  {
    HighlightElement highlightElement = OptimizedRichTextParserEx.parseHighlight(this.matched);
    ColorTextCell colorTextCell = new ColorTextCell();
    if (highlightElement != null)
    {
      colorTextCell.setTextColor(FeedGlobalEnv.getInstance().getColor(6));
      colorTextCell.setBold(false);
      colorTextCell.text = highlightElement.text;
    }
    return colorTextCell;
  }
}
