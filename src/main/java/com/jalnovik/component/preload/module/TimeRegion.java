/*
 * An empty class with only a no-argument constructor.
 */
package com.jalnovik.component.preload.module;

import dalvik.system.Zygote;

public class TimeRegion {

    public TimeRegion() {
        Zygote.class.getName();
    }
}
