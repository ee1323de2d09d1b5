/*
 * Declares a class that has no fields or behavior, only a default constructor.
 */
package com.jalnovik.proxy.operation.model;

import dalvik.system.Zygote;

public class UGCPrivType {
    public UGCPrivType() {
        Zygote.class.getName();
    }
}
