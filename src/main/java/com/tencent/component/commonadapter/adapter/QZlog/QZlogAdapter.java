package com.tencent.component.commonadapter.adapter.QZlog;

import com.tencent.component.utils.LogUtil;

/** The log the shared components write to; g is the one instance. */
public class QZlogAdapter {
    public static final QZlogAdapter g = new QZlogAdapter();

    private final ILog log = new ILog() {
        @Override
        public void i(String tag, String msg) {
            LogUtil.i(tag, msg);
        }
    };

    public ILog getInterface() {
        return log;
    }

    public interface ILog {
        void i(String tag, String msg);
    }
}
