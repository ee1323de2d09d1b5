package com.tencent.component.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean startsWithIgnoreCase(String str, String prefix) {
        return str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
