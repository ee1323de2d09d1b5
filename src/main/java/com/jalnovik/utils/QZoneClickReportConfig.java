package com.jalnovik.utils;

/**
 * State shared by the click reports.
 */
public class QZoneClickReportConfig {
    /** When the app last came to the foreground, in ms. */
    public static long foregroundTime;
}
