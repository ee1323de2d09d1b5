package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One pushed message; a tagged one goes to the handler of its tag.
 */
public final class STMsg extends JceStruct {
    private static final byte[] cache_Data = {0};
    public long AddTime;
    public byte[] Data;
    public String MsgTag = "";
    public byte Flag;

    public STMsg() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(AddTime, 0);
        if (Data != null) {
            out.write(Data, 1);
        }
        if (MsgTag != null) {
            out.write(MsgTag, 2);
        }
        out.write(Flag, 3);
    }

    @Override
    public void readFrom(JceInputStream in) {
        AddTime = in.read(AddTime, 0, false);
        Data = (byte[]) in.read(cache_Data, 1, false);
        MsgTag = in.readString(2, false);
        Flag = in.read(Flag, 3, false);
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public byte[] getData() {
        return Data;
    }

    public void setData(byte[] data) {
        Data = data;
    }

    public byte getFlag() {
        return Flag;
    }

    public void setFlag(byte flag) {
        Flag = flag;
    }
}
