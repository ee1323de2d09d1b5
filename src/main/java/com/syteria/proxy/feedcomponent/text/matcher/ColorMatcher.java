/*
 * Builds a ColorTextCell from a colored-text match, taking its color and text from the parsed
 * element and turning bold off.
 */
package com.syteria.proxy.feedcomponent.text.matcher;

import com.syteria.proxy.feedcomponent.text.ColorTextCell;
import com.syteria.proxy.feedcomponent.text.TextCell;
import com.jalnovik.utils.richtext.OptimizedRichTextParserEx;
import com.jalnovik.utils.richtext.element.ColorElement;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class ColorMatcher extends TextMatcher
{
  public ColorMatcher(Pattern pattern)
  {
    super(pattern);
    Zygote.class.getName();
  }

  @Override
  public TextCell createCell(int size, boolean clickable)
  {
    ColorElement colorElement = OptimizedRichTextParserEx.parseColor(this.matched);
    ColorTextCell colorTextCell = new ColorTextCell();
    // If parsing yields null, a ColorTextCell with its default color and text is still returned,
    // so this method always gives a cell.
    if (colorElement != null)
    {
      colorTextCell.setTextColor(colorElement.color);
      colorTextCell.setBold(false);
      colorTextCell.text = colorElement.text;
    }
    return colorTextCell;
  }
}
