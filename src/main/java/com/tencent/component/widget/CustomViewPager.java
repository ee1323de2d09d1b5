/*
 * Adds two things to a bounce-back pager: a switch that stops touch paging, and a list of outside
 * page-change listeners. The constructor registers one internal listener on the pager. That
 * listener passes each scroll-state, scroll and selection event to the listeners in the list, in
 * the order they were added. The public methods add and remove listeners, and the list is emptied
 * when the view is detached.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.component.utils.LogUtil;

import java.util.ArrayList;

public class CustomViewPager extends BounceBackViewPager
{
  public static final String TAG = "CustomViewPager";
  /**
   * The constructor sets this to true. While it is false, both touch handlers bypass the pager, so
   * swipes no longer change pages; page changes made in code are not affected.
   */
  private boolean isPagingEnabled;
  /**
   * Cleared on detach, so listeners added before a detach must be added again after reattaching.
   */
  private ArrayList<ViewPager.OnPageChangeListener> mOutPageChangeListenerList = new ArrayList<ViewPager.OnPageChangeListener>();

  // Forwards page events to every registered outside listener
  protected ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
  {
    @Override
    public void onPageScrollStateChanged(int state)
    {
      // Each callback reads the list size on every pass and skips null entries. Nulls can be
      // present because addOnPageChangeListener keeps a null after logging its warning.
      if (CustomViewPager.this.mOutPageChangeListenerList.size() > 0)
      {
        for (int i = 0; i < CustomViewPager.this.mOutPageChangeListenerList.size(); i++)
        {
          ViewPager.OnPageChangeListener listener = CustomViewPager.this.mOutPageChangeListenerList.get(i);
          if (listener != null)
            listener.onPageScrollStateChanged(state);
        }
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
      if (CustomViewPager.this.mOutPageChangeListenerList.size() > 0)
      {
        for (int i = 0; i < CustomViewPager.this.mOutPageChangeListenerList.size(); i++)
        {
          ViewPager.OnPageChangeListener listener = CustomViewPager.this.mOutPageChangeListenerList.get(i);
          if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
      }
    }

    @Override
    public void onPageSelected(int position)
    {
      if (CustomViewPager.this.mOutPageChangeListenerList.size() > 0)
      {
        for (int i = 0; i < CustomViewPager.this.mOutPageChangeListenerList.size(); i++)
        {
          ViewPager.OnPageChangeListener listener = CustomViewPager.this.mOutPageChangeListenerList.get(i);
          if (listener != null)
            listener.onPageSelected(position);
        }
      }
    }
  };

  public CustomViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.isPagingEnabled = true;
    // Outside listeners get events only through this internal listener, so replacing it with
    // another setOnPageChangeListener call would cut all of them off.
    setOnPageChangeListener(this.mOnPageChangeListener);
  }

  public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener)
  {
    if (listener == null)
      LogUtil.w("CustomViewPager", "addOnPageChangeListener null to CustomViewPager!");
    // No duplicate check is made: a listener added twice is called twice for each event.
    this.mOutPageChangeListenerList.add(listener);
  }

  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (this.mOutPageChangeListenerList != null)
    {
      this.mOutPageChangeListenerList.clear();
    }
  }

  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    if (this.isPagingEnabled)
      return super.onInterceptTouchEvent(event);
    // Returning false here and in onTouchEvent means the pager neither intercepts nor consumes the
    // gesture, so children and parents still get it.
    return false;
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.isPagingEnabled)
      return super.onTouchEvent(event);
    return false;
  }

  public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener)
  {
    // ArrayList.remove drops only the first matching entry, so a listener added twice is still
    // called once after one removal; removing an absent listener does nothing.
    if ((listener != null) && (this.mOutPageChangeListenerList.size() > 0))
      this.mOutPageChangeListenerList.remove(listener);
  }

  public void setPagingEnabled(boolean isPagingEnabled)
  {
    this.isPagingEnabled = isPagingEnabled;
  }
}
