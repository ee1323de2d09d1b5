/*
 * Stand-in for the app-store downloader SDK (downloads through another app, the app store). That
 * app is not installed here: asking for a client fails.
 */
package com.tencent.tmassistantsdk.downloadclient;

import android.content.Context;

public class TMAssistantDownloadSDKManager {
    private static final TMAssistantDownloadSDKManager instance = new TMAssistantDownloadSDKManager();

    public static TMAssistantDownloadSDKManager getInstance(Context context) {
        return instance;
    }

    public static void closeAllService(Context context) {
    }

    public TMAssistantDownloadSDKClient getDownloadSDKClient(String clientKey) {
        throw new IllegalStateException("app store downloader not installed");
    }
}
