/*
 * Declares the UI contract, which names the activity class that shows plugin details.
 */
package com.jalnovik.proxy.plugin;

public abstract interface IPluginUI
{
  public abstract Class<?> getDetailActivityClass();
}
