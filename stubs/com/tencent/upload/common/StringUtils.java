/*
 * Stand-in for the string helpers of the upload SDK: MD5 hex digests, used by the app as cache
 * file names and keys of web pages.
 */
package com.tencent.upload.common;

import java.security.MessageDigest;

public class StringUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes; null for null. */
    public static String getMd5(String s) {
        if (s == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Cache file name of a string: its MD5. */
    public static String a(String s) {
        return getMd5(s);
    }

    /** Cache key of a string: its MD5. */
    public static String toCacheKey(String s) {
        return getMd5(s);
    }
}
