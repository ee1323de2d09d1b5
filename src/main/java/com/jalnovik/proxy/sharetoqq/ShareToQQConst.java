/*
 * Holds the QQ app id, set at class load to the first string, or to the second if the first is
 * empty.
 */
package com.jalnovik.proxy.sharetoqq;

import dalvik.system.Zygote;

public class ShareToQQConst {
    public static final String appId;

    static {
        appId = "YOUR_QQ_APP_ID".length() == 0 ? "YOUR_QQ_FALLBACK_APP_ID" : "YOUR_QQ_APP_ID";
    }

    public ShareToQQConst() {
        Zygote.class.getName();
    }
}
