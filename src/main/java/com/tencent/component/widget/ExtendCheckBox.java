/*
 * A check box whose label can switch between two texts according to its checked state.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ExtendCheckBox extends CheckBox
{
  private CharSequence mCheckedText;
  private CharSequence mUnCheckedText;

  public ExtendCheckBox(Context context)
  {
    super(context);
  }

  public ExtendCheckBox(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ExtendCheckBox(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * The new texts are not shown until the next setChecked call; until then the label stays as it
   * is.
   */
  public void setCheckedText(CharSequence checkedText, CharSequence unCheckedText)
  {
    this.mCheckedText = checkedText;
    this.mUnCheckedText = unCheckedText;
  }

  public void setChecked(boolean checked)
  {
    super.setChecked(checked);
    // Unless both texts are set, the label is left as it is.
    if ((this.mCheckedText != null) && (this.mUnCheckedText != null))
    {
      // Example: with the texts On and Off, setChecked(false) sets the label to Off.
      setText(checked ? this.mCheckedText : this.mUnCheckedText);
    }
  }
}
