package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One piece of a log report.
 */
public final class LogInfo extends JceStruct {
    private static final byte[] cache_log_binary_detail = {0};
    public long time;
    public int uin;
    public int hint1;
    public int hint2;
    public int loglevel;
    public String log_detail = "";
    public byte[] log_binary_detail;
    public int offset;

    public LogInfo() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(time, 0);
        out.write(uin, 1);
        out.write(hint1, 2);
        out.write(hint2, 3);
        out.write(loglevel, 4);
        if (log_detail != null) {
            out.write(log_detail, 5);
        }
        if (log_binary_detail != null) {
            out.write(log_binary_detail, 6);
        }
        out.write(offset, 7);
    }

    @Override
    public void readFrom(JceInputStream in) {
        time = in.read(time, 0, false);
        uin = in.read(uin, 1, false);
        hint1 = in.read(hint1, 2, false);
        hint2 = in.read(hint2, 3, false);
        loglevel = in.read(loglevel, 4, false);
        log_detail = in.readString(5, false);
        log_binary_detail = (byte[]) in.read(cache_log_binary_detail, 6, false);
        offset = in.read(offset, 7, false);
    }
}
