package com.tencent.qui.util;

import android.os.Build;

/** Immersive (translucent) status bar: available from Android 4.4. */
public class ImmersiveUtils {

    /** 1 when the system supports an immersive status bar, else 0. */
    public static int isSupporImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;
    }
}
