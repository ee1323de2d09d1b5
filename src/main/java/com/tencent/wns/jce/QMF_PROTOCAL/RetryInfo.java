package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Resend state of a request.
 */
public final class RetryInfo extends JceStruct {
    public short Flag;
    public short RetryCnt;
    public long PkgId;

    public RetryInfo() {
    }

    public RetryInfo(short Flag, short RetryCnt, long PkgId) {
        this.Flag = Flag;
        this.RetryCnt = RetryCnt;
        this.PkgId = PkgId;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(Flag, 0);
        out.write(RetryCnt, 1);
        out.write(PkgId, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        Flag = in.read(Flag, 0, false);
        RetryCnt = in.read(RetryCnt, 1, false);
        PkgId = in.read(PkgId, 2, false);
    }
}
