/*
 * A Response that also carries the decoded JCE struct and any decoded data, plus flags for piece
 * delivery, for another piece following, and for TLV format. Callers set these flags, and within
 * this class they are only read back in toString.
 */
package com.jalnovik.component.requestengine.response;

import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public class WnsResponse extends Response {
    private JceStruct jceStruct;
    private Object data;
    private boolean piece;
    private boolean hasNext;
    private boolean tlv;

    public WnsResponse() {
        Zygote.class.getName();
    }

    public JceStruct getJceStruct() {
        return this.jceStruct;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setPiece(boolean pieceFlag) {
        this.piece = pieceFlag;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * Whether the reply came in TLV pieces.
     */
    public void setTlv(boolean tlv) {
        this.tlv = tlv;
    }

    public void setJceStruct(JceStruct jceStruct) {
        this.jceStruct = jceStruct;
    }

    public String toString() {
        return " WnsResponse:" + super.toString() + " { has next: " + this.hasNext + " is Piece: " + this.piece + " is Tlv: " + this.tlv + "}";
    }
}
