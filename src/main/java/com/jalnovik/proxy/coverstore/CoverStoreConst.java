/*
 * Holds no constants; the class has only a public no-argument constructor.
 */
package com.jalnovik.proxy.coverstore;

import dalvik.system.Zygote;

/**
 * Description: 封面商城相关常量
 * 
 */
public class CoverStoreConst {

    public CoverStoreConst() {
        Zygote.class.getName();
    }
}
