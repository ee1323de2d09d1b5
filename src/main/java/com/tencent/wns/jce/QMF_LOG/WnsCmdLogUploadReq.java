package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Server request to upload the logs of a time span.
 */
public final class WnsCmdLogUploadReq extends JceStruct {
    public long starttime;
    public long endtime;
    public int loglevel;
    public String serverUrl = "";
    public String backupServerUrl = "";
    public long batchid;
    public String attach_info = "";

    public WnsCmdLogUploadReq() {
    }

    public WnsCmdLogUploadReq(long starttime, long endtime, int loglevel, String serverUrl, String backupServerUrl, long batchid, String attach_info) {
        this.starttime = starttime;
        this.endtime = endtime;
        this.loglevel = loglevel;
        this.serverUrl = serverUrl;
        this.backupServerUrl = backupServerUrl;
        this.batchid = batchid;
        this.attach_info = attach_info;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(starttime, 0);
        out.write(endtime, 1);
        out.write(loglevel, 2);
        if (serverUrl != null) {
            out.write(serverUrl, 3);
        }
        if (backupServerUrl != null) {
            out.write(backupServerUrl, 4);
        }
        out.write(batchid, 5);
        if (attach_info != null) {
            out.write(attach_info, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        starttime = in.read(starttime, 0, false);
        endtime = in.read(endtime, 1, false);
        loglevel = in.read(loglevel, 2, false);
        serverUrl = in.readString(3, false);
        backupServerUrl = in.readString(4, false);
        batchid = in.read(batchid, 5, false);
        attach_info = in.readString(6, false);
    }
}
