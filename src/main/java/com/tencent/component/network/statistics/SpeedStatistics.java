package com.tencent.component.network.statistics;

/**
 * Average speed of the recent successful downloads.
 */
public class SpeedStatistics {
    private static final int SAMPLES = 10;
    private static final SpeedStatistics sInstance = new SpeedStatistics();

    private final float[] mSpeeds = new float[SAMPLES];
    private int mCount;
    private int mNext;

    public static SpeedStatistics getInstance() {
        return sInstance;
    }

    /** Adds a download of size bytes that took duration milliseconds. */
    public synchronized void addSample(long size, long duration) {
        if (size <= 0 || duration <= 0) {
            return;
        }
        mSpeeds[mNext] = (float) size / duration;
        mNext = (mNext + 1) % SAMPLES;
        mCount = Math.min(mCount + 1, SAMPLES);
    }

    /** Average over the last samples in KB/s, 0 before any. */
    public synchronized float getAverageSpeed() {
        if (mCount == 0) {
            return 0;
        }
        float sum = 0;
        for (int i = 0; i < mCount; i++) {
            sum += mSpeeds[i];
        }
        return sum / mCount * 1000 / 1024;
    }
}
