/*
 * Sends a logoff ("wns.logoff", or "wns.anony.logoff" for uin 999) carrying the device UID from
 * TicketDB both as bytes and as an ASCII string. The outcome is passed to the listener, and
 * statistics are recorded under the command name.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginOff;
import com.tencent.wns.util.WupTool;

public class LogoffRequest extends Request {
    private static final String TAG = "LogoffRequest";

    byte[] logoffUid = null;

    public LogoffRequest(long uin) {
        super(uin);
        // The UID is read at construction; setLogoffUid can replace it before getBusiData encodes
        // it.
        logoffUid = TicketDB.getDeviceUID(uin);
        setCommand(uin == 999 ? "wns.anony.logoff" : "wns.logoff");
    }

    @Override
    byte[] getBusiData() {
        return WupTool.encodeWup(new WnsCmdLoginOff(logoffUid, Convert.bytesToASCIIString(logoffUid)));
    }

    @Override
    void requestSuccess(QmfDownstream downstream) {
        if (mCallback != null) {
            // Success reports code 0 with no payload.
            mCallback.onDataSendSuccess(getResponseUin(), 0, null, false);
        }

        statistic(getCommand(), downstream, "");
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo())
                + "LogoffRequest Failed errCode = " + errCode);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }

        statistic(getCommand(), stream, "");
    }

    public byte[] getLogoffUid() {
        return logoffUid;
    }

    public void setLogoffUid(byte[] logoffUid) {
        this.logoffUid = logoffUid;
    }
}
