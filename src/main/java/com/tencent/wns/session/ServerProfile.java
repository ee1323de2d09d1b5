package com.tencent.wns.session;

import java.io.Serializable;

/**
 * One access server to try: address, optional proxy, protocol (1 TCP, 2 HTTP) and the kind of
 * source it came from (server type, e.g. 2 redirect, 7 test server, 8 speed-test choice).
 */
public class ServerProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mServerIP;
    private int mServerPort;
    private String mProxyIP;
    private int mProxyPort;
    private int mProtocol;
    private int mServerType;

    public ServerProfile(String serverIP, int serverPort, int protocol, int serverType) {
        this(serverIP, serverPort, null, 0, protocol, serverType);
    }

    public ServerProfile(String serverIP, int serverPort, String proxyIP, int proxyPort, int protocol, int serverType) {
        mServerIP = serverIP;
        mServerPort = serverPort;
        mProxyIP = proxyIP;
        mProxyPort = proxyPort;
        mProtocol = protocol;
        mServerType = serverType;
    }

    public String getServerIP() {
        return mServerIP;
    }

    public void setServerIP(String serverIP) {
        mServerIP = serverIP;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public void setmServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    public String getProxyIP() {
        return mProxyIP;
    }

    public int getPorxyPort() {
        return mProxyPort;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public int getServerType() {
        return mServerType;
    }

    public void setServerType(int serverType) {
        mServerType = serverType;
    }

    @Override
    public String toString() {
        return "ServerProfile[" + mServerIP + ":" + mServerPort + (mProxyIP == null ? "" : " via " + mProxyIP + ":" + mProxyPort)
                + ", protocol = " + mProtocol + ", type = " + mServerType + "]";
    }
}
