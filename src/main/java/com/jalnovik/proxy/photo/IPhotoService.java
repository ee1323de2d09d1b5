package com.jalnovik.proxy.photo;

import com.jalnovik.component.business.global.QZoneServiceCallback;

/**
 * Service entry point of the photo module.
 */
public abstract interface IPhotoService
{
  public abstract void refreshVideoKey(String videoUrl, QZoneServiceCallback callback);
}
