package com.tencent.component.thread;

import com.tencent.component.utils.LogUtil;

final class TLog {

    private TLog() {
    }

    static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    static void e(String tag, String msg, Throwable t) {
        LogUtil.e(tag, msg, t);
    }
}
