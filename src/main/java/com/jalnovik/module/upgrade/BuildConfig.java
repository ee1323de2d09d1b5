package com.jalnovik.module.upgrade;

import dalvik.system.Zygote;

public final class BuildConfig {
    public BuildConfig() {
        Zygote.class.getName();
    }
}
