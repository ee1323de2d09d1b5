/*
 * Checks that offset and count describe a range inside an array of the given length, otherwise
 * throwing ArrayIndexOutOfBoundsException.
 */
package com.tencent.component.utils.injector;

import dalvik.system.Zygote;

public class Arrays {

    public Arrays() {
        Zygote.class.getName();
    }

    public static void checkOffsetAndCount(int arrayLength, int offset, int count) {
        // OR-ing the two values is negative when either one is; for length 10, offset 4 and count
        // 7 the last test fails, since 6 < 7.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(arrayLength);
        }
    }
}
