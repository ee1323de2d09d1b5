package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Acknowledgement of a group push.
 */
public final class PushAckReq extends JceStruct {
    public String guid = "";
    public int Flag;
    public long pushTime;
    public String mark = "";
    public byte pkgFlag;

    public PushAckReq() {
    }

    public PushAckReq(String guid, int Flag, long pushTime, String mark, byte pkgFlag) {
        this.guid = guid;
        this.Flag = Flag;
        this.pushTime = pushTime;
        this.mark = mark;
        this.pkgFlag = pkgFlag;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (guid != null) {
            out.write(guid, 0);
        }
        out.write(Flag, 1);
        out.write(pushTime, 2);
        if (mark != null) {
            out.write(mark, 3);
        }
        out.write(pkgFlag, 4);
    }

    @Override
    public void readFrom(JceInputStream in) {
        guid = in.readString(0, false);
        Flag = in.read(Flag, 1, false);
        pushTime = in.read(pushTime, 2, false);
        mark = in.readString(3, false);
        pkgFlag = in.read(pkgFlag, 4, false);
    }
}
