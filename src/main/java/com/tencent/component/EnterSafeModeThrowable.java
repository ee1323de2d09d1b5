package com.tencent.component;

/**
 * Raised when a repeated failure (count out of thresh) should push the app into safe mode.
 */
public class EnterSafeModeThrowable extends Throwable {
    public final int count;
    public final int thresh;

    public EnterSafeModeThrowable(int count, int thresh, Throwable cause) {
        super("enter safe mode: " + count + "/" + thresh, cause);
        this.count = count;
        this.thresh = thresh;
    }
}
