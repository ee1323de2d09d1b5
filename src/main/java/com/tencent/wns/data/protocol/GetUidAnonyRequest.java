/*
 * Fetches an anonymous UID through an ECDH key exchange. getBusiData makes a key pair and sends
 * the public key. requestSuccess reads the server's public key from the reply's Extra field,
 * derives the shared key, decrypts the body and decodes it. The callback receives an array of the
 * extra data, the anonymous id and a B2Ticket. getBusiData must run before requestSuccess, because
 * it creates the ecdh object that requestSuccess uses.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetAnonyUidExtraRsp;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetAnonymousUidBusiReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetAnonymousUidBusiRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.util.WupTool;

import oicq.wlogin_sdk.tools.cryptor;

public class GetUidAnonyRequest extends Request {
    /**
     * Stays null until getBusiData runs; requestSuccess calls it whenever the server sent a public
     * key.
     */
    private OpenSSLNative ecdh = null;
    /**
     * Set when no public key could be made. The request then tells the server this with flag 1,
     * and the reply body is read without decryption.
     */
    private boolean ecdhFail;
    private byte[] extra;

    public GetUidAnonyRequest(long uin, byte[] extraDate) {
        super(uin);
        this.extra = extraDate;
        setCommand(COMMAND.WNS_GET_UID_ANONY);
    }

    void requestSuccess(QmfDownstream downstream) {
        if (downstream != null) {
            if (downstream.BusiBuff != null && downstream.BusiBuff.length > 0) {
                UniAttribute uniAttr = new UniAttribute();
                uniAttr.setEncodeName("utf-8");
                // Extra is decoded as a UTF-8 UniAttribute. The server key is stored under the
                // entry named by ServiceCmd.
                uniAttr.decode(downstream.Extra);
                WnsCmdGetAnonyUidExtraRsp wnsCmdGetAnonyUidExtraRsp = (WnsCmdGetAnonyUidExtraRsp) uniAttr.get(downstream.ServiceCmd);
                byte[] svrPublicKey = null;
                if (wnsCmdGetAnonyUidExtraRsp != null) {
                    svrPublicKey = wnsCmdGetAnonyUidExtraRsp.public_serverkey;
                }
                byte[] ecdhShareKey = null;
                if (svrPublicKey != null) {
                    ecdhShareKey = this.ecdh.generatePriKeyPro(svrPublicKey, String.valueOf(getUIN()));
                }
                // Continues in plain mode, or when a shared key was derived. Otherwise it fails
                // with 601.
                if (this.ecdhFail || ecdhShareKey != null) {
                    // Body is sent in plain when the key exchange could not be set up
                    byte[] decrypted = downstream.BusiBuff;
                    if (!this.ecdhFail) {
                        // The whole body is decrypted with the ECDH shared key.
                        decrypted = cryptor.decrypt(downstream.BusiBuff, 0, downstream.BusiBuff.length, ecdhShareKey);
                    }
                    if (decrypted != null) {
                        WnsCmdGetAnonymousUidBusiRsp rsp = WupTool.decodeWup(WnsCmdGetAnonymousUidBusiRsp.class, decrypted);
                        if (rsp == null) {
                            requestFailed(601, "decode rsp is null");
                        } else {
                            WnsCmdLoginRsp loginRsp = rsp.secret_key;
                            if (loginRsp != null) {
                                B2Ticket b2 = new B2Ticket(downstream.Uin, loginRsp.B2, loginRsp.GTKEY_B2, loginRsp.UID);
                                if (this.mCallback != null) {
                                    // Payload order is extra, anonymousId, then B2Ticket;
                                    // receivers index into the array by that order.
                                    this.mCallback.onDataSendSuccess(getResponseUin(), 0, new Object[]{rsp.extra, rsp.anonymousId, b2}, this.mHasTlv);
                                }
                            } else {
                                requestFailed(526, "服务器回应错误");
                            }
                        }
                    } else {
                        requestFailed(601, "ecdh decrypt failed");
                    }
                } else {
                    requestFailed(601, "no pub key return from svr  or ecdh failed");
                }
            }
            // Runs for every non-null downstream, including replies already reported through
            // requestFailed above.
            statistic(getCommand(), downstream, "protocol = " + getProtocol());
        }
    }

    byte[] getBusiData() {
        this.ecdh = new OpenSSLNative();
        // The key pair is made from the UIN as a string, the same value passed when deriving the
        // shared key.
        byte[] ecdhPubKey = this.ecdh.generatePubKeyPro(String.valueOf(getUIN()));
        this.ecdhFail = ecdhPubKey == null || ecdhPubKey.length <= 0;
        // The last field is 1 when key generation failed and 0 otherwise. The possibly null key is
        // still sent.
        return WupTool.encodeWup(new WnsCmdGetAnonymousUidBusiReq(ecdhPubKey, this.extra, this.ecdhFail ? (byte) 1 : (byte) 0));
    }
}
