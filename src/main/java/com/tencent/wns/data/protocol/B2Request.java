/*
 * Sends the "wns.login" exchange. The request carries the stored UID, and the reply is turned into
 * a B2Ticket for the callback. getCryptor reloads the local A2 ticket on each call and encrypts
 * with its session key when one exists. A reply that is good or bad is reported through mCallback
 * and recorded under "wns.internal.login.b2".
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Error;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class B2Request extends Request {
    private static final String TAG = "B2Request";
    /**
     * Stays null until setUID is called, so set it before the body is built.
     */
    byte[] UID = null;

    public B2Request(long uin) {
        super(uin);
        setCommand("wns.login");
        WnsLog.i("B2Request", "B2Request init");
    }

    public byte[] getUID() {
        return this.UID;
    }

    public void setUID(byte[] uID) {
        this.UID = uID;
    }

    /**
     * A null downstream does nothing at all: no callback and no statistic.
     */
    void requestSuccess(QmfDownstream downstream) {
        if (downstream != null) {
            if (downstream.BusiBuff == null || downstream.BusiBuff.length <= 0) {
                // An empty body and an undecodable body both go through requestFailed with 539.
                // That reports to the callback and records the failure statistic.
                requestFailed(539, Error.getErrorMessage(539));
                return;
            }
            WnsCmdLoginRsp wnsCmdLoginRsp = WupTool.decodeWup(WnsCmdLoginRsp.class, downstream.BusiBuff);
            if (wnsCmdLoginRsp == null) {
                WnsLog.e("B2Request", "WnsCmdLoginRsp null");
                requestFailed(539, Error.getErrorMessage(539));
                return;
            }
            B2Ticket b2 = new B2Ticket(downstream.Uin, wnsCmdLoginRsp.B2, wnsCmdLoginRsp.GTKEY_B2, wnsCmdLoginRsp.UID);
            if (this.mCallback != null) {
                this.mCallback.onDataSendSuccess(getResponseUin(), 0, b2, this.mHasTlv);
            }
            statistic("wns.internal.login.b2", downstream, "protocol = " + getProtocol());
            // After a successful login the access records are force-delivered and then flushed.
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        }
    }

    void requestFailed(int errCode, String errMsg) {
        WnsLog.e("B2Request", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(this.mSessionNO)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "B2Request failed errCode = " + errCode);
        if (this.mCallback != null) {
            this.mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }
        statistic("wns.internal.login.b2", errCode, "protocol = " + getProtocol());
    }

    byte[] getBusiData() {
        WnsLog.i("B2Request", "B2Request getBusiData");
        // The UID goes in twice, as raw bytes and as an ASCII string converted from the same
        // bytes.
        return WupTool.encodeWup(new WnsCmdLoginReq(this.UID, null, 0, Convert.bytesToASCIIString(this.UID)));
    }

    protected Cryptor getCryptor() {
        // Also stores the ticket in the a2ticket field as a side effect.
        this.a2ticket = TicketDB.getLocalA2Ticket(getUIN());
        // Uses WNSCryptor with mode byte 3 only when a local A2 ticket with a non-null ST key
        // exists. Otherwise the body goes through EmptyCryptor.
        return this.a2ticket != null ? this.a2ticket.getStKey() != null ? new WNSCryptor((byte) 3, this.a2ticket.getStKey()) : new EmptyCryptor() : new EmptyCryptor();
    }
}
