/*
 * Detail service interface with a single method that returns a service class name as text.
 */
package com.jalnovik.proxy.detail;

public abstract interface IDetailService
{
  public abstract String getServiceClassName();
}
