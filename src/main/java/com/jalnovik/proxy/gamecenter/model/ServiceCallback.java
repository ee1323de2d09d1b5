/*
 * Callback that receives a WnsResult through onResult.
 */
package com.jalnovik.proxy.gamecenter.model;

public abstract interface ServiceCallback
{
  public abstract void onResult(WnsResult result);
}
