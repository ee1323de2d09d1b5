package com.tencent.wns.network;

/**
 * Events of a connection. onStart, OnConnect and the send events come on the connection's
 * thread; OnRecv, onError and OnDisconnect on its reading thread.
 */
public interface IConnectionCallback {
    boolean onStart();

    boolean OnConnect(boolean connected, int errorCode);

    boolean OnDisconnect();

    boolean onError(int socketStatus);

    boolean OnTimeOut(int seqNo, int reason);

    boolean OnRecv(byte[] recvBuffer);

    boolean onSendBegin(int seqNo);

    boolean onSendEnd(int seqNo);
}
