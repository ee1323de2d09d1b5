/*
 * A lazily created singleton that shares scroll state between callers: a view to scroll and a view
 * to check, both held weakly, plus a distance and two flags. Callers register both views and set
 * needScroll. checkToScroll then reports whether a given view is the registered check view while a
 * scroll is pending, and reset clears the views and the flag.
 */
package com.tencent.component.widget;

import android.view.View;

import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class ScrollHelper
{
  public static final int INVALID_HEIGHT = -1;
  private static ScrollHelper mInstance;
  private boolean needScroll = false;
  private int mScrollDistance = 0;
  private boolean top = false;
  private WeakReference<View> mScrolledViewWeakRef = null;
  private WeakReference<View> mCheckViewWeakRef = null;
  public static int sInputMethodTop = -1;
  public static int sRapidCommentImmediatelyTop = -1;
  public static final int sRapidCommentImmediatelyBoxHeight = ViewUtils.dpToPx(40.0F);
  public static int sPanelViewHeight = -1;

  private ScrollHelper()
  {
    Zygote.class.getName();
  }

  public static ScrollHelper getInstance()
  {
    // Double-checked locking: the unlocked test skips the lock once the instance exists, and the
    // second test inside the lock stops two racing threads from each creating one.
    if (mInstance == null)
    {
      synchronized (ScrollHelper.class)
      {
        if (mInstance == null)
        {
          mInstance = new ScrollHelper();
        }
      }
    }
    return mInstance;
  }

  public View getCheckView()
  {
    if (this.mCheckViewWeakRef == null)
      return null;
    return this.mCheckViewWeakRef.get();
  }

  public int getScrollDistance()
  {
    return this.mScrollDistance;
  }

  public View getScrolledView()
  {
    if (this.mScrolledViewWeakRef == null)
      return null;
    return this.mScrolledViewWeakRef.get();
  }

  public boolean isNeedScroll()
  {
    return this.needScroll;
  }

  public boolean isTop()
  {
    return this.top;
  }

  public void reset()
  {
    // With no scrolled view set, this returns without clearing the check view or needScroll;
    // distance and top are never cleared here.
    if (this.mScrolledViewWeakRef == null)
      return;
    this.mScrolledViewWeakRef = null;
    this.mCheckViewWeakRef = null;
    this.needScroll = false;
  }

  public void setCheckView(View checkView)
  {
    this.mCheckViewWeakRef = new WeakReference(checkView);
  }

  public void setNeedScroll(boolean needScroll)
  {
    this.needScroll = needScroll;
  }

  public void setScrollDistance(int distance)
  {
    this.mScrollDistance = distance;
  }

  public void setScrolledView(View scrolledView)
  {
    this.mScrolledViewWeakRef = new WeakReference(scrolledView);
  }

  public void setTop(boolean top)
  {
    this.top = top;
  }

  public boolean checkToScroll(View view)
  {
    // True only when a scroll is pending, both weakly held views are still alive and the argument
    // is the same instance as the check view.
    return (isNeedScroll()) && (getScrolledView() != null) && (getCheckView() != null) && (getCheckView() == view);
  }
}
