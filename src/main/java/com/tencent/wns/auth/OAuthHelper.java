package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.protocol.GetUidByBusiIdRequest;
import com.tencent.wns.data.protocol.NoUinRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.oAuthGetB2Request;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.session.SessionManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Sign-in with a third-party token: the uid and B2 ticket come from the access server.
 */
public abstract class OAuthHelper extends AuthHelper {

    private static final String TAG = "OAuthHelper";

    /** The uin an open id stands for: above 10000, the same for the same id. */
    protected static long generateCodeId(String code) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(code).getBytes(StandardCharsets.UTF_8));
            return 10000L + (((md5[0] & 0xFFL) << 24 | (md5[1] & 0xFF) << 16 | (md5[2] & 0xFF) << 8 | (md5[3] & 0xFF)) & 0x7FFFFFFFL);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a secret channel for a uin that holds no B2 ticket yet: a sign-in without uin whose
     * B2 ticket goes to listener. False when the uin has a ticket and needs no channel.
     */
    protected boolean buildSecretChannel(String openId, long uin, OnDataSendListener listener) {
        if (TicketDB.checkB2Ticket(openId, uin)) {
            return false;
        }
        NoUinRequest req = new NoUinRequest(openId, uin);
        req.setCallback(listener);
        return SessionManager.Instance().sendRequest(req);
    }

    protected void getUniqueId(int type, String code, long uin, OnDataSendListener listener, int loginType, byte[] extra) {
        GetUidByBusiIdRequest req = new GetUidByBusiIdRequest(type, code, uin, loginType, extra);
        req.setCallback(listener);
        SessionManager.Instance().sendRequest(req);
    }

    protected void getB2(long uin, OnDataSendListener listener) {
        oAuthGetB2Request req = new oAuthGetB2Request(uin);
        req.setCallback(listener);
        SessionManager.Instance().sendRequest(req);
    }

    protected void onSucc(IRemoteCallback callback, long uin, int seq, Object busiBuff, int bizCode) {
        AccountInfo info = new AccountInfo();
        info.setUin(uin);
        info.setNameAccount(AuthManager.getInstance().getNameAccount(uin));
        info.setLoginType(AuthManager.getInstance().getLoginType(String.valueOf(uin)));
        info.setLocalLoginType(info.getLoginType());
        info.setLoginTime(System.currentTimeMillis());
        RemoteData.OAuthResult result = new RemoteData.OAuthResult();
        result.setResultCode(0);
        result.setBizResultCode(bizCode);
        result.setBizBuffer(busiBuff instanceof byte[] ? (byte[]) busiBuff : null);
        result.setAccountInfo(info);
        reply(callback, result);
    }

    protected void onFailed(IRemoteCallback callback, long uin, int code, String msg) {
        RemoteData.OAuthResult result = new RemoteData.OAuthResult();
        result.setResultCode(code);
        result.setErrorMessage(msg);
        reply(callback, result);
        uploadFailLog(uin);
    }

    private static void reply(IRemoteCallback callback, RemoteData.OAuthResult result) {
        if (callback != null) {
            try {
                callback.onRemoteCallback(result.toBundle());
            } catch (RemoteException e) {
                WnsLog.e(TAG, "oauth callback failed", e);
            }
        }
    }
}
