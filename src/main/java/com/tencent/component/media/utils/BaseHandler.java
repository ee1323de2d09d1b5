package com.tencent.component.media.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the media library on a given looper.
 */
public class BaseHandler extends Handler {
    public BaseHandler(Looper looper) {
        super(looper);
    }
}
