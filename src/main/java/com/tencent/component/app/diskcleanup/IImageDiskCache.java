package com.tencent.component.app.diskcleanup;

/**
 * Counts of image file reads and cache hits, kept by the app.
 */
public interface IImageDiskCache {
    int getReadTimes();

    int getReadHitTimes();

    void clearAllTimes();
}
