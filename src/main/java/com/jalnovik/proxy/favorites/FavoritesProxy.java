/*
 * Exposes one shared favorites proxy that names its target module class. Each getDefaultModule
 * call builds a fresh DefaultModule as the fallback.
 */
package com.jalnovik.proxy.favorites;

import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class FavoritesProxy extends Proxy<IFavoritesUI, IFavoritesService>
{
  public static final FavoritesProxy instance = new FavoritesProxy();

  public FavoritesProxy()
  {
    Zygote.class.getName();
  }

  public com.syteria.module.Module<IFavoritesUI, IFavoritesService> getDefaultModule()
  {
    return new DefaultModule();
  }

  public String getModuleClassName()
  {
    return "com.jalnovik.module.favorites.FavoritesModule";
  }
}
