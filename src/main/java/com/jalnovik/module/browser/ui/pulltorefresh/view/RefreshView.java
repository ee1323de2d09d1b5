/*
 * Adds pull-to-refresh to a CustomScrollView by placing a PullRefreshHeader just above the
 * content. Over-scroll and release events feed checkOverScrollHeaderIsVisable, which classifies
 * the header as partly or fully visible and reports each change to an inner listener. That
 * listener updates the header text. When a full pull is released, it springs back, enters the
 * refreshing state and calls the registered OnRefreshListener. The caller ends the refresh with
 * onRefreshComplete, which shows the success result and returns the view.
 */
package com.jalnovik.module.browser.ui.pulltorefresh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.widget.view.CustomScrollView;

import dalvik.system.Zygote;

public class RefreshView extends CustomScrollView
{
  private OverScrollViewListener mOverScrollViewListener;
  /**
   * Values held in mOverscrollHeadState: idle, partly visible and fully visible.
   */
  private static final int OVERSCROLL_STATUS_IDLE = 0;
  private static final int OVERSCROLL_STATUS_VISABLE = 1;
  private static final int OVERSCROLL_STATUS_COMPLETE_VISABLE = 2;
  private PullRefreshHeader mHeader;
  private OnRefreshListener mOnRefreshListener;
  TextView mHtvTitle;
  TextView mHtvTime;
  ImageView mIvArrow;
  ProgressBar mIvLoading;
  private LayoutInflater mInflater;
  /**
   * Values of mState. While it is 2, new over-scrolls skip the header check and a release cannot
   * start a second refresh.
   */
  private static final int REFRESHING = 2;
  private static final int DONE = 3;
  /**
   * Set only by setOnRefreshListener; onManualRefresh checks it.
   */
  private boolean mIsRefreshable;
  private int mState;
  private int mOverscrollHeadState = 0;
  private float density;
  /**
   * True between an onOverScroll and the next onBack, so the header check can tell a drag from a
   * release.
   */
  private boolean overscrolling = false;
  private boolean mScrollRefreshEnable = false;

  /**
   * When false, onOverScroll ignores every distance.
   */
  private boolean isEnabled = true;

  public RefreshView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();

    init(context);
  }

  @SuppressLint({"InflateParams"})
  private void init(Context context)
  {
    this.mInflater = LayoutInflater.from(context);

    // Inflated without a parent, so the header has layout params only after addView; that is why
    // its height is set afterwards.
    this.mHeader = ((PullRefreshHeader)this.mInflater.inflate(R.layout.qz_browser_pull_refresh_header, null));

    // Stays hidden until setPullDownToRefreshEnable(true).
    this.mHeader.setVisibility(View.GONE);

    addView(this.mHeader, 0);

    this.mHtvTitle = ((TextView)this.mHeader.findViewById(R.id.refresh_msg_text));
    this.mHtvTime = ((TextView)this.mHeader.findViewById(R.id.refresh_time_text));

    this.mIvArrow = ((ImageView)this.mHeader.findViewById(R.id.refresh_image));

    this.mIvLoading = ((ProgressBar)this.mHeader.findViewById(R.id.refresh_progress));

    this.density = getResources().getDisplayMetrics().density;
    // Fixed height of 60 dp, for example 120 px at density 2; this height is the full-pull
    // threshold.
    this.mHeader.getLayoutParams().height = ((int)(60.0F * this.density));

    // Header messages are pushed only while pull-down refresh is enabled and mOffsetPixel is zero.
    this.mOverScrollViewListener = new OverScrollViewListener()
    {
      {
        Zygote.class.getName();
      }

      public void onViewCompleteVisable(int position, View view)
      {
        if ((RefreshView.this.mState != 2) && (RefreshView.this.mScrollRefreshEnable) && (RefreshView.this.mOffsetPixel == 0))
          RefreshView.this.mHeader.showReleaseMessage(0L);
      }

      public void onNotCompleteVisable(int position, View view)
      {
        if (RefreshView.this.mState != 2)
        {
          if ((RefreshView.this.mScrollRefreshEnable) && (RefreshView.this.mOffsetPixel == 0))
            RefreshView.this.mHeader.showPullMessage(0L);
        }
        else if ((RefreshView.this.mScrollRefreshEnable) && (RefreshView.this.mOffsetPixel == 0))
          RefreshView.this.mHeader.refleshProgress();
      }

      // Springing back to the header height keeps the header in view while loading. Returns true
      // even when a refresh is already running.
      public boolean onViewCompleteVisableAndReleased(int position, View view)
      {
        if (RefreshView.this.mState != 2)
        {
          RefreshView.this.springBack(RefreshView.this.getOverScrollHeight());

          if ((RefreshView.this.mScrollRefreshEnable) && (RefreshView.this.mOffsetPixel == 0)) {
            RefreshView.this.mHeader.showUpdateMessage(0L);
          }

          RefreshView.this.mState = 2;
          RefreshView.this.onRefresh();
        }
        return true;
      }

      public void onViewNotCompleteVisableAndReleased(int position, View view)
      {
        // A partial pull that is released returns the view without refreshing.
        RefreshView.this.actualBack(); } 
      public boolean onTouch(float x, float y) { return false; } 
      public void onScroll() {  }

    };
  }

  /**
   * Returns the view through the base onBack. A loading animator is stopped first when
   * mOffsetPixel is nonzero.
   */
  protected void actualBack() {
    if (this.mOffsetPixel != 0) {
      stopLoadingAnimator();
    }
    super.onBack();
  }

  public void onRefreshComplete() {
    // State 3 lets the next full pull start a new refresh.
    this.mState = 3;
    if ((this.mScrollRefreshEnable) && (this.mOffsetPixel == 0)) {
      this.mHeader.showResult(0);
    }

    actualBack();
  }

  private void onRefresh() {
    // With no listener, the refresh ends at once by returning the view.
    if (this.mOnRefreshListener != null)
      this.mOnRefreshListener.onRefresh();
    else
      actualBack();
  }

  /**
   * Starts a refresh without a pull gesture; the header text is not changed here.
   */
  public void onManualRefresh()
  {
    if (this.mIsRefreshable) {
      this.mState = 2;
      onRefresh();
    } else {
      actualBack();
    }
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Lays the header out from minus its height to 0, above the top edge, so it shows only while
    // scrollY is negative.
    this.mHeader.layout(0, -this.mHeader.getMeasuredHeight(), 0 + this.mHeader.getMeasuredWidth(), 0);
  }

  /**
   * A listener also makes onBack run the header check instead of a plain return.
   */
  public void setOnRefreshListener(OnRefreshListener listener) {
    this.mOnRefreshListener = listener;
    this.mIsRefreshable = true;
  }

  public void setOnCancelListener(OnCancelListener listener)
  {
  }

  /**
   * Enabling shows the header only when mOffsetPixel is zero; disabling always hides it.
   */
  public void setPullDownToRefreshEnable(boolean enable) {
    this.mScrollRefreshEnable = enable;
    if (enable) {
      if (this.mOffsetPixel == 0) this.mHeader.setVisibility(View.VISIBLE);
    }
    else
      this.mHeader.setVisibility(View.GONE);
  }

  /**
   * Text passed while refresh is disabled is dropped, not kept for later.
   */
  public void setSuccessText(String text)
  {
    if (this.mScrollRefreshEnable)
      this.mHeader.setSuccessText(text);
  }

  public void setFailedText(String text)
  {
    if (this.mScrollRefreshEnable)
      this.mHeader.setFailedText(text);
  }

  private int getOverScrollHeight()
  {
    return this.mHeader.getMeasuredHeight();
  }
  /**
   * Compares scrollY with the header height shifted by half of mOffsetPixel. With a 120 px header
   * and mOffsetPixel 0, a scrollY of -80 is partial and -130 is full. It reports changes while
   * dragging and the final state after a release. A non-negative scrollY changes nothing. Only a
   * released full pull can return true.
   */
  private boolean checkOverScrollHeaderIsVisable() {
    boolean handled = false;
    int scrollY = getScrollY();

    if (scrollY < 0) {
      if (scrollY > -getOverScrollHeight() + this.mOffsetPixel / 2) {
        if (this.overscrolling)
        {
          if ((this.mOverscrollHeadState == 0) || (this.mOverscrollHeadState == 2))
            this.mOverScrollViewListener.onNotCompleteVisable(0, null);
        }
        else if ((this.mOverscrollHeadState == 1) || (this.mOverscrollHeadState == 2)) {
          this.mOverScrollViewListener.onViewNotCompleteVisableAndReleased(0, null);
        }

        this.mOverscrollHeadState = 1;
      } else {
        if (this.overscrolling)
        {
          if ((this.mOverscrollHeadState == 0) || (this.mOverscrollHeadState == 1))
            this.mOverScrollViewListener.onViewCompleteVisable(0, null);
        }
        else if (this.mOverscrollHeadState == 2) {
          handled = this.mOverScrollViewListener.onViewCompleteVisableAndReleased(0, null);
        }

        this.mOverscrollHeadState = 2;
      }
    }
    return handled;
  }

  public void onBack()
  {
    // Cleared first so the check below treats this as a release rather than a drag.
    this.overscrolling = false;

    if (this.mOnRefreshListener == null)
      super.onBack();
    else
      checkOverScrollHeaderIsVisable();
  }

  public void enableOverScroll(boolean enabled)
  {
    this.isEnabled = enabled;
  }

  public void onOverScroll(int distance)
  {
    if (this.isEnabled) {
      // Each step moves the view through the base class and, outside a refresh, re-checks the
      // header.
      super.onOverScroll(distance);
      this.overscrolling = true;
      if (this.mState != 2)
        checkOverScrollHeaderIsVisable();
    }
  }

  public void setMaxOffset(int maxOffset)
  {
    // A nonzero maximum offset hides the header before the base class applies it.
    if (maxOffset != 0) {
      this.mHeader.setVisibility(View.GONE);
    }
    super.setMaxOffset(maxOffset);
  }

  public static abstract interface OnCancelListener
  {
    public abstract void onCancel();
  }

  public static abstract interface OnRefreshListener
  {
    public abstract void onRefresh();
  }
}
