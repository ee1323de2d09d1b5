/*
 * Holds one server's request counters, keyed by mServerIP: total and recent counts of all requests
 * and of slow requests. It is Serializable so that whole lists of these records can be written to
 * disk and read back.
 */
package com.tencent.wns.speedtest;

import dalvik.system.Zygote;

import java.io.Serializable;

public class ScoreServerData implements Serializable {
    /**
     * Fixed so that files written by an earlier build of this class still deserialize.
     */
    private static final long serialVersionUID = 4737358783181803278L;
    public long mRecentlyRequestNum;
    public long mRecentlySlowRequestNum;
    public String mServerIP;
    public long mTotalRequestNum;
    public long mTotalSlowRequestNum;

    public ScoreServerData() {
        Zygote.class.getName();
        this.mTotalRequestNum = 0;
        this.mTotalSlowRequestNum = 0;
        this.mRecentlyRequestNum = 0;
        this.mRecentlySlowRequestNum = 0;
    }

    public String toString() {
        return "mServerIP = [" + this.mServerIP + "," + "mTotalRequestNum = " + this.mTotalRequestNum + ","
                + "mTotalSlowRequestNum = " + this.mTotalSlowRequestNum + "," + "mRecentlyRequestNum = "
                + this.mRecentlyRequestNum + "," + "mRecentlySlowRequestNum = " + this.mRecentlySlowRequestNum + "]";
    }
}
