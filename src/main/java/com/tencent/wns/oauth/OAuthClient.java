/*
 * Holds one OAuth login: access and refresh tokens, open id, scope, login type, a UserId carrying
 * uin and uid, and cached user info. toString writes these as a pipe-separated record ending in
 * the version number 2. clientFactory rebuilds a client from that record once the caller has split
 * it, picking WeChatOAuthClient or ConcreteOAuthClient by the login type in the first field.
 * Tokens are written and read in OAuthToken's own '#'-separated form. The uin and uid accessors go
 * through userId, creating it on the first set.
 */
package com.tencent.wns.oauth;

import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.oauth.wechat.WeChatOAuthClient;

public abstract class OAuthClient {
    public static final String TAG = "OAuthClient";
    public static final int VERSION = 2;
    public OAuthToken accToken;
    public int loginType;
    public OAuthToken refToken;
    public boolean isRegister;
    public String openId;
    public String scope;
    public UserId userId;
    public transient UserInfoObj userInfo;

    public OAuthClient(String openId, UserId userId, OAuthToken accToken, boolean isRegister) {
        this(userId, accToken, null, openId, null, isRegister);
    }

    public OAuthClient(UserId userId, OAuthToken accToken, OAuthToken refToken, String openId, String scope, boolean isRegister, UserInfoObj userInfo) {
        this.userId = userId;
        this.accToken = accToken;
        this.refToken = refToken;
        this.openId = openId;
        this.scope = scope;
        this.isRegister = isRegister;
        this.userInfo = userInfo;
    }

    public OAuthClient(UserId userId, OAuthToken accToken, OAuthToken refToken, String openId, String scope, boolean isRegister) {
        this.userId = userId;
        this.accToken = accToken;
        this.refToken = refToken;
        this.openId = openId;
        this.scope = scope;
        this.isRegister = isRegister;
    }

    public OAuthClient() {
    }

    public OAuthToken getAccToken() {
        return this.accToken;
    }

    public void setAccToken(OAuthToken accToken) {
        this.accToken = accToken;
    }

    public OAuthToken getRefToken() {
        return this.refToken;
    }

    public void setRefToken(OAuthToken refToken) {
        this.refToken = refToken;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getScope() {
        return this.scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Returns 0 when no UserId has been set.
     */
    public long getUin() {
        return this.userId != null ? this.userId.uin : 0L;
    }

    /**
     * Creates the UserId on first use, so uin can be set before uid or the other way round.
     */
    public void setUin(long uin) {
        if (this.userId == null) {
            this.userId = new UserId();
        }
        this.userId.uin = uin;
    }

    public boolean isRegister() {
        return this.isRegister;
    }

    public void setRegister(boolean register) {
        this.isRegister = register;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public UserId getUserId() {
        return this.userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public String getUid() {
        UserId userId = this.userId;
        return userId != null ? userId.uid : null;
    }

    public void setUid(String uid) {
        if (this.userId == null) {
            this.userId = new UserId();
        }
        this.userId.uid = uid;
    }

    public UserInfoObj getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfoObj userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Field order is loginType, uid, uin, openId, refToken, isRegister, userInfo, accToken,
     * version, which is the index order clientFactory reads. Null tokens and null user info become
     * empty fields, while a null uid is written as the text null. Example: type 3, uid u1, uin 42,
     * openId o1, refresh r#1000#7200, not registering, no user info and no access token gives
     * 3|u1|42|o1|r#1000#7200|false|||2.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.loginType).append("|");
        builder.append(this.getUid()).append("|");
        builder.append(this.getUin()).append("|");
        builder.append(this.getOpenId()).append("|");
        builder.append(this.refToken == null ? "" : this.refToken.toString()).append("|");
        builder.append(this.isRegister()).append("|");
        builder.append(this.userInfo == null ? "" : this.userInfo.toSafeFormatedStr()).append("|");
        builder.append(this.accToken == null ? "" : this.accToken.toString()).append("|");
        builder.append(2);
        return builder.toString();
    }

    /**
     * Writes the same nine fields as toString, but each token goes through
     * OAuthToken.toSimpleString, which puts the token's length in place of its text.
     */
    public String toSimpleString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.loginType).append("|");
        builder.append(this.getUid()).append("|");
        builder.append(this.getUin()).append("|");
        builder.append(this.getOpenId()).append("|");
        builder.append(this.refToken == null ? "" : this.refToken.toSimpleString()).append("|");
        builder.append(this.isRegister()).append("|");
        builder.append(this.userInfo == null ? "" : this.userInfo.toSafeFormatedStr()).append("|");
        builder.append(this.accToken == null ? "" : this.accToken.toSimpleString()).append("|");
        builder.append(2);
        return builder.toString();
    }

    /**
     * Expects the fields of a toString record as an array, version last. Returns null when arr is
     * null, the version check fails, or any field cannot be parsed.
     */
    public static OAuthClient clientFactory(String[] arr) {
        OAuthClient client = null;
        if (arr == null) {
            return client;
        }
        // A record whose last field is not a number is treated as the older layout with no
        // version, marked by ver -1.
        String versionStr = arr[arr.length - 1];
        int ver = -1;
        try {
            ver = Integer.parseInt(versionStr);
        }
        catch (NumberFormatException e) {
            ver = -1;
        }
        // Rejects an unversioned array shorter than seven fields, and any version above 2.
        // Example: the nine fields of a current record give ver 2 and pass. An older seven-field
        // record whose last field is not a number gets ver -1 and passes on its length.
        if (ver == -1 && arr.length < 7 || ver > 2) {
            return client;
        }
        try {
            OAuthToken accToken = null;
            int loginType = Integer.parseInt(arr[0].trim());
            OAuthClient concreteClient = null;
            // Login types 1 and 3 build a WeChatOAuthClient; any other type, unknown ones
            // included, builds a ConcreteOAuthClient.
            switch (loginType) {
                case 1: 
                case 3: {
                    concreteClient = new WeChatOAuthClient();
                    break;
                }
                default: {
                    concreteClient = new ConcreteOAuthClient();
                }
            }
            concreteClient.setLoginType(loginType);
            concreteClient.setUid(arr[1].trim());
            concreteClient.setUin(Long.parseLong(arr[2].trim()));
            concreteClient.setOpenId(arr[3].trim());
            concreteClient.setRefToken(new OAuthToken(arr[4].trim()));
            // Only the exact text true sets the flag. This field is not trimmed, so " true" reads
            // as false.
            concreteClient.setRegister(arr[5].equals("true"));
            // Without a trailing version number the user info is in the older format
            if (ver == -1) {
                UserInfoObj userInfo = UserInfoObj.fromFormatedStr(arr[6]);
                concreteClient.setUserInfo(userInfo == null ? new UserInfoObj() : userInfo);
            } else {
                // Versioned records use the safe format that toString writes. The parsed result is
                // stored as is, without the empty-object fallback used for the older format.
                concreteClient.setUserInfo(UserInfoObj.fromSafeFormatedStr(arr[6]));
            }
            // The access token is optional: a record with only seven fields leaves it null.
            if (arr.length > 7) {
                accToken = new OAuthToken(arr[7].trim());
            }
            concreteClient.setAccToken(accToken);
            return concreteClient;
        }
        catch (Exception e) {
            WnsLog.e(TAG, "clientFactory failed", e);
            return client;
        }
    }
}
