package com.jalnovik.module.localalbum;

import dalvik.system.Zygote;

public final class BuildConfig
{
    public BuildConfig() {
        Zygote.class.getName();
    }
}
