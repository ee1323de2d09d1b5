/*
 * Implements the photo-upload module with anonymous implementations of the two empty interfaces in
 * UploadPhotoProxy. Each object is created once in the constructor and returned by its getter.
 * UploadPhotoProxy.Impl hands out DefaultUploadPhotoModule as its default, not this class.
 */
package com.jalnovik.proxy.uploadphoto;

import com.syteria.module.Module;

import dalvik.system.Zygote;

public class DefaultModule extends Module<UploadPhotoProxy.IUploadPhotoUI, UploadPhotoProxy.IUploadPhotoService>
{
  UploadPhotoProxy.IUploadPhotoService iService;
  UploadPhotoProxy.IUploadPhotoUI iUi;

  public DefaultModule()
  {
    Zygote.class.getName();
    this.iUi = new UploadPhotoProxy.IUploadPhotoUI()
    {
      {
        Zygote.class.getName();
      }
    };
    this.iService = new UploadPhotoProxy.IUploadPhotoService()
    {
      {
        Zygote.class.getName();
      }
    };
  }

  @Override
  public String getName()
  {
    return "DefaultModule";
  }

  @Override
  public UploadPhotoProxy.IUploadPhotoService getServiceInterface()
  {
    return this.iService;
  }

  @Override
  public UploadPhotoProxy.IUploadPhotoUI getUiInterface()
  {
    return this.iUi;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }
}
