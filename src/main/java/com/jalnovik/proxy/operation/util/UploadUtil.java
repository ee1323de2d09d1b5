/*
 * Gives an upload check: isUploadAllowed returns false for every album id.
 */
package com.jalnovik.proxy.operation.util;

import dalvik.system.Zygote;

public class UploadUtil {
    public UploadUtil() {
        Zygote.class.getName();
    }

    public static boolean isUploadAllowed(int aid) {
        return false;
    }
}
