/*
 * A TextView that recovers when setting or measuring its text throws. It logs the failure, retries
 * with every character rejected by isValidXmlChar removed, and clears the text if the retry also
 * fails. The static helpers containsInvalidChars and stripInvalidChars do the filtering through
 * isValidXmlChar and work on any string.
 */
package com.syteria.proxy.feedcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import dalvik.system.Zygote;

public class SafeTextView extends TextView
{
  public SafeTextView(Context context)
  {
    this(context, null);
    Zygote.class.getName();
  }

  public SafeTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
  }

  public SafeTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  /**
   * Returns true as soon as isValidXmlChar rejects a character, and false once the scan passes the
   * end, so an empty string gives false.
   */
  public static boolean containsInvalidChars(String text)
  {
    int length = text.length();
    boolean found = false;
    for (int index = 0; ; index++)
    {
      if (index < length)
      {
        if (isValidXmlChar(text.charAt(index)))
          continue;
        found = true;
      }
      return found;
    }
  }

  /**
   * Accepts tab, newline, carriage return, U+0020 to U+D7FF and U+E000 to U+FFFD; for example
   * U+0001 and U+FFFE are both rejected.
   */
  static boolean isValidXmlChar(char ch)
  {
    if ((ch == 0) || (ch == '\t') || (ch == '\n') || (ch == '\r') || ((ch >= ' ') && (ch <= '\ud7ff')) || ((ch >= '\ue000') && (ch <= '\ufffd')) || ((ch >= 65536) && (ch <= 1114111)))
      return true;
    return false;
  }

  // Removes every character that is not allowed in XML text; returns the input unchanged when nothing is removed.
  public static String stripInvalidChars(String text)
  {
    if ((text != null) && (text.length() > 0) && (containsInvalidChars(text)))
    {
      int length = text.length();
      StringBuilder builder = null;
      for (int index = 0; index < length; index++)
      {
        char c = text.charAt(index);
        if (isValidXmlChar(c))
        {
          if (builder == null)
            builder = new StringBuilder(text.length());
          builder.append(c);
        }
      }
      if (builder == null)
        return "";
      if (builder.length() != length)
        return builder.toString();
    }
    return text;
  }

  /**
   * If the normal call throws, it logs the text shown before the change and retries with the
   * stripped form of the new text. If that also throws, it falls through to setText(""), which
   * passes back through this override.
   */
  @Override
  public void setText(CharSequence text, TextView.BufferType type)
  {
    try
    {
      super.setText(text, type);
      return;
    }
    catch (Throwable error)
    {
      Log.d("-- setText fail--", getText().toString());
      try
      {
        super.setText(stripInvalidChars(text.toString()), type);
        return;
      }
      catch (Throwable retryError)
      {
      }
    }
    setText("");
  }

  /**
   * Uses the same recovery as setText. The stripped text is set before measuring again, so the
   * retry measures the filtered text. If the retry fails, the text is cleared and the call after
   * the catch measures the emptied view.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    try
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    catch (Throwable error)
    {
      Log.d("--SafeTextView onMeasure fail--", getText().toString());
      try
      {
        setText(stripInvalidChars(getText().toString()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      catch (Throwable retryError)
      {
        setText("");
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
