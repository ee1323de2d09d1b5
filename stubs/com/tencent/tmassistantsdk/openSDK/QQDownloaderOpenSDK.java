/*
 * Stand-in for the app-store app's open SDK: the app store is not installed here.
 */
package com.tencent.tmassistantsdk.openSDK;

import android.content.Context;

public class QQDownloaderOpenSDK {
    /** checkQQDownloaderInstalled: the app store app is not installed. */
    public static final int QQDOWNLOADER_NOT_INSTALLED = 1;

    private static final QQDownloaderOpenSDK instance = new QQDownloaderOpenSDK();

    public static QQDownloaderOpenSDK getInstance() {
        return instance;
    }

    public void initQQDownloaderOpenSDK(Context context) {
    }

    public int checkQQDownloaderInstalled() {
        return QQDOWNLOADER_NOT_INSTALLED;
    }
}
