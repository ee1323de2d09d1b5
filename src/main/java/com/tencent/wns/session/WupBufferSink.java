package com.tencent.wns.session;

/**
 * Receives what WupBuffer cuts out of the byte stream.
 */
public interface WupBufferSink {
    /** One whole downstream packet. */
    boolean OnRecvDownStream(byte[] data);

    /** One whole TLV piece packet of request seq: comp = its body is zlib data, totalcomp = last piece. */
    boolean OnRecvTlv(boolean comp, boolean totalcomp, int seq, byte[] keyValue);

    /** The head of the reply to seq has come and its rest is on the way. */
    boolean OnAddTimeOut(int seqNo);
}
