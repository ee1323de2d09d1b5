/*
 * Asks for speed-test IPs for one operator under "wns.gettestip". The body is a
 * WnsCmdGetTestSpeedIpListReq carrying the operator byte. Only the response's test IP info reaches
 * the callback, and failures are forwarded with their code. This request also opts out of session
 * ids.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.config.Operator;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp;
import com.tencent.wns.util.WupTool;

public class GetTestSpeedIpListRequest extends Request {
    private static final String TAG = "GetTestSpeedIpListRequest";
    /**
     * The Unknown code is only a field default, because the constructor always replaces it with
     * the isp argument.
     */
    byte mOperator = Operator.Unknown.operatorCode();

    public GetTestSpeedIpListRequest(long uin, byte isp) {
        super(uin);
        this.mOperator = isp;
        setCommand("wns.gettestip");
    }

    void requestSuccess(QmfDownstream downstream) {
        // A null or empty body gives neither a callback nor a failure report.
        if (downstream != null && downstream.BusiBuff != null && downstream.BusiBuff.length > 0) {
            WnsCmdGetTestSpeedIpListRsp rsp = WupTool.decodeWup(WnsCmdGetTestSpeedIpListRsp.class, downstream.BusiBuff);
            if (rsp == null) {
                // A decode failure is only logged here. requestFailed is not called, so the
                // callback never hears about it.
                WnsLog.e(TAG, String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "WnsCmdGetTestSpeedIpListRsp is null");
            } else if (this.mCallback != null) {
                // Only the test IP info is handed on, not the whole decoded response, and the TLV
                // flag is false.
                this.mCallback.onDataSendSuccess(getResponseUin(), 0, rsp.getTest_ip_info(), false);
            }
        }
    }

    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "GetTestSpeedIpListRequest Failed errCode= " + errCode);
        if (this.mCallback != null) {
            this.mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
    }

    byte[] getBusiData() {
        return WupTool.encodeWup(new WnsCmdGetTestSpeedIpListReq(this.mOperator));
    }

    /**
     * Overrides the base class so this request reports no session-id support.
     */
    protected boolean requestSessionIdSupported() {
        return false;
    }
}
