package com.tencent.wns.data;

import android.util.SparseArray;

/**
 * Texts of the WNS result codes.
 */
public final class Error {

    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(0, "success");
        MESSAGES.put(1, "wrong password");
        MESSAGES.put(514, "connection broken");
        MESSAGES.put(515, "request timed out");
        MESSAGES.put(519, "network not available");
        MESSAGES.put(520, "wns not ready");
        MESSAGES.put(522, "invalid arguments");
        MESSAGES.put(525, "no result");
        MESSAGES.put(526, "package error");
        MESSAGES.put(528, "service call timed out");
        MESSAGES.put(539, "success but no data");
        MESSAGES.put(562, "connection could not start");
        MESSAGES.put(563, "short command not supported by the server");
        MESSAGES.put(583, "logged out");
        MESSAGES.put(585, "no B2 ticket, please log in again");
        MESSAGES.put(601, "reply could not be read");
        MESSAGES.put(606, "access token expired");
        MESSAGES.put(1903, "ticket expired");
        MESSAGES.put(1915, "version not allowed");
    }

    private Error() {
    }

    public static String getErrorMessage(int code) {
        String msg = MESSAGES.get(code);
        return msg != null ? msg : "error " + code;
    }
}
