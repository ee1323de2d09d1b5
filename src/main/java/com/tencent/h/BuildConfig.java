package com.tencent.h;

import dalvik.system.Zygote;

public final class BuildConfig {
    public BuildConfig() {
        Zygote.class.getName();
    }

    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
