/*
 * Provides a static logging facade. The one-argument methods supply the fixed tag "Daemon" and
 * delegate to the two-argument methods, which forward to a replaceable IDaemonLog. The default
 * sink writes through android.util.Log. setLogger swaps the sink for every later call, including
 * calls from code that never sees the new implementation.
 */
package com.obdavel.daemon.util;

import android.util.Log;

import com.syteria.AntiLazyLoad.AntiLazyLoad;
import com.syteria.dalvikhack.NotDoVerifyClasses;

import dalvik.system.Zygote;

public class DaemonLogger {

	public static final String TAG = "Daemon";
	/**
	 * Default sink; each level calls the android.util.Log method of the same level, so output goes
	 * to logcat until setLogger replaces it.
	 */
	private static IDaemonLog logger = new IDaemonLog() {
		{
			Zygote.class.getName();
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
				System.out.print(AntiLazyLoad.class);
			}
		}

		@Override
		public void i(String tag, String message) {
			Log.i(tag, message);
		}

		@Override
		public void d(String tag, String message) {
			Log.d(tag, message);
		}


		@Override
		public void w(String tag, String message) {
			Log.w(tag, message);
		}

		@Override
		public void e(String tag, String message, Throwable tr) {
			Log.e(tag, message, tr);
		}
	};


	public DaemonLogger() {
		Zygote.class.getName();
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	/**
	 * Takes effect for all subsequent calls; passing null makes any later logging call throw
	 * NullPointerException, because the forwarding methods dereference this field without a check.
	 */
	public static void setLogger(final IDaemonLog logger) {
		DaemonLogger.logger = logger;
	}


	public static void i(String message) {
		i(TAG, message);
	}

	public static void d(String message) {
		d(TAG, message);
	}


	public static void w(String message) {
		w(TAG, message);
	}

	public static void e(String message, Throwable error) {
		e(TAG, message, error);
	}

	public static void i(String logTag, String message) {
		logger.i(logTag, message);
	}

	public static void d(String logTag, String message) {
		logger.d(logTag, message);
	}

	public static void w(String logTag, String message) {
		logger.w(logTag, message);
	}

	public static void e(String logTag, String message, Throwable error) {
		logger.e(logTag, message, error);
	}

	/**
	 * Sink contract; e receives the throwable unchanged so implementations can log its stack
	 * trace.
	 */
	public static interface IDaemonLog {
		void i(String logTag, String message);

		void d(String logTag, String message);

		void w(String logTag, String message);

		void e(String logTag, String message, Throwable error);
	}
}
