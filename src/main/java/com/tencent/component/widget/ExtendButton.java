/*
 * A button that, once selected, deselects every other child of its parent, so sibling buttons act
 * as a single-choice group.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

public class ExtendButton extends Button
{
  /**
   * Defaults to true. When false, the selection override does nothing, so neither siblings nor
   * children are changed.
   */
  private boolean mAncestorHaveOneSelected = true;

  public ExtendButton(Context context)
  {
    super(context);
  }

  public ExtendButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ExtendButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Selecting this button deselects its siblings instead of propagating to children
  protected void dispatchSetSelected(boolean selected)
  {
    // Only becoming selected has an effect; being deselected leaves siblings as they are. Every
    // other child of the parent is cleared, whatever its type.
    if ((selected) && (this.mAncestorHaveOneSelected))
    {
      ViewParent parent = getParent();
      if ((parent != null) && ((parent instanceof ViewGroup)))
      {
        ViewGroup group = (ViewGroup)parent;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++)
        {
          View child = group.getChildAt(i);
          if ((child != null) && (child != this))
            child.setSelected(false);
        }
      }
    }
  }

  public void setAncestorHaveOneSelected(boolean ancestorHaveOneSelected)
  {
    this.mAncestorHaveOneSelected = ancestorHaveOneSelected;
  }
}
