package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Addresses a reply names for its service.
 */
public final class QmfServerInfo extends JceStruct {
    private static final ArrayList<String> cache_ips = new ArrayList<String>(Collections.singletonList(""));
    public ArrayList<String> ips;
    public int port;

    public QmfServerInfo() {
    }

    public QmfServerInfo(ArrayList<String> ips, int port) {
        this.ips = ips;
        this.port = port;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (ips != null) {
            out.write(ips, 0);
        }
        out.write(port, 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream in) {
        ips = (ArrayList<String>) in.read(cache_ips, 0, false);
        port = in.read(port, 1, false);
    }
}
