/*
 * Stand-in for the app-store downloader SDK's client (downloads run in the app store app). With
 * that app not installed, it has no tasks and starts none.
 */
package com.tencent.tmassistantsdk.downloadclient;

public class TMAssistantDownloadSDKClient {
    /** Result of startDownloadTask: the downloader app is not installed. */
    public static final int START_RESULT_NOT_INSTALLED = 1;

    public int startDownloadTask(String url, String contentType) {
        return START_RESULT_NOT_INSTALLED;
    }

    public void pauseDownloadTask(String url) {
    }

    public void cancelDownloadTask(String url) {
    }

    public TMAssistantDownloadTaskInfo getDownloadTaskState(String url) {
        return null;
    }

    public boolean registerDownloadTaskListener(ITMAssistantDownloadSDKClientListener listener) {
        return false;
    }

    public boolean unRegisterDownloadTaskListener(ITMAssistantDownloadSDKClientListener listener) {
        return false;
    }
}
