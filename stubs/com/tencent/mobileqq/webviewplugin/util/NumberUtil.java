/* Stand-in for the web view plugin framework's NumberUtil. */
package com.tencent.mobileqq.webviewplugin.util;

public class NumberUtil {
    /** The number a string holds, 0 when it holds none. */
    public static int IntegerValueOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
