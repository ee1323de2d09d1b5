package com.tencent.splash;

public interface ILog {
    void error(String tag, String msg);

    void warn(String tag, String msg);

    void verbose(String tag, String msg);

    void info(String tag, String msg);
}
