package com.syteria.proxy.feedcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import dalvik.system.Zygote;

/**
 * A TextView that retries a failed setText or measure with XML-invalid characters removed, and
 * falls back to empty text.
 */
public class SafeTextView extends TextView
{
  public SafeTextView(Context paramContext)
  {
    this(paramContext, null);
    Zygote.class.getName();
  }

  public SafeTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
  }

  public SafeTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
  }

  /**
   * Returns true on the first character that isValidXmlChar rejects, and false for an empty
   * string. A null argument throws.
   */
  public static boolean containsInvalidChars(String paramString)
  {
    int i = paramString.length();
    boolean bool = false;
    for (int j = 0; ; j++)
    {
      if (j < i)
      {
        if (isValidXmlChar(paramString.charAt(j)))
          continue;
        bool = true;
      }
      return bool;
    }
  }

  /**
   * Accepts tab, newline, carriage return, the ranges 0x20 to 0xD7FF and 0xE000 to 0xFFFD, and
   * also 0. Surrogate halves 0xD800 to 0xDFFF are rejected one char at a time.
   */
  static boolean isValidXmlChar(char paramChar)
  {
    if ((paramChar == 0) || (paramChar == '\t') || (paramChar == '\n') || (paramChar == '\r') || ((paramChar >= ' ') && (paramChar <= '\ud7ff')) || ((paramChar >= '\ue000') && (paramChar <= '\ufffd')) || ((paramChar >= 65536) && (paramChar <= 1114111)))
      return true;
    return false;
  }

  // Removes every character that is not allowed in XML text; returns the input unchanged when nothing is removed.
  public static String stripInvalidChars(String paramString)
  {
    String str = paramString;
    // Null and empty input are returned as they are. The full copy loop runs only after a scan has
    // found an invalid char.
    if ((paramString != null) && (paramString.length() > 0) && (containsInvalidChars(paramString)))
    {
      int i = paramString.length();
      StringBuilder localStringBuilder = null;
      for (int j = 0; j < i; j++)
      {
        char c = paramString.charAt(j);
        if (isValidXmlChar(c))
        {
          // The builder is created lazily, so input made only of invalid chars never allocates
          // one.
          if (localStringBuilder == null)
            localStringBuilder = new StringBuilder(paramString.length());
          localStringBuilder.append(c);
        }
      }
      if (localStringBuilder == null)
        return "";
      // If the lengths match, nothing was dropped and the original instance is returned.
      if (localStringBuilder.length() != i)
        return localStringBuilder.toString();
    }
    return str;
  }

  @Override
  public void setText(CharSequence paramCharSequence, TextView.BufferType paramBufferType)
  {
    // Any Throwable from the normal path triggers a second attempt with stripped text.
    try
    {
      super.setText(paramCharSequence, paramBufferType);
      return;
    }
    catch (Throwable localThrowable1)
    {
      Log.d("-- setText fail--", getText().toString());
      try
      {
        super.setText(stripInvalidChars(paramCharSequence.toString()), paramBufferType);
        return;
      }
      catch (Throwable localThrowable2)
      {
      }
    }
    // Reached only when both attempts threw. The view is cleared so it ends with some text.
    setText("");
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // On failure, the current text is stripped and measuring is retried once.
    try
    {
      super.onMeasure(paramInt1, paramInt2);
      return;
    }
    catch (Throwable localThrowable1)
    {
      Log.d("--SafeTextView onMeasure fail--", getText().toString());
      try
      {
        setText(stripInvalidChars(getText().toString()));
        super.onMeasure(paramInt1, paramInt2);
        return;
      }
      catch (Throwable localThrowable2)
      {
        // If the stripped retry also throws, the text is cleared and the final super.onMeasure
        // after the catch block measures the empty view.
        setText("");
      }
    }
    super.onMeasure(paramInt1, paramInt2);
  }
}
