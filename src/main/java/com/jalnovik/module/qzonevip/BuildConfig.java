package com.jalnovik.module.qzonevip;

import dalvik.system.Zygote;

public final class BuildConfig
{
  public BuildConfig()
  {
    Zygote.class.getName();
  }
}
