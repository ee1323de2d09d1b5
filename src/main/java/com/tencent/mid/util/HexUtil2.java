/*
 * Converts a byte array to uppercase hexadecimal text, two characters per byte.
 */
package com.tencent.mid.util;

import dalvik.system.Zygote;

/**
 * Hex conversion helper
 */
public class HexUtil2 {

    public HexUtil2() {
        Zygote.class.getName();
    }

    /**
     * bytes to HexString
     */
    public static String toHexString(byte[] b) {
        StringBuilder builder = new StringBuilder("");
        if (b != null && b.length > 0) {

            for (int i = 0; i < b.length; i++) {
                // Masking stops sign extension, so byte -1 gives "ff" rather than "ffffffff"; 0x0A
                // gives "a", which is padded to "0a".
                String s = Integer.toHexString((int)b[i] & 0xFF);
                if (s.length() < 2) {
                    builder.append(0);
                }
                builder.append(s);

            }

            return builder.toString().toUpperCase();
        } else {
            // Both null and empty input return null, not an empty string.
            return null;
        }

    }

}
