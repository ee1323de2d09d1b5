/*
 * Serializable record of one timer window (an id, start and end millis and a Wi-Fi-only flag),
 * kept in WnsTimerCenter's persisted map.
 */
package com.tencent.wns.timer;

import dalvik.system.Zygote;

import java.io.Serializable;

final class WnsTimer implements Serializable {
	private static final long serialVersionUID = 0x1L;
	String id;
	long start;
	long end;
	boolean wifiOnly;//是否仅在wifi下唤醒
	
	public WnsTimer(String id, long start, long end, boolean wifiOnly) {
		Zygote.class.getName();
		this.id 		= id;
		this.start 		= start;
		this.end 		= end;
		this.wifiOnly 	= wifiOnly;
	}
}
