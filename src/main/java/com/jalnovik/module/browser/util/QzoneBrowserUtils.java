package com.jalnovik.module.browser.util;

import java.util.Arrays;
import java.util.List;

public class QzoneBrowserUtils {
    /** HttpReq.method of the WNS HTTP proxy, by position. */
    private static final List<String> HTTP_METHODS = Arrays.asList("GET", "POST", "HEAD", "PUT", "DELETE", "OPTIONS");

    /** The proxy's number of an HTTP method (any case), -1 for one it does not carry. */
    public static int getMethodEnumValue(String method) {
        return method == null ? -1 : HTTP_METHODS.indexOf(method.toUpperCase());
    }
}
