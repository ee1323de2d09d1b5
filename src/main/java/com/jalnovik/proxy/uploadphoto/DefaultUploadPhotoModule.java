/*
 * Provides the default photo-upload module that UploadPhotoProxy.Impl returns. It builds one UI
 * and one service object, both anonymous implementations of interfaces with no methods, and
 * returns them from the getters.
 */
package com.jalnovik.proxy.uploadphoto;

import com.syteria.module.Module;

import dalvik.system.Zygote;

public class DefaultUploadPhotoModule extends Module<UploadPhotoProxy.IUploadPhotoUI, UploadPhotoProxy.IUploadPhotoService>
{
  UploadPhotoProxy.IUploadPhotoService iUploadPhotoService;
  UploadPhotoProxy.IUploadPhotoUI iUploadPhotoUI;

  public DefaultUploadPhotoModule()
  {
    Zygote.class.getName();
    this.iUploadPhotoUI = new UploadPhotoProxy.IUploadPhotoUI()
    {
      {
        Zygote.class.getName();
      }
    };
    this.iUploadPhotoService = new UploadPhotoProxy.IUploadPhotoService()
    {
      {
        Zygote.class.getName();
      }
    };
  }

  @Override
  public String getName()
  {
    // Returns null instead of a name, unlike the sibling DefaultModule, so any caller reading the
    // name must handle null.
    return null;
  }

  @Override
  public UploadPhotoProxy.IUploadPhotoService getServiceInterface()
  {
    return this.iUploadPhotoService;
  }

  @Override
  public UploadPhotoProxy.IUploadPhotoUI getUiInterface()
  {
    return this.iUploadPhotoUI;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }
}
