/*
 * Switches a TabHost between tab 0 and tab 1 and sets the entry-page section's page enabled and
 * visible flags to match. A click on a tab button calls selectTab and logs fixed codes. selectTab
 * runs onTabLeave on a controller obtained from the section, updates currentTab and the TabHost,
 * then applies the page state.
 */
package com.syteria.proxy.albumcomponent.controller.entrypage;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.syteria.R;
import com.syteria.adapter.album.AlbumBaseViewController;
import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;

import dalvik.system.Zygote;

public abstract class AlbumTabHostBaseViewController extends AlbumBaseViewController
  implements View.OnClickListener
{
  protected int currentTab;
  public boolean needRefresh;
  private TabHost tabHost;

  private void activateRightTab()
  {
    AlbumEnvEntryPageSection.getInstance().setPageEnabled(this.activity, true);
    AlbumEnvEntryPageSection.getInstance().setPageVisible(this.activity, false);
  }

  @Override
  public void onClick(View view)
  {
    if (view != null)
    {
      int id = view.getId();
      if (id == R.id.btn_center_left_tab)
      {
        selectTab(0);
        AlbumEnvCommon.getInstance().logWarning("326", "1", "22");
      }
      else if (id == R.id.btn_center_right_tab)
      {
        selectTab(1);
        AlbumEnvCommon.getInstance().logWarning("326", "1", "23");
      }
    }
  }

  /**
   * The left tab disables the page and makes it visible; activateRightTab does the reverse for tab
   * 1.
   */
  protected void activateLeftTab()
  {
    AlbumEnvEntryPageSection.getInstance().setPageEnabled(this.activity, false);
    AlbumEnvEntryPageSection.getInstance().setPageVisible(this.activity, true);
  }

  protected void notifyTabChanged(int tabIndex)
  {
    // Indexes other than 0 and 1 are ignored, so an out-of-range tab leaves the page state
    // unchanged.
    if ((tabIndex == 0) || (tabIndex == 1))
    {
      switch (tabIndex)
      {
      case 0:
        activateLeftTab();
        break;
      case 1:
        activateRightTab();
        break;
      default:
        break;
      }
    }
  }

  protected void selectTab(int tabIndex)
  {
    // Without a tabHost, selectTab does nothing at all.
    if (this.tabHost != null)
    {
      // Reselecting the current tab skips onTabLeave and the TabHost change but still reapplies
      // the page state.
      if (this.tabHost.getCurrentTab() == tabIndex)
      {
        notifyTabChanged(tabIndex);
      }
      else
      {
        Activity resolvedActivity = AlbumEnvEntryPageSection.getInstance().resolveActivity(this.activity);
        // onTabLeave runs while the old tab is still current in the TabHost; if no activity
        // resolves, the call is skipped.
        if (resolvedActivity != null)
          ((AlbumBaseTabSpecViewController)AlbumEnvEntryPageSection.getInstance().createViewController(resolvedActivity)).onTabLeave();
        this.currentTab = tabIndex;
        this.tabHost.setCurrentTab(this.currentTab);
        notifyTabChanged(tabIndex);
        // needRefresh is cleared before stopTabRefresh runs, so the refresh is stopped at most
        // once each time the flag is set.
        if (this.needRefresh)
        {
          this.needRefresh = false;
          stopTabRefresh(this.activity);
        }
      }
    }
  }

  protected void stopTabRefresh(Activity hostActivity)
  {
    Activity resolvedActivity = AlbumEnvEntryPageSection.getInstance().resolveActivity(hostActivity);
    if (resolvedActivity != null)
      ((AlbumBaseTabSpecViewController)AlbumEnvEntryPageSection.getInstance().createViewController(resolvedActivity)).stopRefresh();
  }

  public int getCurrentTab()
  {
    return this.currentTab;
  }

  public AlbumTabHostBaseViewController()
  {
    Zygote.class.getName();
  }
}
