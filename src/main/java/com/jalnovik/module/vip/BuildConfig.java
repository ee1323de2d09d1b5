package com.jalnovik.module.vip;

import dalvik.system.Zygote;

public final class BuildConfig
{
  public BuildConfig()
  {
    Zygote.class.getName();
  }
}
