package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Uin and server key of a sign-in without uin.
 */
public final class WnsCmdLoginNoUinRsp extends JceStruct {
    private static final byte[] cache_public_serverkey = {0};
    public long uin_id_ex;
    public byte[] public_serverkey;

    public WnsCmdLoginNoUinRsp() {
    }

    public WnsCmdLoginNoUinRsp(long uin_id_ex, byte[] public_serverkey) {
        this.uin_id_ex = uin_id_ex;
        this.public_serverkey = public_serverkey;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(uin_id_ex, 0);
        if (public_serverkey != null) {
            out.write(public_serverkey, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        uin_id_ex = in.read(uin_id_ex, 0, false);
        public_serverkey = (byte[]) in.read(cache_public_serverkey, 1, false);
    }
}
