/*
 * Holds one shared instance of each of the three heartbeat policies, created when the class loads,
 * so every getter call returns the same object, and HeartbeatManager starts with the permissive
 * default.
 */
package com.tencent.wns.heartbeat;

public class StrategyFactory {

	private static final HeartbeatStrategy imStrategy = new IMHeartbeatStrategy();
	private static final HeartbeatStrategy simpleStrategy = new SimpleHeartbeatStrategy();
	private static final HeartbeatStrategy defaultStrategy = new DefaultHeartbeatStrategy();
	
	public static HeartbeatStrategy getImHeartbeatStrategy() {
		return imStrategy;
	}
	
	public static HeartbeatStrategy getSimpleHeartbeatStrategy() {
		return simpleStrategy;
	}
	
	public static HeartbeatStrategy getDefaultHeartbeatStrategy() {
		return defaultStrategy;
	}
	
}
