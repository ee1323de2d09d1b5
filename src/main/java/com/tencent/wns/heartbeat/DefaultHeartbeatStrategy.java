/*
 * Heartbeat policy that lets every scene send and never resets the heartbeat period.
 */
package com.tencent.wns.heartbeat;

public class DefaultHeartbeatStrategy extends HeartbeatStrategy
{

    @Override
    public boolean enableResetHBPeriod(byte scene)
    {
        return false;
    }

    @Override
    public boolean canSendHB(byte scene)
    {
        return true;
    }

}
