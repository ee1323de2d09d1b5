/*
 * Holds only a private static map from integer keys to Boolean values, plus a no-argument
 * constructor.
 */
package com.jalnovik.proxy.cover;

import dalvik.system.Zygote;

import java.util.HashMap;

public class CoverConfig {
    private static final HashMap<Integer, Boolean> boolCache = new HashMap();

    public CoverConfig() {
        Zygote.class.getName();
    }
}
