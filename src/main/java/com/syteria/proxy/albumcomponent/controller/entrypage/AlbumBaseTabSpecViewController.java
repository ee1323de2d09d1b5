/*
 * Base for one tab page's controller: stopRefresh ends the protected list's pull-to-refresh, and
 * onTabLeave does nothing by default. The tab host base calls both methods.
 */
package com.syteria.proxy.albumcomponent.controller.entrypage;

import com.syteria.adapter.album.AlbumBaseViewController;
import com.jalnovik.widget.QZonePullToRefreshListView;

import dalvik.system.Zygote;

public abstract class AlbumBaseTabSpecViewController extends AlbumBaseViewController
{
  protected QZonePullToRefreshListView listView;

  public void onTabLeave()
  {
  }

  public void stopRefresh()
  {
    // With no list assigned yet, stopRefresh does nothing.
    if (this.listView != null)
      this.listView.setRefreshing(false);
  }

  public AlbumBaseTabSpecViewController()
  {
    Zygote.class.getName();
  }
}
