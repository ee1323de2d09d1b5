/*
 * Sends an already encoded log payload as "wns.reportlog", with optional compression. Success and
 * failure are only logged, with no callback and no statistics.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

public class LogReportRequest extends Request {
    public final static String TAG = "LogReportRequest";

    byte[] data = null;

    public LogReportRequest(long uin, byte[] data, boolean supportCompress, boolean needEncrypt) {
        super(uin);
        setNeedCompress(supportCompress);
        setCommand("wns.reportlog");
        this.data = data;
    }

    @Override
    void requestSuccess(QmfDownstream downstream) {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "LogReportRequest success");
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "LogReportRequest Failed errCode = " + errCode);
    }

    @Override
    byte[] getBusiData() {
        // Returns the caller's bytes unchanged as the body; no WUP encoding happens here.
        return data;
    }
}
