/*
 * Registers the album component as a Module subclass. It reports a fixed name and version 0. It
 * also hands out one service object and one UI object, both created when the module instance is
 * built.
 */
package com.syteria.proxy.albumcomponent;

import com.jalnovik.proxy.album.IAlbumComponentService;
import com.jalnovik.proxy.album.IAlbumComponentUI;

import dalvik.system.Zygote;

public class AlbumComponentModule extends com.syteria.module.Module<IAlbumComponentUI, IAlbumComponentService>
{
  private static final String TAG = "AlbumComponentModule";
  /**
   * Created once per module and returned unchanged by getServiceInterface, so every caller of that
   * getter on this instance gets the same object; iComponentUI is shared the same way.
   */
  private IAlbumComponentService iComponentService = new IAlbumComponentService()
  {
    {
      Zygote.class.getName();
    }
  };
  private IAlbumComponentUI iComponentUI = new IAlbumComponentUI()
  {
    {
      Zygote.class.getName();
    }
  };

  public AlbumComponentModule()
  {
    Zygote.class.getName();
  }

  @Override
  public String getName()
  {
    return "AlbumComponentModule";
  }

  @Override
  public IAlbumComponentService getServiceInterface()
  {
    return this.iComponentService;
  }

  @Override
  public IAlbumComponentUI getUiInterface()
  {
    return this.iComponentUI;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }
}
