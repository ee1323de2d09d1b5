/*
 * Declares the service contract, whose single method returns an event name.
 */
package com.jalnovik.proxy.plusunion;

public abstract interface IPlusUnionService
{
  public abstract String getEventName();
}
