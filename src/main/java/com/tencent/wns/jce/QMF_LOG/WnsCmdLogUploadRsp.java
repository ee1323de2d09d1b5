package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to a log upload request.
 */
public final class WnsCmdLogUploadRsp extends JceStruct {
    public int time;
    public int status;

    public WnsCmdLogUploadRsp() {
    }

    public WnsCmdLogUploadRsp(int time, int status) {
        this.time = time;
        this.status = status;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(time, 0);
        out.write(status, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        time = in.read(time, 0, false);
        status = in.read(status, 1, false);
    }
}
