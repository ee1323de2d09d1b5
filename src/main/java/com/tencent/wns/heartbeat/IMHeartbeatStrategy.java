/*
 * Heartbeat policy that sends in scenes 1 through 8 and resets the period for all of them except 3
 * and 4; any other scene is refused.
 */
package com.tencent.wns.heartbeat;

public class IMHeartbeatStrategy extends HeartbeatStrategy {
	private static final String TAG = "IMHeartbeatStrategy";
	
	@Override
	public boolean enableResetHBPeriod(byte scene) {
		switch (scene) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean canSendHB(byte scene) {
		switch (scene) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return true;
		default:
			return false;
		}
	}

	@Override
	public String toString() {
		return TAG;
	}
}
