/*
 * Empty class whose constructor only resolves Zygote's class name.
 */
package com.jalnovik.module.localalbum;

import dalvik.system.Zygote;

public class AntiLazyLoad
{
    public AntiLazyLoad() {
        Zygote.class.getName();
    }
}
