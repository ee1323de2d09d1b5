package com.tencent.wns.data.push;

public interface HandlePushCallback {
    void handledSucc();
}
