/*
 * Sends "wns.echo" with a zero-filled body of the requested size. Success and failure are only
 * logged; no callback is called.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

public class EchoRequest extends Request {
    private static final String TAG = "EchoRequest";
    /**
     * The constructor always overwrites this default of 128.
     */
    private int mBufSize = 128;

    public EchoRequest(long uin, int bufSize) {
        super(uin);
        setCommand("wns.echo");
        this.mBufSize = bufSize;
    }

    void requestSuccess(QmfDownstream downstream) {
        WnsLog.i("EchoRequest", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "EchoRequest success");
    }

    void requestFailed(int errCode, String errMsg) {
        WnsLog.e("EchoRequest", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "EchoRequest Failed errCode = " + errCode);
    }

    byte[] getBusiData() {
        WnsLog.i("EchoRequest", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "EchoRequest buildBusiData mBufSize = " + this.mBufSize);
        // Java zero-fills the new array. A negative size makes this allocation throw
        // NegativeArraySizeException.
        return new byte[this.mBufSize];
    }
}
