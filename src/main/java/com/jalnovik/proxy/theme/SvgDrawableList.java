/*
 * Empty class with only a no-argument constructor; it holds no drawables.
 */
package com.jalnovik.proxy.theme;

import dalvik.system.Zygote;

public class SvgDrawableList {

    public SvgDrawableList() {
        Zygote.class.getName();
    }
}
