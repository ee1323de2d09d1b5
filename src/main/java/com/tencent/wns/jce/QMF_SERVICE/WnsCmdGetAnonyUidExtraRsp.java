package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Server key of an anonymous uid reply.
 */
public final class WnsCmdGetAnonyUidExtraRsp extends JceStruct {
    private static final byte[] cache_public_serverkey = {0};
    public byte[] public_serverkey;

    public WnsCmdGetAnonyUidExtraRsp() {
    }

    public WnsCmdGetAnonyUidExtraRsp(byte[] public_serverkey) {
        this.public_serverkey = public_serverkey;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (public_serverkey != null) {
            out.write(public_serverkey, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        public_serverkey = (byte[]) in.read(cache_public_serverkey, 0, false);
    }
}
