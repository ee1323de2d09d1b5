/*
 * Declares the two-value FROM enum and a static lastRunTime starting at zero.
 */
package com.jalnovik.component.preload;

public class PreloadHelper {
	public static enum FROM
	{
		LOGIN_EVENT,
		ALARM_WORKER,
	}
	private static long lastRunTime = 0;
}
