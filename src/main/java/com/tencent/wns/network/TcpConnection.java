package com.tencent.wns.network;

/**
 * TCP connection to an access server.
 */
public class TcpConnection extends ConnectionImpl {

    private String mServerIP;
    private int mServerPort;

    public TcpConnection(IConnectionCallback callback) {
        super(1);
        setCallback(callback);
    }

    @Override
    public boolean connect(String serverIP, int serverPort, String proxyIP, int proxyPort, int connectTimeout, int recvTimeout) {
        mServerIP = serverIP;
        mServerPort = serverPort;
        return super.connect(serverIP, serverPort, proxyIP, proxyPort, connectTimeout, recvTimeout);
    }

    @Override
    public String getServerIP() {
        return mServerIP;
    }

    @Override
    public int getServerPort() {
        return mServerPort;
    }
}
