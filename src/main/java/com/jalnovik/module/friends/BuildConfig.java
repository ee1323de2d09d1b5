package com.jalnovik.module.friends;

import dalvik.system.Zygote;

public final class BuildConfig
{
  public BuildConfig()
  {
    Zygote.class.getName(); } 
}
