package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Upstream envelope: one request to the access server, its body in BusiBuff.
 */
public final class QmfUpstream extends JceStruct {
    private static final byte[] cache_BusiBuff = {0};
    private static final byte[] cache_Extra = {0};
    public int Seq;
    public int Appid;
    public long Uin;
    public String Qua = "";
    public String ServiceCmd = "";
    public String DeviceInfo = "";
    public QmfTokenInfo Token;
    public QmfClientIpInfo IpInfo;
    public byte[] BusiBuff;
    public byte[] Extra;
    public long ReqTime;
    public long SessionId;
    public RetryInfo Retry;
    public QmfBusiControl BusiControl;
    public String ExtInfo = "";
    public String ExtInfo2 = "";

    public QmfUpstream() {
    }

    public QmfUpstream(int Seq, int Appid, long Uin, String Qua, String ServiceCmd, String DeviceInfo, QmfTokenInfo Token, QmfClientIpInfo IpInfo, byte[] BusiBuff, byte[] Extra, long ReqTime, long SessionId, RetryInfo Retry, QmfBusiControl BusiControl, String ExtInfo, String ExtInfo2) {
        this.Seq = Seq;
        this.Appid = Appid;
        this.Uin = Uin;
        this.Qua = Qua;
        this.ServiceCmd = ServiceCmd;
        this.DeviceInfo = DeviceInfo;
        this.Token = Token;
        this.IpInfo = IpInfo;
        this.BusiBuff = BusiBuff;
        this.Extra = Extra;
        this.ReqTime = ReqTime;
        this.SessionId = SessionId;
        this.Retry = Retry;
        this.BusiControl = BusiControl;
        this.ExtInfo = ExtInfo;
        this.ExtInfo2 = ExtInfo2;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(Seq, 0);
        out.write(Appid, 1);
        out.write(Uin, 2);
        if (Qua != null) {
            out.write(Qua, 3);
        }
        if (ServiceCmd != null) {
            out.write(ServiceCmd, 4);
        }
        if (DeviceInfo != null) {
            out.write(DeviceInfo, 5);
        }
        if (Token != null) {
            out.write(Token, 6);
        }
        if (IpInfo != null) {
            out.write(IpInfo, 7);
        }
        if (BusiBuff != null) {
            out.write(BusiBuff, 8);
        }
        if (Extra != null) {
            out.write(Extra, 9);
        }
        out.write(ReqTime, 10);
        out.write(SessionId, 11);
        if (Retry != null) {
            out.write(Retry, 12);
        }
        if (BusiControl != null) {
            out.write(BusiControl, 13);
        }
        if (ExtInfo != null) {
            out.write(ExtInfo, 14);
        }
        if (ExtInfo2 != null) {
            out.write(ExtInfo2, 15);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        Seq = in.read(Seq, 0, false);
        Appid = in.read(Appid, 1, false);
        Uin = in.read(Uin, 2, false);
        Qua = in.readString(3, false);
        ServiceCmd = in.readString(4, false);
        DeviceInfo = in.readString(5, false);
        Token = (QmfTokenInfo) in.read(new QmfTokenInfo(), 6, false);
        IpInfo = (QmfClientIpInfo) in.read(new QmfClientIpInfo(), 7, false);
        BusiBuff = (byte[]) in.read(cache_BusiBuff, 8, false);
        Extra = (byte[]) in.read(cache_Extra, 9, false);
        ReqTime = in.read(ReqTime, 10, false);
        SessionId = in.read(SessionId, 11, false);
        Retry = (RetryInfo) in.read(new RetryInfo(), 12, false);
        BusiControl = (QmfBusiControl) in.read(new QmfBusiControl(), 13, false);
        ExtInfo = in.readString(14, false);
        ExtInfo2 = in.readString(15, false);
    }
}
