package com.tencent.component.app.util;

/**
 * Device-side switches set by the app at start.
 */
public class PhoneHelper {
    /** Whether the app's performance monitoring SDK is turned on. */
    public static volatile boolean isOpen_SNGAPM_MagnifierSDK = false;

    private PhoneHelper() {
    }
}
