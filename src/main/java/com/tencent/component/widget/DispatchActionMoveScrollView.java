/*
 * A scroll view with a public flag that stops it from intercepting touch events; it never
 * over-scrolls.
 */
package com.tencent.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DispatchActionMoveScrollView extends ScrollView
{
  /**
   * Starts false. While true, the scroll view does not take over gestures, so its children keep
   * receiving them.
   */
  public boolean dispatchActionMove = false;

  public DispatchActionMoveScrollView(Context context)
  {
    super(context);
  }

  public DispatchActionMoveScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public DispatchActionMoveScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    if (this.dispatchActionMove)
      return false;
    return super.onInterceptTouchEvent(event);
  }

  // Over-scrolling is always disabled, whatever mode is requested
  @TargetApi(9)
  public void setOverScrollMode(int mode)
  {
    super.setOverScrollMode(2);
  }
}
