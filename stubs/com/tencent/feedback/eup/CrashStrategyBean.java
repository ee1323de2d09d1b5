/*
 * Stand-in for the crash-report SDK's crash strategy. The stand-in keeps maxStoredNum records of
 * at most maxLogLength characters; the other settings concern uploads and are only held.
 */
package com.tencent.feedback.eup;

public class CrashStrategyBean {
    private boolean merged;
    private boolean storeCrashSdcard;
    private int crashSdcardMaxSize;
    private int maxStoredNum = 10;
    private int maxUploadNumGprs;
    private int maxUploadNumWifi;
    private int maxLogLength = 20000;

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public void setStoreCrashSdcard(boolean store) {
        this.storeCrashSdcard = store;
    }

    public void setCrashSdcardMaxSize(int size) {
        this.crashSdcardMaxSize = size;
    }

    public void setMaxStoredNum(int num) {
        this.maxStoredNum = num;
    }

    public void setMaxUploadNumGprs(int num) {
        this.maxUploadNumGprs = num;
    }

    public void setMaxUploadNumWifi(int num) {
        this.maxUploadNumWifi = num;
    }

    public void setMaxLogLength(int length) {
        this.maxLogLength = length;
    }

    int getMaxStoredNum() {
        return maxStoredNum;
    }

    int getMaxLogLength() {
        return maxLogLength;
    }
}
