package com.tencent.base.util;

public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * A Throwable made here, so a log shows the stack of the caller.
     */
    public static Throwable here(String message) {
        return new Throwable(message);
    }
}
