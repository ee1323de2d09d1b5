/*
 * Default OAuthClient subclass, built by OAuthClient.clientFactory for login types other than 1
 * and 3. It adds a map of extra values that callers store and look up by key, such as under the
 * two EXTRA_ keys declared here.
 */
package com.tencent.wns.oauth;

import com.tencent.wns.data.UserId;

import java.util.HashMap;
import java.util.Map;

public class ConcreteOAuthClient extends OAuthClient {
    /**
     * Created in every constructor with room for two entries. Putting an existing key replaces its
     * value, and getExtra returns null for a key never added.
     */
    private Map<String, Object> extra;
    public static final String EXTRA_BUSI_BUFF = "extraBusiBuff";
    public static final String EXTRA_BUSI_CODE = "extraBusiCode";

    public ConcreteOAuthClient() {
        super();
        this.extra = new HashMap(2);
    }

    public ConcreteOAuthClient(String openId, UserId userId, OAuthToken accToken, boolean isRegister) {
        super(openId, userId, accToken, isRegister);
        this.extra = new HashMap(2);
    }

    /**
     * Passes the arguments to super in that constructor's own order, with scope left null.
     */
    public ConcreteOAuthClient(String openId, UserId userId, OAuthToken accToken, OAuthToken refToken, boolean isRegister) {
        super(userId, accToken, refToken, openId, null, isRegister);
        this.extra = new HashMap(2);
    }

    public void addExtra(String key, Object value) {
        this.extra.put(key, value);
    }

    public Object getExtra(String key) {
        return this.extra.get(key);
    }
}
