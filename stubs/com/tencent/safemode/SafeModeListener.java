/*
 * Stand-in for the safe-mode SDK's listener: the app exits, applies restriction flags and reports.
 */
package com.tencent.safemode;

public interface SafeModeListener {
    void exit();

    void notifyRestrict(int flag);

    void reportToMM(String value, String detail);
}
