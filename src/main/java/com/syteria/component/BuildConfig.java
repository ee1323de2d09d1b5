package com.syteria.component;

import dalvik.system.Zygote;

public final class BuildConfig
{
  public BuildConfig()
  {
    Zygote.class.getName();
  }
}
