/*
 * Serves as the favorites module that FavoritesProxy.getDefaultModule returns. Every service
 * method opens the fallback page through launchFallbackPage with the app-wide context, and the
 * methods that must return a value then give an empty text or a fixed class name. The UI object is
 * empty, and both objects are created once per module instance and returned by the getters.
 */
package com.jalnovik.proxy.favorites;

import NS_MOBILE_OPERATION.PhotoInformation;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;

public class DefaultModule extends com.syteria.module.Module<IFavoritesUI, IFavoritesService>
{
  IFavoritesService iService = new IFavoritesService()
  {
    {
      Zygote.class.getName();
    }

    // The arguments are ignored and the callback is never invoked, so a caller waiting on it gets
    // no result.
    public void addFavorite(long id, long cover, long externalType, String title, String summary, String rawValue, HashMap<String, String> externals, ArrayList<PhotoInformation> photos, QZoneServiceCallback callback)
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }

    public String getDefaultText()
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
      return "";
    }

    // This also opens the fallback page, so reading FavorConst.Event.serviceClassName triggers it
    // too if the proxy resolves to this module.
    public String getServiceClassName()
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
      return "com.jalnovik.module.favorites.services.QzoneFavorService";
    }

    public void uploadLocalImages(int subType, String content, ArrayList<LocalImageInfo> images, int paramInt2, int paramInt3, QZoneServiceCallback callback)
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }
  };
  IFavoritesUI iUi = new IFavoritesUI()
  {
    {
      Zygote.class.getName();
    }
  };

  public DefaultModule()
  {
    Zygote.class.getName();
  }

  public String getName()
  {
    return "DefaultModule";
  }

  public IFavoritesService getServiceInterface()
  {
    return this.iService;
  }

  public IFavoritesUI getUiInterface()
  {
    return this.iUi;
  }

  public int getVersion()
  {
    return 0;
  }
}
