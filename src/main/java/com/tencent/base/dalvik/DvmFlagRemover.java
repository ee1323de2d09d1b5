package com.tencent.base.dalvik;

import android.text.TextUtils;

import java.io.File;

/**
 * Removes the flag file that marks a LinearAlloc resize as in progress.
 */
class DvmFlagRemover {

    boolean removeFlag(String path) {
        return !TextUtils.isEmpty(path) && (!new File(path).exists() || new File(path).delete());
    }
}
