package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A log report: pieces of a log file and its description.
 */
public final class WnsCmdReportLog extends JceStruct {
    private static final ArrayList<LogInfo> cache_loglist = new ArrayList<LogInfo>(Collections.singletonList(new LogInfo()));
    private static final byte[] cache_UID = {0};
    public ArrayList<LogInfo> loglist;
    public String qua = "";
    public int plat;
    public short version;
    public int size;
    public byte[] UID;
    public String sUID = "";
    public String sFeedbackTitle = "";
    public String sFeedback = "";
    public String category = "";
    public int total_size;
    public String attach_info = "";
    public long batchid;

    public WnsCmdReportLog() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (loglist != null) {
            out.write(loglist, 0);
        }
        if (qua != null) {
            out.write(qua, 1);
        }
        out.write(plat, 2);
        out.write(version, 3);
        out.write(size, 4);
        if (UID != null) {
            out.write(UID, 5);
        }
        if (sUID != null) {
            out.write(sUID, 6);
        }
        if (sFeedbackTitle != null) {
            out.write(sFeedbackTitle, 7);
        }
        if (sFeedback != null) {
            out.write(sFeedback, 8);
        }
        if (category != null) {
            out.write(category, 9);
        }
        out.write(total_size, 10);
        if (attach_info != null) {
            out.write(attach_info, 11);
        }
        out.write(batchid, 12);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream in) {
        loglist = (ArrayList<LogInfo>) in.read(cache_loglist, 0, false);
        qua = in.readString(1, false);
        plat = in.read(plat, 2, false);
        version = in.read(version, 3, false);
        size = in.read(size, 4, false);
        UID = (byte[]) in.read(cache_UID, 5, false);
        sUID = in.readString(6, false);
        sFeedbackTitle = in.readString(7, false);
        sFeedback = in.readString(8, false);
        category = in.readString(9, false);
        total_size = in.read(total_size, 10, false);
        attach_info = in.readString(11, false);
        batchid = in.read(batchid, 12, false);
    }
}
