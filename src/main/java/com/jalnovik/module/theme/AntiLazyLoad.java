/*
 * Holds no state or behavior; its constructor only reads the Zygote class name.
 */
package com.jalnovik.module.theme;

import dalvik.system.Zygote;

public class AntiLazyLoad {
    public AntiLazyLoad() {
        Zygote.class.getName();
    }
}
