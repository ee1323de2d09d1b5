package com.jalnovik.module.photo;

import dalvik.system.Zygote;

public final class BuildConfig {
  public BuildConfig() {
    Zygote.class.getName();
  }
}
