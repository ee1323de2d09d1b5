package com.tencent.base.dalvik;

/**
 * Receives the log output of LinearAllocCrack in place of android.util.Log.
 */
public interface IDvmLogger {
    void dvmDebugOutput(int priority, String tag, String msg, Throwable tr);
}
