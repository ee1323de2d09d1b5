/*
 * Uppercases view text with the locale from the context's configuration, which is read once when
 * constructed. Focus changes are ignored.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod2;
import android.view.View;

import com.jalnovik.utils.log.QZLog;

import java.util.Locale;

/**
 * Uppercase output is returned only after setLengthChangesAllowed(true). Until then text passes through
 * unchanged.
 */
public class AllCapsTransformationMethod
  implements TransformationMethod2
{
  private boolean lengthChangesEnabled;
  private Locale locale;

  public AllCapsTransformationMethod(Context context)
  {
    // The locale is captured only here, so later configuration changes do not reach this instance.
    this.locale = context.getResources().getConfiguration().locale;
  }

  @Override
  public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect)
  {
  }

  @Override
  public void setLengthChangesAllowed(boolean allowed)
  {
    this.lengthChangesEnabled = allowed;
  }

  @Override
  public CharSequence getTransformation(CharSequence source, View view)
  {
    if (!this.lengthChangesEnabled)
    {
      QZLog.w("AllCapsTransformationMethod", "Caller did not enable length changes; not transforming text");
      return source;
    }
    // The result is a plain String, so spans in the source are dropped; null stays null.
    return source != null ? source.toString().toUpperCase(this.locale) : null;
  }
}
