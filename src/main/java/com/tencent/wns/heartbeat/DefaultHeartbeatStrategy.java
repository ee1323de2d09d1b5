package com.tencent.wns.heartbeat;

/**
 * Sends a heartbeat in every scene and never restarts the heartbeat period.
 */
public class DefaultHeartbeatStrategy extends HeartbeatStrategy
{

    @Override
    public boolean enableResetHBPeriod(byte paramByte)
    {
        return false;
    }

    @Override
    public boolean canSendHB(byte paramByte)
    {
        return true;
    }

}
