package com.jalnovik.proxy.favorites;

import NS_MOBILE_OPERATION.PhotoInformation;

import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.tencent.component.utils.image.LocalImageInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Favorites operations: adding a favorite, default text, the service class name and local image
 * upload.
 */
public abstract interface IFavoritesService
{
  public abstract void addFavorite(long paramLong1, long paramLong2, long paramLong3, String paramString1, String paramString2, String paramString3, HashMap<String, String> paramHashMap, ArrayList<PhotoInformation> paramArrayList, QZoneServiceCallback paramQZoneServiceCallback);

  public abstract String getDefaultText();

  /**
   * FavorConst.Event keeps this value in a static constant, so it must not change once read.
   */
  public abstract String getServiceClassName();

  /**
   * Results come back through the QZoneServiceCallback, not a return value.
   */
  public abstract void uploadLocalImages(int paramInt1, String paramString, ArrayList<LocalImageInfo> paramArrayList, int paramInt2, int paramInt3, QZoneServiceCallback paramQZoneServiceCallback);
}
