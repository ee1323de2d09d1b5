package com.tencent.component.utils;

import android.os.Environment;
import android.os.StatFs;

public final class SDCardUtil {

    private SDCardUtil() {
    }

    public static boolean isReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on external storage; 0 when it is not writable.
     */
    public static long getSDCardRemain() {
        if (!isWriteable()) {
            return 0;
        }
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
