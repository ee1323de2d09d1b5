/*
 * Holds a token string with its creation time and time-to-live, both in milliseconds as compared
 * against System.currentTimeMillis. It writes and parses the token as token#createTime#ttl.
 */
package com.tencent.wns.oauth;

import com.tencent.wns.debug.WnsLog;

public class OAuthToken
implements Cloneable {
    public String token;
    public long createTime;
    public long ttl;
    public transient long expireTime;

    public OAuthToken(String token, long ttl) {
        this(token, ttl, System.currentTimeMillis());
    }

    public OAuthToken(String token, long ttl, long createTime) {
        this.token = token;
        this.ttl = ttl;
        this.createTime = createTime;
        this.expireTime = this.createTime + ttl;
    }

    /**
     * Parses the toString form: abc#1000#7200 gives createTime 1000, ttl 7200 and expireTime 8200.
     * Input that does not split into exactly three parts leaves every field at its default.
     */
    public OAuthToken(String token) {
        String[] tokenParams = token.split("#");
        if (tokenParams.length == 3) {
            this.token = tokenParams[0];
            this.createTime = Long.parseLong(tokenParams[1]);
            this.ttl = Long.parseLong(tokenParams[2]);
            this.expireTime = this.createTime + this.ttl;
        }
    }

    public boolean isExpired() {
        WnsLog.v("OAuthToken", "ttl=" + this.ttl + ",System.currentTimeMillis()=" + System.currentTimeMillis() + ", createTime=" + this.createTime + ",ttl=" + this.ttl);
        // True once ttl milliseconds have passed since createTime, so a ttl of 0 counts as expired
        // as soon as createTime is reached.
        return System.currentTimeMillis() - this.createTime >= this.ttl;
    }

    public boolean isExpired(long refreshTTL) {
        return System.currentTimeMillis() - this.createTime >= refreshTTL;
    }

    public String toString() {
        return this.token + "#" + this.createTime + "#" + this.ttl;
    }

    public String toSimpleString() {
        // A token abcdef gives 6#createTime#ttl, and a null token gives 0 in the first place.
        return (this.token == null ? "0" : Integer.valueOf(this.token.length())) + "#" + this.createTime + "#" + this.ttl;
    }
}
