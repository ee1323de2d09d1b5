/*
 * Groups string keys and values, int codes and one shared pending uri for the scheme package. All
 * fields of the outer class are static final literals, so they are compile-time constants and are
 * inlined into any code that reads them.
 */
package com.jalnovik.proxy.scheme;

import android.net.Uri;

import dalvik.system.Zygote;

public class SchemeConst {
    public static final String ACTION_OPEN_GAMEBAR_H5_GAME = "qrcodetogamebar";
    public static final String ACTION_UPDATE_VERSION = "versioninfo";
    public static final String CONSTANT_FROM_ADBANNER = "adbanner";
    public static final String CONSTANT_FROM_APP = "app";
    public static final String CONSTANT_FROM_DRAWER = "drawer";
    public static final String CONSTANT_FROM_FEED = "feed";
    public static final String CONSTANT_FROM_OPENPT = "openplatform";
    public static final String CONSTANT_FROM_PUSH = "push";
    public static final String CONSTANT_FROM_QRCORD = "qrcord";
    public static final String CONSTANT_FROM_SAMSUNG = "samsung";
    public static final String CONSTANT_FROM_SYNC_ACCOUNT = "sync_account";
    public static final String CONSTANT_FROM_WEB = "web";
    public static final String CONSTANT_FROM_WEBVIEW = "webview";
    public static final String CONSTANT_FROM_WEIXIN = "weixin";
    /**
     * The three int codes are distinct values 0, 1 and 2, declared here out of numeric order.
     */
    public static final int FROM_COMMON = 0;
    public static final int FROM_QQ = 2;
    public static final int FROM_QUA = 1;
    public static final String INTENT_PARAM_KEY_FROMSCHEME = "scheme";
    public static final String INTENT_PARAM_KEY_IS_SHARE = "third_party_share";
    public static final String INTENT_PARAM_KEY_SOURCE = "source";
    public static final String INTENT_PARAM_KEY_TO = "to";
    public static final String INTENT_PARAM_KEY_URI = "schema_uri";
    public static final String SCHEME_ENCODEDQUERY = "encodedQuery";

    /**
     * Holds a single static uri slot that starts as null. It is public and not final, so any code
     * may set or clear it, and every reader sees one shared value with no synchronization.
     */
    public static class DispatcherActivity {
        public static Uri sPendingUri = null;

        public DispatcherActivity() {
            Zygote.class.getName();
        }
    }

    public SchemeConst() {
        Zygote.class.getName();
    }
}
