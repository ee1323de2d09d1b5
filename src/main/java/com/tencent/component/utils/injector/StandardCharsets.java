/*
 * Holds a shared UTF-8 Charset constant; the private constructor blocks instantiation from outside
 * the class.
 */
package com.tencent.component.utils.injector;

import dalvik.system.Zygote;

import java.nio.charset.Charset;

public final class StandardCharsets {
    
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private StandardCharsets() {
        Zygote.class.getName();
    }
}
