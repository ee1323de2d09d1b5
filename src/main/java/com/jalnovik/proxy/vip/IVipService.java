/*
 * Declares the VIP service contract: a privilege check by string key, plus enabled and visible
 * flags.
 */
package com.jalnovik.proxy.vip;

public abstract interface IVipService
{
  public abstract boolean hasPrivilege(String key);

  public abstract void setVipEnabled(boolean enabled);

  public abstract void setVipVisible(boolean visible);
}
