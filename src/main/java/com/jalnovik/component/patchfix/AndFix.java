package com.jalnovik.component.patchfix;

import com.jalnovik.utils.log.QZLog;

import java.lang.reflect.Method;

/**
 * Method replacement of the hot-patch engine, done by its native library "andfix"; without the
 * library nothing is supported and nothing is replaced.
 */
public class AndFix {
    private static boolean supported;

    static {
        try {
            System.loadLibrary("andfix");
            supported = true;
        } catch (Throwable t) {
            QZLog.w("AndFix", "native library not available: " + t);
        }
    }

    private static native void replaceMethod(Method src, Method dest);

    public static boolean isSupported() {
        return supported;
    }

    /** Makes calls of src run dest; false when it could not be done. */
    public static boolean addReplaceMethod(Method src, Method dest) {
        if (!supported) {
            return false;
        }
        try {
            replaceMethod(src, dest);
            return true;
        } catch (Throwable t) {
            QZLog.e("AndFix", "replace " + src + " failed", t);
            return false;
        }
    }
}
