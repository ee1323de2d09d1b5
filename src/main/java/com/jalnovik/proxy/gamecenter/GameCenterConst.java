/*
 * Holds no constants; the class only defines a public no-argument constructor.
 */
package com.jalnovik.proxy.gamecenter;

import dalvik.system.Zygote;

public class GameCenterConst {
    public GameCenterConst() {
        Zygote.class.getName();
    }
}
