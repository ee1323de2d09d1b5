/*
 * Sends a "wns.getuid" command carrying an OAuth type, an authorization code and an optional extra
 * buffer, then turns the decoded reply into a ConcreteOAuthClient for the callback. getBusiData
 * encodes the request. requestSuccess decodes BusiBuff and builds the client from the user id, the
 * access and refresh tokens, an optional B2 ticket, user info and extras, then records statistics
 * and flushes the access collector. requestFailed tells the listener and records statistics.
 * getCryptor picks the encryption key from a locally stored A2 or B2 ticket, chosen by the login
 * type.
 */
package com.tencent.wns.data.protocol;

import android.text.TextUtils;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.UserInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.oauth.ConcreteOAuthClient;
import com.tencent.wns.oauth.OAuthToken;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class GetUidByBusiIdRequest extends Request {

    private static final String TAG = "GetUidByBusiIdRequest";

    /**
     * Values for the type passed to the constructor and encoded as the first field of the request.
     */
    public static final int TYPE_OAUTH_WECHAT = 0;

    public static final int TYPE_OAUTH_QQ = 1;

    /**
     * Authorization code sent to the server; null when built through the three-argument
     * constructor.
     */
    private String code;

    private int type;

    private byte[] extra;

    /**
     * Delegates to the full constructor with no code and no extra buffer.
     */
    public GetUidByBusiIdRequest(int type, long uin, int loginType) {
        this(type, null, uin, loginType, null);
    }

    public GetUidByBusiIdRequest(int type, String code, long uin, int loginType, byte[] extra) {
        super(uin);
        setCommand("wns.getuid");
        this.type = type;
        this.code = code;
        // The login type is read back later in getCryptor to choose which stored ticket supplies
        // the key.
        this.setLoginType(loginType);
        this.extra = extra;
    }

    @Override
    void requestSuccess(QmfDownstream downstream) {
        if (downstream != null) {
            // A missing or empty BusiBuff skips the callback entirely but still reaches the
            // statistics and flushing below.
            if (downstream.BusiBuff != null && downstream.BusiBuff.length > 0) {
                WnsCmdGetUidByBusiIdRsp rsp = WupTool.decodeWup(WnsCmdGetUidByBusiIdRsp.class, downstream.BusiBuff);
                // On a decode failure this returns early, so neither the callback nor the
                // statistics below run.
                if (rsp == null) {
                    WnsLog.e(TAG, "WnsCmdGetGidByBusiIdRsp null");
                    return;
                }

                if (mCallback != null) {
                    WnsLog.i(TAG, "code=" + code + "," + "rsp.gid=" + rsp.uid + ", rsp.openid=" + rsp.openid
                            + ", rsp.expire_time=" + rsp.expire_time + ", rsp.isRegister=" + rsp.isRegister);

                    // Both expiry values are scaled by 1000, so 7200 becomes 7200000. The numeric
                    // id comes from parsing the uid string, with 0 when it is empty, and
                    // isRegister becomes true only when it equals 1.
                    ConcreteOAuthClient client = new ConcreteOAuthClient(
                            rsp.openid,
                            new UserId(rsp.uid, !TextUtils.isEmpty(rsp.uid) ? Long.valueOf(rsp.uid).longValue() : 0),
                            new OAuthToken(rsp.accesstoken, rsp.accesstoken_expire * 1000l),
                            new OAuthToken(rsp.refreshtoken, rsp.expire_time * 1000l),
                            rsp.isRegister == 1);

                    // The secret key is optional. When present, its B2 and GT keys form a B2Ticket
                    // bound to the response uin and stored under the "b2ticket" extra.
                    WnsCmdLoginRsp secretKey = rsp.secret_key;
                    if (secretKey != null) {
                        B2Ticket b2Ticket = new B2Ticket();
                        b2Ticket.setB2(secretKey.getB2());
                        b2Ticket.setB2Gt(secretKey.getGTKEY_B2());
                        b2Ticket.setUid(secretKey.getUID());
                        b2Ticket.setUin(getResponseUin());
                        // If either key is missing, the request is reported as failure 585 through
                        // requestFailed instead of success, and the method returns before the
                        // statistics and flushing below.
                        if (b2Ticket.getB2() == null || b2Ticket.getB2Gt() == null) {
                            requestFailed(585, com.tencent.wns.data.Error.getErrorMessage(585));
                            return;
                        }
                        client.addExtra("b2ticket", b2Ticket);
                    }

                    UserInfo info = rsp.stUserInfo;
                    if (info != null) {
                        UserInfoObj userInfoObj = new UserInfoObj();

                        userInfoObj.setCity(info.city);
                        // Only an isClosed of 1 maps to true; any other value means not closed.
                        userInfoObj.setClosed((info.isClosed == 1));
                        userInfoObj.setCountry(info.country);
                        userInfoObj.setGender(info.sex);
                        userInfoObj.setLogo(info.logo);
                        userInfoObj.setNickName(info.nickname);
                        userInfoObj.setProvince(info.province);

                        client.userInfo = userInfoObj;
                    }

                    if (rsp.extra != null) {
                        client.addExtra("extraBusiBuff", rsp.extra);
                    }
                    // BizCode is added on every successful decode, even when rsp.extra is null.
                    client.addExtra("extraBusiCode", downstream.BizCode);
                    // Delivers result code 0 with the built client, passing the inherited mHasTlv
                    // flag through.
                    mCallback.onDataSendSuccess(getResponseUin(), 0, client, mHasTlv);
                }
            }

            // Runs for any non-null downstream, whether or not a callback was set, unless an early
            // return above skipped it.
            statistic(getCommand(), downstream, "protocol = " + getProtocol());
            // Forces delivery before flushing the collected access data.
            AccessCollector.getInstance().forceDeliver();
            AccessCollector.getInstance().flush();
        }
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
        WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + "GetUidByBusiIdRequest failed errCode = " + errCode
                + ", errMsg=" + errMsg);
        if (mCallback != null) {
            mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
        }

        statistic(getCommand(), errCode, "protocol = " + getProtocol());
    }

    @Override
    byte[] getBusiData() {
        WnsLog.i(TAG, "GetUidByBusiIdRequest getBusiData,  code=" + code + ", type=" + type);
        // Encodes type, code and extra in that order; the null code and extra left by the short
        // constructor are passed through as they are.
        return WupTool.encodeWup(new WnsCmdGetUidByBusiIdReq(type, code, extra));
    }

    @Override
    protected Cryptor getCryptor() {
        // Every branch falls back to EmptyCryptor when no ticket or key is stored, so a cryptor is
        // always returned.
        int locType = this.getLoginType();
        switch (locType) {
            // login types keyed by the A2 ticket's ST key
            case 0:
            case 4:
                // Stores the looked-up ticket in the inherited a2ticket field as a side effect,
                // then builds a WNSCryptor with first argument 3 and the ST key.
                a2ticket = TicketDB.getLocalA2Ticket(this.getUIN());
                if (a2ticket != null) {
                    return (a2ticket.getStKey() != null) ? (new WNSCryptor((byte) 3, a2ticket.getStKey()))
                                                         : (new EmptyCryptor());
                } else {
                    return new EmptyCryptor();
                }

            // login types keyed by the B2 ticket's GT key
            case 1:
            case 3:
                // Stores the looked-up ticket in the inherited b2ticket field, then builds a
                // WNSCryptor with first argument 1 and the GT key.
                b2ticket = TicketDB.getLocalB2Ticket(this.getUIN());
                if (b2ticket != null) {
                    return (b2ticket.getB2Gt() != null) ? (new WNSCryptor((byte) 1, b2ticket.getB2Gt()))
                                                        : (new EmptyCryptor());
                } else {
                    return new EmptyCryptor();
                }

            // Any other login type gets no ticket lookup.
            default:
                return new EmptyCryptor();
        }
    }
}
