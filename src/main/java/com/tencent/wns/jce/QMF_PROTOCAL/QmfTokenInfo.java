package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Token of the request: its type, key and extra keys (1 open id, 2 login type).
 */
public final class QmfTokenInfo extends JceStruct {
    private static final byte[] cache_Key = {0};
    private static final Map<Integer, String> cache_ext_key = new HashMap<Integer, String>(Collections.singletonMap(0, ""));
    public int Type;
    public byte[] Key;
    public Map<Integer, String> ext_key;

    public QmfTokenInfo() {
    }

    public QmfTokenInfo(int Type, byte[] Key, Map<Integer, String> ext_key) {
        this.Type = Type;
        this.Key = Key;
        this.ext_key = ext_key;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(Type, 0);
        if (Key != null) {
            out.write(Key, 1);
        }
        if (ext_key != null) {
            out.write(ext_key, 2);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream in) {
        Type = in.read(Type, 0, false);
        Key = (byte[]) in.read(cache_Key, 1, false);
        ext_key = (Map<Integer, String>) in.read(cache_ext_key, 2, false);
    }

    public void setKey(byte[] key) {
        Key = key;
    }
}
