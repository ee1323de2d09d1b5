/*
 * Declares the album service contract: toggling auto refresh, listing local images, four count
 * queries and building a backup tip helper. DefaultModule implements it with empty or zero
 * results.
 */
package com.jalnovik.proxy.localalbum;

import android.content.Context;

import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.jalnovik.proxy.localalbum.business.PhotoBackupTipHelper;
import com.tencent.component.utils.image.LocalImageInfo;

import java.util.ArrayList;

public abstract interface ILocalAlbumService
{
  public abstract void setAutoRefresh(boolean enabled);

  public abstract ArrayList<LocalImageInfo> getLocalImages();

  public abstract int getPendingCount();

  public abstract int getSelectedCount();

  public abstract int getBackupCount();

  public abstract int getUploadCount();

  public abstract PhotoBackupTipHelper createBackupTipHelper(Context context, QZoneCommService service);
}
