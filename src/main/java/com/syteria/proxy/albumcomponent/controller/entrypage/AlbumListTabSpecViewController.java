/*
 * Tab-page controller with a confirm/cancel popup. Confirm passes the selected items to the
 * entry-page section's openAlbum and clears changed. Cancel, or leaving the tab, hides the popup.
 */
package com.syteria.proxy.albumcomponent.controller.entrypage;

import android.view.View;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.syteria.adapter.album.entrypage.AlbumEnvEntryPageSection;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class AlbumListTabSpecViewController extends PersonalAlbumBaseTabSpecViewController
  implements View.OnClickListener
{
  public boolean changed;
  private RelativeLayout popupLayout;
  private ArrayList<String> selectedItems = new ArrayList<String>();

  private void saveSelection()
  {
    AlbumEnvEntryPageSection.getInstance().openAlbum(this.activity, this.selectedItems);
    this.changed = false;
  }

  /**
   * Returns true only if the popup exists and was not already GONE (it was VISIBLE or INVISIBLE),
   * so the caller learns whether anything actually changed.
   */
  public boolean hidePopup()
  {
    if ((this.popupLayout != null) && (this.popupLayout.getVisibility() != View.GONE))
    {
      this.popupLayout.setVisibility(View.GONE);
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    // The two ids are checked with separate ifs; a view matching neither does nothing.
    if (id == R.id.tv_confirm)
      saveSelection();
    if (id == R.id.tv_cancel)
      hidePopup();
  }

  @Override
  public void onTabLeave()
  {
    hidePopup();
  }

  public AlbumListTabSpecViewController()
  {
    Zygote.class.getName();
  }
}
