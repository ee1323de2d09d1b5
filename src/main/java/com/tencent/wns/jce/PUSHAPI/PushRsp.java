package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Acknowledgement of a push batch.
 */
public final class PushRsp extends JceStruct {
    private static final byte[] cache_UID = {0};
    public byte[] UID;
    public long ptime;
    public String Mark = "";
    public byte isBgMode;
    public String sUID = "";

    public PushRsp() {
    }

    public PushRsp(byte[] UID, long ptime, String Mark, byte isBgMode, String sUID) {
        this.UID = UID;
        this.ptime = ptime;
        this.Mark = Mark;
        this.isBgMode = isBgMode;
        this.sUID = sUID;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (UID != null) {
            out.write(UID, 0);
        }
        out.write(ptime, 1);
        if (Mark != null) {
            out.write(Mark, 2);
        }
        out.write(isBgMode, 3);
        if (sUID != null) {
            out.write(sUID, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        UID = (byte[]) in.read(cache_UID, 0, false);
        ptime = in.read(ptime, 1, false);
        Mark = in.readString(2, false);
        isBgMode = in.read(isBgMode, 3, false);
        sUID = in.readString(4, false);
    }
}
