/*
 * Requests a token under "wns.gettoken" with a one-byte body. The reply is decoded into
 * WnsCmdGetTokenRsp and passed to the callback. The success and failure paths both record a
 * statistic keyed by the command name.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTokenRsp;
import com.tencent.wns.util.WupTool;

public class GetTokenRequest extends Request {
    private static final String TAG = "GetToken";

    public GetTokenRequest(long uin) {
        super(uin);
        setCommand("wns.gettoken");
    }

    void requestSuccess(QmfDownstream downstream) {
        if (downstream != null) {
            // An empty body skips decoding and the callback but still records the statistic below.
            if (downstream.BusiBuff != null && downstream.BusiBuff.length > 0) {
                WnsLog.i(TAG, String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "GetTokenRequest success");
                WnsCmdGetTokenRsp rsp = WupTool.decodeWup(WnsCmdGetTokenRsp.class, downstream.BusiBuff);
                if (rsp == null) {
                    WnsLog.e(TAG, "WnsCmdGetTokenRsp null");
                    // Returning here also skips the statistic, so an undecodable reply leaves no
                    // record.
                    return;
                }
                if (this.mCallback != null) {
                    this.mCallback.onDataSendSuccess(getResponseUin(), 0, rsp, false);
                }
            }
            statistic(getCommand(), downstream, "protocol = " + getProtocol());
        }
    }

    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "GetConfigRequest Failed errCode = " + errCode);
        if (this.mCallback != null) {
            this.mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
        statistic(getCommand(), errCode, "protocol = " + getProtocol());
    }

    byte[] getBusiData() {
        // The request carries no fields; the body is one zero byte.
        return new byte[]{(byte) 0};
    }
}
