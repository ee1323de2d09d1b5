/*
 * Static checks on cached album data, plus a banner URL lookup that only runs once those checks
 * pass.
 */
package com.syteria.proxy.albumcomponent;

import android.text.TextUtils;

import com.syteria.proxy.albumcomponent.model.AlbumCacheData;

import dalvik.system.Zygote;

public class AlbumCacheDataUtil
{
  public AlbumCacheDataUtil()
  {
    Zygote.class.getName();
  }

  public static String getBannerUrl(AlbumCacheData albumData)
  {
    if ((isValid(albumData)) && (albumData.albumTemplate != null) && (albumData.albumTemplate.stBanner != null))
    {
      // A null or empty URL falls through to the final null, so callers only need to handle one
      // missing-value case.
      if (!TextUtils.isEmpty(albumData.albumTemplate.stBanner.strUrl)) {
        return albumData.albumTemplate.stBanner.strUrl;
      }
    }
    return null;
  }

  public static boolean isValid(AlbumCacheData albumData)
  {
    // All five conditions must hold, and anonymity must equal exactly 1.
    return (albumData != null) && (albumData.individual != 0L) && (albumData.anonymity == 1) && (albumData.albumTemplate != null) && (albumData.albumTemplateData != null);
  }
}
