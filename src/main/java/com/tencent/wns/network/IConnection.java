package com.tencent.wns.network;

import com.tencent.wns.session.MsgProc;

/**
 * A connection to an access server with its own message thread; results come through its
 * IConnectionCallback.
 */
public interface IConnection {
    boolean start();

    boolean stop();

    void wakeUp();

    boolean connect(String serverIP, int serverPort, String proxyIP, int proxyPort, int connectTimeout, int recvTimeout);

    boolean disconnect();

    /** Runs proc.OnMsgProc on the connection's thread; false when the connection is not running or its queue is full. */
    boolean PostMessage(int uMsg, Object buffer, int wParam, MsgProc proc);

    boolean SendData(byte[] buffer, int seqNo, int sendTimeout, int recvTimeout);

    boolean isSendDone(int seqNo);

    String getServerIP();

    int getServerPort();

    /** 1 TCP, 2 HTTP. */
    int getConnectionType();
}
