package com.tencent.base.util;

public final class Utils {

    private Utils() {
    }

    public static final class Bit {

        private Bit() {
        }

        /**
         * True when every bit of mask is set in flags.
         */
        public static boolean has(int flags, int mask) {
            return (flags & mask) == mask;
        }
    }
}
