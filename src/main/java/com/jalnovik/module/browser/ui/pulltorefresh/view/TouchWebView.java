/*
 * Web view that turns a downward drag at the top of the page into over-scroll distances for an
 * OnOverScrollHandler, and reports scroll positions to an OnWebScrollLisenr. Every touch goes
 * through dispatchTouchEvent, which feeds a GestureDetector. Its onScroll decides when a drag
 * becomes an over-scroll. From then on, touches stop reaching the page until the finger lifts and
 * the handler's onBack runs. When the X5 extension exists, its touch and scroll callbacks are
 * routed to this class's methods that take a View.
 */
package com.jalnovik.module.browser.ui.pulltorefresh.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

import dalvik.system.Zygote;

public class TouchWebView extends QzoneCustomWebview
  implements WebViewCallbackClient
{
  /**
   * When false, onScroll never starts or continues an over-scroll.
   */
  private boolean mPullDownEnable = true;

  /**
   * True while a drag is handed to the handler; the page gets no touches during that time.
   */
  private boolean overscrolling = false;
  private OnWebScrollLisenr mOnWebScrollLisenr;
  /**
   * Set to this view in init, so the gesture listener can reach super_dispatchTouchEvent.
   */
  private TouchWebView mContext;
  private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener()
  {
    // Set once a mostly horizontal move is seen and cleared on the next down, so a horizontal
    // swipe cannot start an over-scroll.
    private boolean mShouldIgnore = false;

    {
      Zygote.class.getName();
    }

    // distanceY is the previous position minus the current one, so a downward drag is negative. At
    // the top of the page a downward move, or any vertical move while overscrolling, goes to the
    // handler at two thirds, for example -30 becomes -20. The first such move sends the page a
    // copy of the down event with action 3, ACTION_CANCEL.
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      if ((TouchWebView.this.mPullDownEnable) && ((!this.mShouldIgnore) || (TouchWebView.this.overscrolling)))
      {
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
          this.mShouldIgnore = true;
        }
        else if ((TouchWebView.this.overscroll) && (distanceY < 0.0F) || (TouchWebView.this.overscrolling)) {
          if (TouchWebView.this.mOverScrollHandler != null) {
            TouchWebView.this.mOverScrollHandler.onOverScroll((int)(distanceY / 1.5D));
            TouchWebView.this.overscrolling = true;
            if (TouchWebView.this.overscroll) {
              MotionEvent cancelEvent = MotionEvent.obtain(e1);
              cancelEvent.setAction(3);
              TouchWebView.this.mContext.super_dispatchTouchEvent(cancelEvent);
            }
            TouchWebView.this.overscroll = false;
          }

        }

      }

      return false;
    }

    // Returning true lets the detector follow the rest of the gesture.
    public boolean onDown(MotionEvent e)
    {
      this.mShouldIgnore = false;
      return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      return false;
    }

    public void onLongPress(MotionEvent e)
    {
    }

    public boolean onSingleTapConfirmed(MotionEvent e)
    {
      return true;
    }
  };
  private GestureDetector mGesture;
  private Activity mActivity;
  /**
   * True while the page is at or above its top, as set by onOverScrolled.
   */
  protected boolean overscroll;
  TouchWebView.OnOverScrollHandler mOverScrollHandler;

  public TouchWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();

    init();
  }

  public TouchWebView(Context context)
  {
    super(context);
    Zygote.class.getName();

    init();
  }

  private void init() {
    this.mGesture = new GestureDetector(getContext(), this.mOnGesture);
    setFadingEdgeLength(0);
    // Mode 2 is OVER_SCROLL_NEVER, which turns off the platform over-scroll effect.
    setOverScrollMode(2);

    setWebViewCallbackClient(this);

    // Each proxy method forwards to the matching method of this class; onMiscCallBack returns
    // null.
    if (getX5WebViewExtension() != null) {
      getX5WebViewExtension().setWebViewClientExtension(new ProxyWebViewClientExtension()
      {
        {
          Zygote.class.getName();
        }

        public boolean onTouchEvent(MotionEvent event, View view) {
          return TouchWebView.this.onTouchEvent(event, view);
        }

        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
          return TouchWebView.this.onInterceptTouchEvent(event, view);
        }

        public boolean dispatchTouchEvent(MotionEvent event, View view) {
          return TouchWebView.this.dispatchTouchEvent(event, view);
        }

        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
          return TouchWebView.this.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
        }

        public void onScrollChanged(int left, int top, int oldLeft, int oldTop, View view) {
          TouchWebView.this.onScrollChanged(left, top, oldLeft, oldTop, view);
        }

        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
          TouchWebView.this.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
        }

        public void computeScroll(View view) {
          TouchWebView.this.computeScroll(view);
        }

        public Object onMiscCallBack(String method, Bundle bundle) {
          return null;
        }
      });
    }
    this.mContext = this;
  }

  public void setPullDownEnable(boolean enable) {
    this.mPullDownEnable = enable;
  }

  public void setOnWebScrollLisenr(OnWebScrollLisenr listener) {
    this.mOnWebScrollLisenr = listener;
  }

  public void setOnOverScrollHandler(TouchWebView.OnOverScrollHandler handler) {
    this.mOverScrollHandler = handler;
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }

  public void computeScroll(View view)
  {
    super.super_computeScroll();
  }

  /**
   * Takes focus on touch and always feeds the gesture detector. Lifting or cancelling during an
   * over-scroll calls the handler's onBack and resets both flags. Returns false whenever the page
   * did not receive the event.
   */
  public boolean dispatchTouchEvent(MotionEvent event, View view) {
    boolean handled = false;

    if (!hasFocus())
    {
      requestFocus();
      requestFocusFromTouch();
    }

    this.mGesture.onTouchEvent(event);
    if (((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) && (this.mOverScrollHandler != null) && (this.overscrolling))
    {
      this.mOverScrollHandler.onBack();
      this.overscrolling = false;
      this.overscroll = false;
    } else if (!this.overscrolling) {
      handled = super.super_dispatchTouchEvent(event);
    }
    return handled;
  }

  public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view)
  {
    // A scrollY of 0 or less marks the page top, where a downward drag may start an over-scroll.
    if (scrollY <= 0)
      this.overscroll = true;
    else
      this.overscroll = false;
    super.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

  public void onScrollChanged(int left, int top, int oldLeft, int oldTop, View view)
  {
    // The listener gets the new top before the base handling runs.
    if (this.mOnWebScrollLisenr != null) {
      this.mOnWebScrollLisenr.onScroll(top);
    }
    super.super_onScrollChanged(left, top, oldLeft, oldTop);
  }

  public boolean onTouchEvent(MotionEvent event, View view) {
    return super.super_onTouchEvent(event);
  }

  public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view)
  {
    return super.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
  }

  public boolean onInterceptTouchEvent(MotionEvent event, View view) {
    return super.super_onInterceptTouchEvent(event);
  }

  public static abstract interface OnOverScrollHandler
  {
    public abstract void onOverScroll(int distance);

    public abstract void onBack();
  }

  public static abstract interface OnWebScrollLisenr
  {
    public abstract void onScroll(int scrollY);
  }
}
