/*
 * An empty class with only a no-argument constructor.
 */
package com.jalnovik.component.preload.comm;

import dalvik.system.Zygote;

public class CommVarConst {

    public CommVarConst() {
        Zygote.class.getName();
    }
}
