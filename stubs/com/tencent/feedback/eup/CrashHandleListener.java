/*
 * Stand-in for the crash-report SDK's crash listener (called while a crash is recorded).
 */
package com.tencent.feedback.eup;

public interface CrashHandleListener {
    void onCrashHandleStart(boolean isNativeCrashed);

    boolean onCrashHandleEnd(boolean isNativeCrashed);

    boolean onCrashSaving(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
                          int nativeSiCode, long crashTime, String userId, String deviceId, String crashUuid, String processName);

    byte[] getCrashExtraData(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
                             int nativeSiCode, long crashTime);

    String getCrashExtraMessage(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
                                int nativeSiCode, long crashTime);
}
