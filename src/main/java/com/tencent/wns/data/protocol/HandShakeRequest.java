/*
 * Sends "wns.handshake" with a request for redirection and connection details: IP principle,
 * operator code and a background flag. The body goes through EmptyCryptor, so the handshake needs
 * no stored ticket. On success the listener receives the raw downstream, and a statistic then
 * records the first redirect address the server returned, if there is one. On failure the listener
 * is told and the error is recorded, and code 526 also forces delivery and a flush of the access
 * data.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.config.Operator;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.SdkConnMgrInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsIpInfo;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;

public class HandShakeRequest extends Request {
    private static final String TAG = "HandShakeRequest";

    /**
     * Sent as 1 or 0; set from the constructor's needConnect argument.
     */
    boolean needRedirect = false;
    /**
     * These defaults are always overwritten by the constructor.
     */
    private byte ipPrinciple = 4;
    private byte apnType = Operator.Unknown.operatorCode();
    private byte isBackground = 0;

    public HandShakeRequest(long uin, boolean needConnect, OnDataSendListener listener, byte ipPrinciple,
            byte operatorType, byte background) {
        super(uin);
        setCommand("wns.handshake");
        setCallback(listener);
        needRedirect = needConnect;
        this.ipPrinciple = ipPrinciple;
        apnType = operatorType;
        isBackground = background;
    }

    @Override
    void requestSuccess(QmfDownstream downstream) {
        if (downstream != null) {
            if (mCallback != null) {
                // The listener gets the whole downstream with code 0 before the body is decoded,
                // whether or not decoding succeeds.
                mCallback.onDataSendSuccess(getResponseUin(), 0, downstream, false);
            }

            if ((downstream.BusiBuff != null) && (downstream.BusiBuff.length > 0)) {
                WnsCmdHandShakeRsp rsp = WupTool.decodeWup(WnsCmdHandShakeRsp.class, downstream.BusiBuff);
                // Only the first redirect entry is reported; its int ip is turned into bytes and
                // then a dotted IPv4 string for the description.
                if (rsp != null && rsp.redirect != null && rsp.redirect.size() > 0) {
                    WnsIpInfo info = rsp.redirect.get(0);

                    String szResultDesc = "need redirect ip = " + Convert.IPv4ToStr(Convert.intToBytes(info.ip))
                            + ",port = " + info.port;
                    statistic("wns.internal.handshake", downstream, szResultDesc);
                } else {
                    statistic("wns.internal.handshake", downstream, "no need redirect");
                }
            } else {
                statistic("wns.internal.handshake", downstream, "no need redirect");
            }
        }
    }

    @Override
    protected Cryptor getCryptor() {
        return new EmptyCryptor();
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "getBusiData needRedirect = " + needRedirect + ",ipPrinciple = " + ipPrinciple + ",apnType ="
                + apnType + ",isBackground = " + isBackground);
        // The boolean is sent as 1 or 0, wrapped together with the connection info.
        return WupTool.encodeWup(new WnsCmdHandShakeReq(needRedirect ? 1 : 0, new SdkConnMgrInfo(ipPrinciple,
                apnType, isBackground)));
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "HandShakeRequest Failed errCode = " + errCode);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
        // Only code 526 adds the last WUP error to the description and pushes collected access
        // data out at once; other codes record a generic description.
        if (errCode == 526) {
            String szErrorDesc = "no need redirect current errMessage = " + WupTool.getLastError();
            statistic("wns.internal.handshake", errCode, szErrorDesc);
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        } else {
            statistic("wns.internal.handshake", errCode, "no need redirect");
        }
    }
}
