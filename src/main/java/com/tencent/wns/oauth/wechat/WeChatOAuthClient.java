/*
 * OAuthClient subclass that clientFactory builds for login types 1 and 3; it adds only constants.
 */
package com.tencent.wns.oauth.wechat;

import com.tencent.wns.oauth.OAuthClient;

public class WeChatOAuthClient extends OAuthClient {
    private static final String TAG = "WeChatOAuthClient";
    public static final long REFRESH_TOKEN_TTL = 604800000;

    public WeChatOAuthClient() {
        super();
    }
}
