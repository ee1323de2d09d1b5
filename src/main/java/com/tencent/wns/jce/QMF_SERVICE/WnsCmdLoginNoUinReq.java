package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sign-in without uin: the client key of the key agreement.
 */
public final class WnsCmdLoginNoUinReq extends JceStruct {
    private static final byte[] cache_public_clientkey = {0};
    public byte[] public_clientkey;
    public String id = "";

    public WnsCmdLoginNoUinReq() {
    }

    public WnsCmdLoginNoUinReq(byte[] public_clientkey, String id) {
        this.public_clientkey = public_clientkey;
        this.id = id;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (public_clientkey != null) {
            out.write(public_clientkey, 0);
        }
        if (id != null) {
            out.write(id, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        public_clientkey = (byte[]) in.read(cache_public_clientkey, 0, false);
        id = in.readString(1, false);
    }
}
