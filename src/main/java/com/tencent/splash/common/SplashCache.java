package com.tencent.splash.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.splash.SplashEnv;

public class SplashCache {
    private static final SplashCache instance = new SplashCache();

    public static SplashCache getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences(String name) {
        Context context = SplashEnv.a();
        return context != null ? context.getSharedPreferences(name, Context.MODE_PRIVATE) : null;
    }
}
