/*
 * Empty type with no fields or behaviour beyond construction.
 */
package com.jalnovik.module.theme.core;

import dalvik.system.Zygote;

public class ThemeVersion {
    {
        Zygote.class.getName();
    }

    public ThemeVersion() {
    }
}
