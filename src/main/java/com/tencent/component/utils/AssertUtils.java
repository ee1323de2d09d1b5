/*
 * Throws AssertionError, with or without a message, when a condition is false, whether or not JVM
 * assertions are enabled.
 */
package com.tencent.component.utils;

import com.tencent.component.annotation.Public;

@Public
public class AssertUtils {
    private AssertUtils() {
    }

    @Public
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    @Public
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}
