/*
 * Stand-in for the JCE request codec (com.qq.taf.jce), an outside library: a tagged binary encoding
 * written from its callers. Field comparison used by the structs' equals.
 */
package com.qq.taf.jce;

import java.util.Objects;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
