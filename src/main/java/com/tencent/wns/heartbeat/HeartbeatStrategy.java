/*
 * Per-scene policy deciding whether to send a heartbeat and whether to reset its period.
 */
package com.tencent.wns.heartbeat;

public abstract class HeartbeatStrategy {
	public abstract boolean enableResetHBPeriod(byte scene);

	public abstract boolean canSendHB(byte scene);
}
