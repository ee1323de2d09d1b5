package com.tencent.base.os.info;

/**
 * A snapshot of the active network: its type and whether it is connected.
 */
public final class NetworkState {

    private final NetworkType type;
    private final boolean connected;

    NetworkState(NetworkType type, boolean connected) {
        this.type = type;
        this.connected = connected;
    }

    public NetworkType getType() {
        return type;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NetworkState && ((NetworkState) o).type == type && ((NetworkState) o).connected == connected;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 2 + (connected ? 1 : 0);
    }

    @Override
    public String toString() {
        return "NetworkState[" + type + (connected ? ",connected]" : ",disconnected]");
    }
}
