/*
 * Callback contract the photo list adapter relies on to inflate its row layouts and to get
 * per-photo click listeners and per-date-group select listeners built outside it.
 */
package com.syteria.commoncode.module.photo.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.syteria.commoncode.module.photo.ui.adapter.PhotoListAdapter;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;

public abstract interface PhotoListHelper
{
  public abstract LayoutInflater getInflater();

  public abstract View.OnClickListener createClickListener(int position, int fakeType, String lloc, PhotoCacheData data, PhotoListAdapter.SameDayPhoto sameDayPhoto);

  public abstract View.OnClickListener createSelectListener(PhotoListAdapter.SameDayPhoto sameDayPhoto);
}
