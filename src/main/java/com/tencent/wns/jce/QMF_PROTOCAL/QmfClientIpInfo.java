package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Address of the client as it sees itself.
 */
public final class QmfClientIpInfo extends JceStruct {
    private static final byte[] cache_ClientIpv6 = {0};
    public byte IpType;
    public short ClientPort;
    public int ClientIpv4;
    public byte[] ClientIpv6;

    public QmfClientIpInfo() {
    }

    public QmfClientIpInfo(byte IpType, short ClientPort, int ClientIpv4, byte[] ClientIpv6) {
        this.IpType = IpType;
        this.ClientPort = ClientPort;
        this.ClientIpv4 = ClientIpv4;
        this.ClientIpv6 = ClientIpv6;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(IpType, 0);
        out.write(ClientPort, 1);
        out.write(ClientIpv4, 2);
        if (ClientIpv6 != null) {
            out.write(ClientIpv6, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        IpType = in.read(IpType, 0, false);
        ClientPort = in.read(ClientPort, 1, false);
        ClientIpv4 = in.read(ClientIpv4, 2, false);
        ClientIpv6 = (byte[]) in.read(cache_ClientIpv6, 3, false);
    }
}
