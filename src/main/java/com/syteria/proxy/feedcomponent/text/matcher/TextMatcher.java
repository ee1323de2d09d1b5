/*
 * Walks regex matches of one input alongside a caller that scans positions in increasing order.
 * reset builds the matcher and finds the first match; matchAt at that match's start stores it in
 * matched and end for createCell and getEnd, then advances. Once find fails, found stays false
 * until the next reset.
 */
package com.syteria.proxy.feedcomponent.text.matcher;

import com.syteria.proxy.feedcomponent.text.TextCell;

import dalvik.system.Zygote;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextMatcher
{
  protected String matched;
  private int end;
  private boolean found;
  private Matcher matcher;
  private Pattern pattern;
  private int start;
  private String input;

  protected TextMatcher(Pattern pattern)
  {
    Zygote.class.getName();
    this.start = -1;
    this.found = true;
    this.pattern = pattern;
  }

  public abstract TextCell createCell(int size, boolean clickable);

  private void findNext()
  {
    if (this.found)
    {
      this.found = this.matcher.find();
      if (this.found)
        this.start = this.matcher.start();
    }
  }

  public int getEnd()
  {
    return this.end;
  }

  public boolean matchAt(int position)
  {
    boolean result = false;
    if ((this.input != null) && (this.matcher != null) && (this.start <= position) && (this.found))
    {
      // A match starting before position was passed over, so it is skipped and this call returns
      // false; with matches at 1 and 5, matchAt(3) moves on to 5.
      if (this.start == position)
      {
        this.matched = this.matcher.group();
        this.end = this.matcher.end();
        findNext();
        result = true;
      }
      else
      {
        findNext();
      }
    }
    return result;
  }

  public void reset(String input)
  {
    this.input = input;
    this.matcher = this.pattern.matcher(input);
    this.found = true;
    findNext();
  }
}
