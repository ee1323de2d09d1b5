package com.jalnovik.module.theme;

import dalvik.system.Zygote;

public final class BuildConfig {
    public BuildConfig() {
        Zygote.class.getName();
    }
}
