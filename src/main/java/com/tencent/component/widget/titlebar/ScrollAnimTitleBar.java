/*
 * Lets a title bar react to scrolling, given either a vertical offset or a list's visible items.
 */
package com.tencent.component.widget.titlebar;

import android.widget.AbsListView;

public abstract interface ScrollAnimTitleBar
{
  public abstract void onScroll(int scrollY);

  public abstract void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount);
}
