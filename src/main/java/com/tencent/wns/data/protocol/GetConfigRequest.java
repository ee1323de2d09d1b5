/*
 * Requests configuration under "wns.getconfig". The request carries the app id and the current
 * cookies from ConfigManager. The decoded mobile_get_config_rsp goes to the callback, and failures
 * are forwarded with their code.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_req;
import com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;

public class GetConfigRequest extends Request {
    private static final String TAG = "GetConfigRequest";

    public GetConfigRequest(long uin) {
        super(uin);
        setCommand(COMMAND.WNS_GETCONFIG);
    }

    void requestSuccess(QmfDownstream downstream) {
        // A null or empty body is dropped silently: no callback and no failure report.
        if (downstream != null && downstream.BusiBuff != null && downstream.BusiBuff.length > 0) {
            mobile_get_config_rsp rsp = WupTool.decodeWup(mobile_get_config_rsp.class, downstream.BusiBuff);
            if (rsp == null) {
                WnsLog.e(TAG, "mobile_get_config_rsp null");
            } else if (this.mCallback != null) {
                // The whole decoded response is passed on, with the TLV flag always false.
                this.mCallback.onDataSendSuccess(getResponseUin(), 0, rsp, false);
            }
        }
    }

    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "GetConfigRequest Failed errCode = " + errCode);
        if (this.mCallback != null) {
            this.mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
    }

    byte[] getBusiData() {
        // Cookies are read when the body is encoded, so changes made after that point miss this
        // request.
        return WupTool.encodeWup(new mobile_get_config_req(getAppID(), 0, ConfigManager.getInstance().getConfigCookies()));
    }
}
