package com.jalnovik.utils;

import java.util.regex.Pattern;

/**
 * String helpers, including the "@{uin:...,nick:...,who:...}" mention mark of posts, whose nick
 * has '%', ',', ':', '{' and '}' written as %25, %2C, %3A, %7B and %7D.
 */
public class StringUtil {
    public static final Pattern AT_PATTERN = Pattern.compile("@\\{uin:[^,}]+,nick(name)?:[^}]*\\}");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String decodeAtNick(String nick) {
        if (nick == null) {
            return "";
        }
        return nick.replace("%2C", ",").replace("%3A", ":").replace("%7B", "{").replace("%7D", "}").replace("%25", "%");
    }
}
