package com.tencent.component.utils;

import android.os.Environment;
import android.os.StatFs;

public final class InternalMemoryUtil {

    private InternalMemoryUtil() {
    }

    /**
     * Free space of the data partition in KB.
     */
    public static long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / 1024;
    }
}
