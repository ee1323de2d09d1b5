/*
 * Shares the IM policy's reset set, but sends only in scenes 1–5 and 7, so scenes 6 and 8 are
 * refused by canSendHB before their reset answer is consulted.
 */
package com.tencent.wns.heartbeat;

public class SimpleHeartbeatStrategy extends HeartbeatStrategy {
	private static final String TAG = "SimpleHeartbeatStrategy";
	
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
		case 7:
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
