package com.tencent.wns.session;

/**
 * Source of the access servers a session tries.
 */
public abstract class IServerManager {

    /** The servers to try first; null when there are none. */
    public abstract ServerProfile[] reset(boolean isFromBg);

    /** The servers to try after cur failed with opret; null when none are left. */
    public abstract ServerProfile[] getNext(ServerProfile cur, int opret);

    /** Records a server that worked. */
    public abstract boolean save(ServerProfile profile);

    public abstract boolean isNeedReset();

    /** Whether this manager can serve the current network. */
    public abstract boolean isSupport();
}
