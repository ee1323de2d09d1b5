package com.tencent.wns.data.protocol;

/**
 * What a RequestManager needs from its session.
 */
public interface RequestManagerSink {
    boolean isSendDone(int seqNo);

    boolean reSend(Request req);

    int getSessionNo();

    void onSessionError(int error);
}
