package com.tencent.component.biz.utils;

import android.util.Base64;

/** Base64 of the web plugins; flags as android.util.Base64's. */
public class Base64Util {
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
