package com.jalnovik.module.splash;

import dalvik.system.Zygote;

public final class BuildConfig {
    public BuildConfig() {
        Zygote.class.getName();
    }
}
