package com.tencent.mid.api;

/** Answer of a MID request: the MidEntity, or an error code and message. */
public interface MidCallback {
    void onSuccess(Object data);

    void onFail(int errCode, String msg);
}
