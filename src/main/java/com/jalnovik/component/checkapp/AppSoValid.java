package com.jalnovik.component.checkapp;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;

/**
 * Whether the app's native libraries were installed intact. Once found broken, each check posts
 * "global" event 3 again; the warning it leads to is shown once (toastShown).
 */
public class AppSoValid {
    private static volatile boolean soValid = true;
    private static volatile boolean toastShown = false;

    public static void setSoValid(boolean valid) {
        soValid = valid;
    }

    public static boolean isToastShown() {
        return toastShown;
    }

    public static void setToastShown(boolean shown) {
        toastShown = shown;
    }

    public static void check() {
        if (!soValid && !toastShown) {
            QZLog.w("AppSoValid", "native libraries invalid");
            EventCenter.getInstance().post(new EventSource("global"), 3);
        }
    }
}
