/*
 * Singleton Proxy for the album component that names its module class by a fully qualified string.
 * It supplies no fallback, because getDefaultModule returns null.
 */
package com.jalnovik.proxy.album;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class AlbumComponentProxy extends Proxy<IAlbumComponentUI, IAlbumComponentService>
{
  public static final AlbumComponentProxy instance = new AlbumComponentProxy();

  public AlbumComponentProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public String getModuleClassName()
  {
    return "com.syteria.proxy.albumcomponent.AlbumComponentModule";
  }

  @Override
  public Module<IAlbumComponentUI, IAlbumComponentService> getDefaultModule()
  {
    return null;
  }
}
