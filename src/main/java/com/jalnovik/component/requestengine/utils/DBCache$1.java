/*
 * Placeholder type whose only use is as an ignored extra parameter in DBObj's constructors.
 */
package com.jalnovik.component.requestengine.utils;

import dalvik.system.Zygote;

class DBCache$1 {
    public DBCache$1() {
        Zygote.class.getName();
    }
}
