/*
 * Holds no fields or methods apart from a public no-argument constructor.
 */
package com.jalnovik.proxy.cover;

import dalvik.system.Zygote;

public class CoverConst {

    public CoverConst() {
        Zygote.class.getName();
    }
}
