/*
 * Holds no state or behaviour of its own; it has only a no-argument constructor.
 */
package com.jalnovik.app.drawer;

import dalvik.system.Zygote;

public class DrawerConst {
    public DrawerConst() {
        Zygote.class.getName();
    }

}
