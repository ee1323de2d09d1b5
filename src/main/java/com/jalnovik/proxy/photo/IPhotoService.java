package com.jalnovik.proxy.photo;

import com.jalnovik.component.business.global.QZoneServiceCallback;

/**
 * Command entry point of the photo module.
 */
public abstract interface IPhotoService
{
  public abstract void handleCommand(String commandName, QZoneServiceCallback callback);
}
