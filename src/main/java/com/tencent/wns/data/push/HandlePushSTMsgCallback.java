package com.tencent.wns.data.push;

public interface HandlePushSTMsgCallback {
    void handledSucc();
}
