package com.tencent.component.network;

/**
 * Settings and the statistics channel the app gives the downloader.
 */
public abstract class DownLoaderConfig {
    public abstract long getPhotoDownloadMinBytes();

    public abstract int getPhotoDownloadMaxNum();

    public abstract String getDownloadDiagnosisTips();

    public abstract boolean getDownloadDiagnosisEnable();

    /** One in this many successful download reports is uploaded. */
    public abstract int getAccReportSamples();

    /** Hours a raced IP stays valid. */
    public abstract int getDownloadIPExpired();

    /** Network type bits (2G 1, 3G 2, 4G 4, Wi-Fi 8) on which raced routes are used. */
    public abstract int getDownloadIPRaceUse();

    /** Network type bits on which IP racing runs. */
    public abstract int getDownloadIPRaceEnable();

    /** ';'-separated host patterns that are raced. */
    public abstract String getDownloadIPRaceDomains();

    public abstract void report2mm(String commandId, int resultCode, String detail, int costTime);

    public abstract boolean isVip();
}
