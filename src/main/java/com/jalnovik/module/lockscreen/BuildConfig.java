package com.jalnovik.module.lockscreen;

import dalvik.system.Zygote;

public final class BuildConfig
{
  public BuildConfig()
  {
    Zygote.class.getName();
  }
}
