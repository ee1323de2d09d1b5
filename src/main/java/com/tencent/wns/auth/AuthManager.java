package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.wns.data.Const;
import com.tencent.wns.data.Option;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.oauth.OAuthClient;
import com.tencent.wns.oauth.OAuthToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signs accounts in with the helper of their login type and keeps the OAuth clients (by open id,
 * stored in Option as their record text). Accounts without a client are WNS accounts (type 0).
 */
public class AuthManager {

    private static final String KEY = "oauth.client.";
    private static final AuthManager INSTANCE = new AuthManager();

    private final Map<String, OAuthClient> clients = new ConcurrentHashMap<String, OAuthClient>();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public int auth(RemoteData.AuthArgs args, IRemoteCallback callback) throws RemoteException {
        AuthHelper helper;
        switch (args.getLoginType()) {
            case Const.LoginType.OAUTH_WECHAT:
                helper = WeChatOAuthHelper.getInstance();
                break;
            case Const.LoginType.OAUTH_QQ:
                helper = QQOAuthHelper.getInstance();
                break;
            case Const.LoginType.AUTH_QQ_DIRECT:
                helper = QQAuthHelper.getInstance();
                break;
            case Const.LoginType.TINY_QQ:
                helper = TinyQQAuthHelper.getInstance();
                break;
            default:
                helper = WnsAuthHelper.getInstance();
                break;
        }
        return helper.auth(args, callback);
    }

    public void addClient(String openId, OAuthClient client) {
        clients.put(openId, client);
        Option.putString(KEY + openId, client.toString()).commit();
    }

    private OAuthClient client(String openId) {
        OAuthClient c = openId == null ? null : clients.get(openId);
        if (c == null && openId != null) {
            String saved = Option.getString(KEY + openId, null);
            c = saved == null ? null : OAuthClient.clientFactory(saved.split("\\|", -1));
            if (c != null) {
                clients.put(openId, c);
            }
        }
        return c;
    }

    private OAuthClient byUin(long uin) {
        for (OAuthClient c : clients.values()) {
            if (c.getUin() == uin) {
                return c;
            }
        }
        return null;
    }

    public long getUin(String nameAccount) {
        OAuthClient c = client(nameAccount);
        return c != null ? c.getUin() : 0;
    }

    public String getNameAccount(long uin) {
        OAuthClient c = byUin(uin);
        return c != null ? c.getOpenId() : String.valueOf(uin);
    }

    /** The login type of an account given by open id or uin; 0 for a WNS account. */
    public int getLoginType(String account) {
        OAuthClient c = client(account);
        if (c == null) {
            try {
                c = byUin(Long.parseLong(account));
            } catch (NumberFormatException ignore) {
            }
        }
        return c != null ? c.getLoginType() : Const.LoginType.WNS;
    }

    public OAuthToken getAccessToken(String openId) {
        OAuthClient c = client(openId);
        return c != null ? c.getAccToken() : null;
    }

    public void setAccessToken(String openId, OAuthToken token) {
        OAuthClient c = client(openId);
        if (c != null) {
            c.setAccToken(token);
            addClient(openId, c);
        }
    }
}
