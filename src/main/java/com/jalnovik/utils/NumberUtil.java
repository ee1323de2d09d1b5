package com.jalnovik.utils;

/**
 * Number parsing that answers a default instead of throwing.
 */
public class NumberUtil {

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int IntegerValueOf(String s) {
        return parseInt(s);
    }

    public static int toInt(String s) {
        return parseInt(s);
    }

    public static int parseNumber(String s) {
        return parseInt(s);
    }

    public static long parseLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }
}
