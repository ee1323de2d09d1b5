/*
 * Final class with only a no-argument constructor; it holds no state.
 */
package com.jalnovik.proxy.cover.ui.common;

import dalvik.system.Zygote;

public final class LowPassFilter {

    public LowPassFilter() {
        Zygote.class.getName();
    }

}
