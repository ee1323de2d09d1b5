package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Downstream envelope: the reply (same Seq) or a push, its body in BusiBuff.
 */
public final class QmfDownstream extends JceStruct {
    private static final byte[] cache_BusiBuff = {0};
    private static final byte[] cache_Extra = {0};
    public int Seq;
    public long Uin;
    public int WnsCode;
    public String WnsErrorMsg = "";
    public int BizCode;
    public String ServiceCmd = "";
    public byte[] BusiBuff;
    public byte[] Extra;
    public String uid = "";
    public QmfBusiControl BusiControl;

    public QmfDownstream() {
    }

    public QmfDownstream(int Seq, long Uin, int WnsCode, String WnsErrorMsg, int BizCode, String ServiceCmd, byte[] BusiBuff, byte[] Extra, String uid, QmfBusiControl BusiControl) {
        this.Seq = Seq;
        this.Uin = Uin;
        this.WnsCode = WnsCode;
        this.WnsErrorMsg = WnsErrorMsg;
        this.BizCode = BizCode;
        this.ServiceCmd = ServiceCmd;
        this.BusiBuff = BusiBuff;
        this.Extra = Extra;
        this.uid = uid;
        this.BusiControl = BusiControl;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(Seq, 0);
        out.write(Uin, 1);
        out.write(WnsCode, 2);
        if (WnsErrorMsg != null) {
            out.write(WnsErrorMsg, 3);
        }
        out.write(BizCode, 4);
        if (ServiceCmd != null) {
            out.write(ServiceCmd, 5);
        }
        if (BusiBuff != null) {
            out.write(BusiBuff, 6);
        }
        if (Extra != null) {
            out.write(Extra, 7);
        }
        if (uid != null) {
            out.write(uid, 8);
        }
        if (BusiControl != null) {
            out.write(BusiControl, 9);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        Seq = in.read(Seq, 0, false);
        Uin = in.read(Uin, 1, false);
        WnsCode = in.read(WnsCode, 2, false);
        WnsErrorMsg = in.readString(3, false);
        BizCode = in.read(BizCode, 4, false);
        ServiceCmd = in.readString(5, false);
        BusiBuff = (byte[]) in.read(cache_BusiBuff, 6, false);
        Extra = (byte[]) in.read(cache_Extra, 7, false);
        uid = in.readString(8, false);
        BusiControl = (QmfBusiControl) in.read(new QmfBusiControl(), 9, false);
    }
}
