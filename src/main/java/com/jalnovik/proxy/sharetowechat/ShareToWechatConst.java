/*
 * Holds the WeChat app id, chosen at class load by DebugConfig.isDebug between a debug string and
 * a release string.
 */
package com.jalnovik.proxy.sharetowechat;

import com.jalnovik.app.DebugConfig;

import dalvik.system.Zygote;

public class ShareToWechatConst {
    public static final String appId;

    static {
        appId = DebugConfig.isDebug ? "YOUR_WECHAT_DEBUG_APP_ID" : "YOUR_WECHAT_APP_ID";
    }

    public ShareToWechatConst() {
        Zygote.class.getName();
    }
}
