package com.tencent.mid.report;

import dalvik.system.Zygote;

public class TimeConstants {
	/**
	 * 86,400,000 ms; the int product fits before it is widened to long.
	 */
	public static long DAY_MILLIS = 1000 * 60 * 60 * 24;

	public TimeConstants(){
		Zygote.class.getName();
	}
}
