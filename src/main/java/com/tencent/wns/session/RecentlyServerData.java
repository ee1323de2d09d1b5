package com.tencent.wns.session;

import java.io.Serializable;

/**
 * The server that last worked on one network, with the time it was recorded.
 */
public class RecentlyServerData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ServerProfile mRecentlyTcpServerProfile;
    private long mTimeStamp = System.currentTimeMillis();

    public ServerProfile getRecentlyTcpServerProfile() {
        return mRecentlyTcpServerProfile;
    }

    public void setRecentlyTcpServerProfile(ServerProfile profile) {
        mRecentlyTcpServerProfile = profile;
        mTimeStamp = System.currentTimeMillis();
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public String toString() {
        return "RecentlyServerData[" + mRecentlyTcpServerProfile + ", " + mTimeStamp + "]";
    }
}
