/*
 * Reads the "source" and "to" string extras of an intent, and returns "" when the intent itself is
 * null.
 */
package com.jalnovik.app;

import android.content.Intent;

import dalvik.system.Zygote;

public class IntentUtil {

    public IntentUtil() {
        Zygote.class.getName();
    }

    public static String getSource(Intent intent) {
        // A non-null intent that lacks the extra yields null from getStringExtra, so callers can
        // get either "" or null.
        return intent != null ? intent.getStringExtra("source") : "";
    }

    public static String getTarget(Intent intent) {
        return intent != null ? intent.getStringExtra("to") : "";
    }
}
