/*
 * Groups the photo-upload proxy with its two interfaces. Impl names the module class to load by
 * string and returns a new DefaultUploadPhotoModule from getDefaultModule(). The static impl field
 * is the one shared Impl.
 */
package com.jalnovik.proxy.uploadphoto;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class UploadPhotoProxy
{
  public static final Impl impl = new Impl();

  public UploadPhotoProxy()
  {
    Zygote.class.getName();
  }

  public static class Impl extends Proxy<UploadPhotoProxy.IUploadPhotoUI, UploadPhotoProxy.IUploadPhotoService>
  {
    public Impl()
    {
      Zygote.class.getName();
    }

    @Override
    public String getModuleClassName()
    {
      return "com.jalnovik.module.uploadphoto.UploadPhotoModule";
    }

    @Override
    public Module<UploadPhotoProxy.IUploadPhotoUI, UploadPhotoProxy.IUploadPhotoService> getDefaultModule()
    {
      return new DefaultUploadPhotoModule();
    }
  }

  /**
   * Both interfaces declare no methods, so any object can implement them with an empty body.
   */
  public static abstract interface IUploadPhotoService
  {
  }

  public static abstract interface IUploadPhotoUI
  {
  }
}
