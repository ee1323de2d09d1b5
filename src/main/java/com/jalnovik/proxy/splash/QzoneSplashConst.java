/*
 * Holds three empty inner classes, SplashType, SplashShowTime and StoreKey, with no fields.
 * Because they are non-static, each one needs an enclosing QzoneSplashConst instance to be
 * constructed.
 */
package com.jalnovik.proxy.splash;

import dalvik.system.Zygote;

public class QzoneSplashConst {

    public QzoneSplashConst() {
        Zygote.class.getName();
    }

    public class SplashType {
        public SplashType() {
            Zygote.class.getName();
        }
    }

    public class SplashShowTime {
        public SplashShowTime() {
            Zygote.class.getName();
        }
    }

    public class StoreKey {
        public StoreKey() {
            Zygote.class.getName();
        }
    }
}
