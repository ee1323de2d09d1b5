package com.tencent.wns.config;

/**
 * One access server address and the operator (Operator code) it serves.
 */
public class IpInfo {
    public String ip;
    public int port;
    public int operator;
    public String remark;

    public IpInfo(String ip, int port, int operator, String remark) {
        this.ip = ip;
        this.port = port;
        this.operator = operator;
        this.remark = remark;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port + "/" + operator;
    }
}
