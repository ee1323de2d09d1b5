/*
 * Carries no fields or methods beyond a no-argument constructor.
 */
package com.jalnovik.proxy.theme.model;

import dalvik.system.Zygote;

public class ThemeInfo {
    public ThemeInfo() {
        Zygote.class.getName();
    }
}
