/*
 * Mutable holder for a url, a type and three timestamps, each starting as an empty string or zero.
 */
package com.syteria.proxy.vipcomponent.model;

import dalvik.system.Zygote;

public class VipInfoEntranceInfo
{
  public String url = "";
  public int type = 0;
  public long startTime = 0L;
  public long endTime = 0L;
  public long updateTime = 0L;

  public VipInfoEntranceInfo()
  {
    Zygote.class.getName();
  }
}
