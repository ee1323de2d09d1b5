/*
 * Declares the favorites service operations: adding a favorite with its text, extras and photos,
 * uploading local images, and reading a default text and the service class name. The two void
 * operations take a callback for their outcome.
 */
package com.jalnovik.proxy.favorites;

import NS_MOBILE_OPERATION.PhotoInformation;

import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.tencent.component.utils.image.LocalImageInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract interface IFavoritesService
{
  public abstract void addFavorite(long id, long cover, long externalType, String title, String summary, String rawValue, HashMap<String, String> externals, ArrayList<PhotoInformation> photos, QZoneServiceCallback callback);

  public abstract String getDefaultText();

  public abstract String getServiceClassName();

  public abstract void uploadLocalImages(int subType, String content, ArrayList<LocalImageInfo> images, int paramInt2, int paramInt3, QZoneServiceCallback callback);
}
