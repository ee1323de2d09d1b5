/*
 * Static logging front that sends each verbose, debug, info, warning or error call to a logger
 * installed with setLogger, or to android.util.Log while none is installed. The two-argument forms
 * pass a null throwable to the three-argument forms, and the enabled flag gates all of them.
 */
package com.tencent.afc.component.lbs.log;

import android.util.Log;

import com.tencent.afc.component.lbs.inte.ILbsLog;

import dalvik.system.Zygote;

public class LbsLog {
	/**
	 * Never changed in the shown code, so every call is forwarded.
	 */
	private static boolean enabled = true;
	private static ILbsLog logger;

	public LbsLog() {
		Zygote.class.getName();
	}

	public static void setLogger(ILbsLog logger) {
		// Passing null sends later calls back to android.util.Log.
		LbsLog.logger = logger;
	}

	public static void v(String tag, String msg, Throwable th) {
		if (enabled) {
			// Checked on each call, so a logger set later takes effect at once.
			if (logger == null) {
				Log.v(tag, msg, th);
			} else {
				logger.v(tag, msg, th);
			}
		}
	}

	public static void d(String tag, String msg, Throwable th) {
		if (enabled) {
			if (logger == null) {
				Log.d(tag, msg, th);
			} else {
				logger.d(tag, msg, th);
			}
		}
	}

	public static void i(String tag, String msg, Throwable th) {
		if (enabled) {
			if (logger == null) {
				Log.i(tag, msg, th);
			} else {
				logger.i(tag, msg, th);
			}
		}
	}

	public static void w(String tag, String msg, Throwable th) {
		if (enabled) {
			if (logger == null) {
				Log.w(tag, msg, th);
			} else {
				logger.w(tag, msg, th);
			}
		}
	}

	public static void e(String tag, String msg, Throwable th) {
		if (enabled) {
			if (logger == null) {
				Log.e(tag, msg, th);
			} else {
				logger.e(tag, msg, th);
			}
		}
	}

	public static void v(String tag, String msg) {
		v(tag, msg, null);
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void i(String tag, String msg) {
		i(tag, msg, null);
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

}
