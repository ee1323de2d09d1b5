/*
 * Camera service contract with a single availability check.
 */
package com.jalnovik.proxy.qzcamera;

public abstract interface IQZCameraService
{
  public abstract boolean isAvailable();
}
