package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Compression of a body: compFlag 1 = BusiBuff is zlib data of lenBeforeComp bytes; rspCompFlag 1 = the reply may be compressed.
 */
public final class QmfBusiControl extends JceStruct {
    public int compFlag;
    public int lenBeforeComp;
    public int rspCompFlag;
    public boolean noexit;

    public QmfBusiControl() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(compFlag, 0);
        out.write(lenBeforeComp, 1);
        out.write(rspCompFlag, 2);
        out.write(noexit, 3);
    }

    @Override
    public void readFrom(JceInputStream in) {
        compFlag = in.read(compFlag, 0, false);
        lenBeforeComp = in.read(lenBeforeComp, 1, false);
        rspCompFlag = in.read(rspCompFlag, 2, false);
        noexit = in.read(noexit, 3, false);
    }
}
