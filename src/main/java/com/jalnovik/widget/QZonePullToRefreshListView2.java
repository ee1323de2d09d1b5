/*
 * Gives a PullToRefreshListView2 the same last-refresh label, empty-view switching and
 * numbered-state load-more footer logic as QZonePullToRefreshListView, but with no pinned section,
 * touch listener or focus control. The constructor only creates the QZonePullToRefreshView helper
 * and attaches its empty view. Refreshes and load-more requests move the footer through states
 * checked with canTransitionTo. Callers end a refresh with completeRefresh and a load with
 * completeLoadMore.
 */
package com.jalnovik.widget;

import android.util.AttributeSet;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syteria.R;
import com.jalnovik.widget.empty.DefaultEmptyView;
import com.jalnovik.widget.empty.NoDataEmptyView;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.widget.PullToRefreshListView2;

import dalvik.system.Zygote;

import java.util.Calendar;

public class QZonePullToRefreshListView2 extends PullToRefreshListView2
{
  private QZonePullToRefreshView pullView;
  private boolean showViewWhilePull;
  private String lastRefreshText;
  private String yearText;
  private String monthText;
  private String dayText;
  private String todayText;
  /**
   * 0 means no label has been set yet; onPullStart and onConfigurationChanged show the time again
   * only when it is non-zero.
   */
  private long lastUpdateTime;
  private ThreadLocal<Calendar> calendarHolder;
  private OnLoadMoreListener loadMoreListener;
  QZonePullToRefreshView.LoadLayout loadLayout;
  private boolean loadMoreEnabled = false;
  private boolean hasMoreInitialized = false;
  /**
   * Records the source of the pending load; completeLoadMore reads it to decide whether to show
   * its message.
   */
  private EventSource loadMoreSource = null;

  /**
   * loadLayout and calendarHolder are never assigned here, so methods using them need them set
   * first.
   */
  public QZonePullToRefreshListView2(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.pullView = new QZonePullToRefreshView();
    // The helper is attached in the constructor, so the empty-view methods can use pullView right
    // away.
    this.pullView.attachEmptyView(this);
  }

  private void initLabels()
  {
    if (this.showViewWhilePull)
    {
      this.lastRefreshText = getResources().getString(R.string.last_refresh_time);
      this.yearText = getResources().getString(R.string.year);
      this.monthText = getResources().getString(R.string.month);
      this.dayText = getResources().getString(R.string.day);
      this.todayText = getResources().getString(R.string.today);
    }
  }

  private void setLastUpdateText(long time)
  {
    if (!this.showViewWhilePull)
      return;
    long updateTime = time;
    // A value of 0 means now; onRefreshComplete passes 0 after a successful refresh.
    if (time == 0L)
      updateTime = System.currentTimeMillis();
    this.lastUpdateTime = updateTime;
    setLastUpdatedLabel(this.lastRefreshText + formatTime(updateTime));
  }

  /**
   * Picks the shortest form. The same day gives todayText then H:MM (for example 14:30). The same
   * year gives the month, monthText, the day, dayText and the time (for example 3, 7, 9:05). Any
   * other year puts the year and yearText first.
   */
  private String formatTime(long time)
  {
    Calendar calendar = this.calendarHolder.get();
    calendar.setTimeInMillis(System.currentTimeMillis());
    // Calendar field 1 is YEAR, 2 is MONTH counted from 0 (hence the +1), 5 is DAY_OF_MONTH, 11 is
    // HOUR_OF_DAY and 12 is MINUTE.
    int nowYear = calendar.get(1);
    int nowMonth = 0 + (calendar.get(2) + 1);
    int nowDay = calendar.get(5);
    calendar.setTimeInMillis(time);
    int year = calendar.get(1);
    int month = 0 + (calendar.get(2) + 1);
    int day = calendar.get(5);
    int hour = calendar.get(11);
    int minute = calendar.get(12);
    String result;
    if (nowYear == year)
    {
      if ((nowMonth == month) && (nowDay == day))
        result = String.format("%s %d:%02d", new Object[] { this.todayText, Integer.valueOf(hour), Integer.valueOf(minute) });
      else
        result = String.format("%d%s%d%s %d:%02d", new Object[] { Integer.valueOf(month), this.monthText, Integer.valueOf(day), this.dayText, Integer.valueOf(hour), Integer.valueOf(minute) });
    }
    else
      result = String.format("%d%s%d%s%d%s %d:%02d", new Object[] { Integer.valueOf(year), this.yearText, Integer.valueOf(month), this.monthText, Integer.valueOf(day), this.dayText, Integer.valueOf(hour), Integer.valueOf(minute) });
    return result;
  }

  protected void onPullStart()
  {
    super.onPullStart();
    if (this.lastUpdateTime != 0L)
      setLastUpdateText(this.lastUpdateTime);
  }

  protected void onRefreshing()
  {
    super.onRefreshing();
    // While refreshing, the footer moves to state 1 when load-more is enabled and the footer
    // allows it.
    showFooterLoading();
  }

  protected void onRefreshComplete(boolean success)
  {
    super.onRefreshComplete(success);
    // Only a successful refresh stamps the time.
    if (success)
      setLastUpdateText(0L);
  }

  protected void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    initLabels();
    if (this.lastUpdateTime != 0L)
      setLastUpdateText(this.lastUpdateTime);
  }

  public void setDefaultEmptyViewEnabled(boolean enabled)
  {
    this.pullView.setDefaultEmptyVisible(enabled, getContext());
  }

  public DefaultEmptyView getDefaultEmptyView()
  {
    return this.pullView.getDefaultEmptyView();
  }

  public void setNoDataEmptyViewEnabled(boolean enabled)
  {
    this.pullView.setNoDataEmptyVisible(enabled, getContext());
  }

  public NoDataEmptyView getNoDataEmptyView()
  {
    return this.pullView.getNoDataEmptyView();
  }

  public void setEmptyBackground(int resId)
  {
    // A resId of 0 is ignored.
    if (resId != 0)
      this.pullView.getEmptyContainer().setBackgroundResource(resId);
  }

  private void setRefreshedMessage(String message)
  {
    DefaultEmptyView defaultEmptyView = getDefaultEmptyView();
    // A visible default empty view shows the message, null included. Otherwise a non-empty message
    // becomes a toast, and failures while showing it are swallowed.
    if ((defaultEmptyView != null) && (defaultEmptyView.getVisibility() == View.VISIBLE))
      defaultEmptyView.setMessage(message);
    else if ((message != null) && (message.length() > 0))
      try
      {
        ToastUtils.show(getContext(), message);
      }
      catch (Exception e)
      {
      }
  }

  public void setRefreshComplete(boolean success)
  {
    completeRefresh(success, null);
  }

  public void completeRefresh(boolean success, String message)
  {
    // hasMore defaults to true here.
    completeRefresh(success, true, message);
  }

  public void completeRefresh(boolean success, boolean hasMore, String message)
  {
    super.setRefreshComplete(success);
    setRefreshedMessage(message);
    setLoadingComplete(hasMore);
    // Success selects the no-data empty view and failure selects the default one.
    Class<?> emptyViewClass = success ? NoDataEmptyView.class : DefaultEmptyView.class;
    this.pullView.getEmptyContainer().setCurrentEmptyView(emptyViewClass);
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener)
  {
    this.loadMoreListener = listener;
    // Passing null does not disable load-more.
    if (listener != null)
      setLoadMoreEnabled(true);
  }

  public void setLoadMoreEnabled(boolean enabled)
  {
    int state = 0;
    // Only a change has an effect: the footer goes to state 3 when enabled and to state 0 when
    // disabled.
    if (this.loadMoreEnabled != enabled)
    {
      this.loadMoreEnabled = enabled;
      if (enabled)
        state = 3;
      this.loadLayout.updateState(state);
    }
  }

  public void setHasMoreInitially(boolean hasMore)
  {
    // Runs only once: it resets the footer to state 0, then sets 3 or 4. Nothing here clears
    // hasMoreInitialized.
    if ((this.loadMoreEnabled) && (!this.hasMoreInitialized))
    {
      this.loadLayout.updateState(0);
      this.loadLayout.updateState((hasMore) ? 3 : 4);
      this.hasMoreInitialized = true;
    }
  }

  public void setHasMore(boolean hasMore)
  {
    // Does the same as setHasMoreInitially, but on every call.
    if (this.loadMoreEnabled)
    {
      this.loadLayout.updateState(0);
      this.loadLayout.updateState((hasMore) ? 3 : 4);
    }
  }

  public void setHasMoreVisible(boolean visible)
  {
    if (this.loadMoreEnabled)
      this.loadLayout.setVisible(visible);
  }

  protected void onScrollStateChangedInternal(AbsListView view, int scrollState)
  {
    if (this.loadMoreEnabled)
    {
      ListView listView = getRefreshableView();
      if (listView != null)
        switch (scrollState)
        {
        case 0:
        {
          // When scrolling stops, load more if the footer is the last visible child.
          View lastVisibleChild = null;
          // Scans children from the end, skipping hidden and zero-height ones. If the first one
          // found is the footer, an AUTO load starts; otherwise nothing happens.
          for (int index = listView.getChildCount() - 1; index >= 0; index--)
          {
            View child = listView.getChildAt(index);
            if ((child != null) && (child.getVisibility() == View.VISIBLE) && (child.getHeight() > 0))
            {
              lastVisibleChild = child;
              break;
            }
          }
          if (lastVisibleChild == this.loadLayout)
            setLoadMore(EventSource.AUTO);
          break;
        }
        default:
          break;
        }
    }
  }

  /**
   * Nothing happens unless the footer may enter state 2; without a listener loading always goes
   * ahead. On entering state 2 the listener's onLoadMore is asked to fetch.
   */
  private void setLoadMore(EventSource source)
  {
    if ((this.loadMoreEnabled) && (this.loadLayout.canTransitionTo(2)))
    {
      boolean shouldLoad = false;
      if (this.loadMoreListener != null)
        shouldLoad = this.loadMoreListener.shouldLoadMore(this, source);
      else
        shouldLoad = true;
      if (shouldLoad)
      {
        // The source is set before onLoadMore, so a completeLoadMore made inside that callback
        // still sees it.
        this.loadMoreSource = source;
        this.loadLayout.updateState(2);
        if (this.loadMoreListener != null)
          this.loadMoreListener.onLoadMore(this);
      }
    }
  }

  public void setLoadMoreComplete(boolean hasMore)
  {
    completeLoadMore(hasMore, null);
  }

  /**
   * The message is only shown for user-started loads.
   */
  public void completeLoadMore(boolean hasMore, String message)
  {
    if (this.loadMoreEnabled)
    {
      int state;
      if (hasMore)
        state = 3;
      else
        state = 4;
      // If the footer refuses the state, nothing changes and loadMoreSource stays.
      if (this.loadLayout.canTransitionTo(state))
      {
        this.loadLayout.updateState(state);
        if (this.loadMoreSource == EventSource.MANUAL)
          setLoadMoreMessage(message);
        this.loadMoreSource = null;
      }
    }
  }

  private void showFooterLoading()
  {
    if ((this.loadMoreEnabled) && (this.loadLayout.canTransitionTo(1)))
      this.loadLayout.updateState(1);
  }

  private void setLoadingComplete(boolean hasMore)
  {
    // Uses the same mapping as completeLoadMore and is called from completeRefresh, without
    // showing a message or clearing loadMoreSource.
    if (this.loadMoreEnabled)
    {
      int state;
      if (hasMore)
        state = 3;
      else
        state = 4;
      if (this.loadLayout.canTransitionTo(state))
        this.loadLayout.updateState(state);
    }
  }

  /**
   * These text setters pass straight to loadLayout.
   */
  public void setLoadMoreTextLoad(String text)
  {
    this.loadLayout.setLoadMoreText(text);
  }

  public void setLoadMoreTextLoading(String text)
  {
    this.loadLayout.setLoadingMoreText(text);
  }

  public void setLoadMoreTextNoMore(String text)
  {
    this.loadLayout.setNoMoreDataText(text);
  }

  private void setLoadMoreMessage(String message)
  {
    // A null or empty message, or a missing context, shows nothing.
    if ((message != null) && (message.length() > 0) && (getContext() != null))
      ToastUtils.show(getContext(), message);
  }

  /**
   * shouldLoadMore can veto a load. onLoadMore runs once the footer is in state 2, and
   * completeLoadMore ends the load.
   */
  public static abstract interface OnLoadMoreListener
  {
    public abstract void onLoadMore(QZonePullToRefreshListView2 listView);

    public abstract boolean shouldLoadMore(QZonePullToRefreshListView2 listView, QZonePullToRefreshListView2.EventSource source);
  }

  /**
   * AUTO comes from scrolling stopping with the footer last visible; MANUAL is the other source.
   */
  public enum EventSource
  {
    AUTO,
    MANUAL;

    EventSource()
    {
      Zygote.class.getName();
    }
  }
}
