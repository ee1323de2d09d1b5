package com.tencent.component.app.diskcleanup;

import java.util.Map;

public interface ICleanupReporter {
    /** Sizes in bytes, by directory path. */
    void reportFileSize(Map<String, Long> sizes);

    /** Returns whether the hit counts were reported (they are then cleared). */
    boolean reportImageHit(int allTimes, int hitTimes);

    /** One cleanup of dir: seconds taken, MB removed and files removed. */
    void reportCleanup(String dir, double time, double size, int fileCount);
}
