/*
 * Carries no state; its constructor only touches a class reference.
 */
package com.jalnovik.module.upgrade;

import dalvik.system.Zygote;

public class AntiLazyLoad {
    public AntiLazyLoad() {
        Zygote.class.getName();
    }
}
