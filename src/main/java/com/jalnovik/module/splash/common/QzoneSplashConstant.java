/*
 * Empty holder class with only a constructor.
 */
package com.jalnovik.module.splash.common;

import dalvik.system.Zygote;

public class QzoneSplashConstant {
    public QzoneSplashConstant() {
        Zygote.class.getName();
    }
}
