/*
 * Lets a component declare, through supplySecurityRank, one of three ranks for when no user is
 * logged in: read-write, read-only or forbidden.
 */
package com.jalnovik.app;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

@Public
public abstract interface SecurityRankSupplier
{
  @Public
  public static enum SecurityRank
  {
    @Public
    READ_WRITE_WHEN_NOT_LOGIN,
    @Public
    READ_ONLY_WHEN_NOT_LOGIN,
    @Public
    FORBIDDEN_WHEN_NOT_LOGIN;
    
    private SecurityRank()
    {
      Zygote.class.getName();
    }
  }
  
  @Public
  public abstract SecurityRank supplySecurityRank();
}
