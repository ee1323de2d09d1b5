/*
 * Stand-in for the app-store downloader SDK's task state (the stand-in client never has a task).
 */
package com.tencent.tmassistantsdk.downloadclient;

public class TMAssistantDownloadTaskInfo {
    private String url;
    private int state;
    private long receiveDataLen;
    private long totalDataLen;
    private String savePath;
    private String contentType;

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public long getReceiveDataLen() {
        return receiveDataLen;
    }

    public long getTotalDataLen() {
        return totalDataLen;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getContentType() {
        return contentType;
    }
}
