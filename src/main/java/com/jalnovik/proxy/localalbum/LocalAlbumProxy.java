/*
 * Names the module class to load and supplies a new DefaultModule for the UI and service
 * interfaces; INSTANCE is the shared proxy.
 */
package com.jalnovik.proxy.localalbum;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class LocalAlbumProxy extends Proxy<ILocalAlbumUI, ILocalAlbumService>
{
  public static final LocalAlbumProxy INSTANCE = new LocalAlbumProxy();

  public LocalAlbumProxy()
  {
    Zygote.class.getName();
  }

  public Module<ILocalAlbumUI, ILocalAlbumService> getDefaultModule()
  {
    return new DefaultModule();
  }

  public String getModuleClassName()
  {
    return "com.jalnovik.module.localalbum.LocalAlbumModule";
  }
}
