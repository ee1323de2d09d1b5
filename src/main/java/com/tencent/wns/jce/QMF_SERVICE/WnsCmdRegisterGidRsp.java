package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The group id issued.
 */
public final class WnsCmdRegisterGidRsp extends JceStruct {
    public String gid = "";

    public WnsCmdRegisterGidRsp() {
    }

    public WnsCmdRegisterGidRsp(String gid) {
        this.gid = gid;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (gid != null) {
            out.write(gid, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        gid = in.readString(0, false);
    }
}
