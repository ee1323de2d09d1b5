/*
 * Holds no state or behavior; its constructor only reads the Zygote class name.
 */
package com.jalnovik.module.splash.ui.birth;

import dalvik.system.Zygote;

public class BirthDaySplashUtils {
    public BirthDaySplashUtils() {
        Zygote.class.getName();
    }
}
