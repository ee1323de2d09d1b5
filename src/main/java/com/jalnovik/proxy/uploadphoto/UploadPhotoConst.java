/*
 * Declares no constants; its only member is a public no-argument constructor.
 */
package com.jalnovik.proxy.uploadphoto;

import dalvik.system.Zygote;

public class UploadPhotoConst
{
  public UploadPhotoConst()
  {
    Zygote.class.getName();
  }
}
