/*
 * Holds only a default constructor and an empty nested DownFlag interface.
 */
package com.jalnovik.proxy.pet;

import dalvik.system.Zygote;

public class PetConst {
    public PetConst() {
        Zygote.class.getName();
    }

    public static interface DownFlag {
    }
}
