/*
 * Stand-in for the app-store downloader SDK's task listener.
 */
package com.tencent.tmassistantsdk.downloadclient;

public interface ITMAssistantDownloadSDKClientListener {
    void OnDownloadSDKTaskProgressChanged(TMAssistantDownloadSDKClient client, String url, long receivedLen, long totalLen);

    void OnDownloadSDKTaskStateChanged(TMAssistantDownloadSDKClient client, String url, int state, int errorCode, String errorMsg);
}
