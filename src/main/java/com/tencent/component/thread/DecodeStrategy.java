/*
 * Sizes a decode thread pool from the CPU core count, computed once at class load. The minimum,
 * the maximum and sJustInDecodePool all derive from that count.
 */
package com.tencent.component.thread;

import android.content.Context;
import android.os.Build;

import com.tencent.component.Ext;
import com.tencent.component.utils.PerformanceUtil;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

/**
 * decode thread pool strategy
 */
public class DecodeStrategy extends ThreadStrategy {

	/**
	 * Static fields initialize top to bottom, and the constants below read this value. Example: 4
	 * cores outside the main process gives 3, so min 2, max 7 and sJustInDecodePool false.
	 */
	public static int sDecodeThreadNum = getDecodeThreadNum(isMainProcess(Ext.getContext()));

	public final static int DEFAULT_MIN_LIGHT_THREAD_COUNT = (sDecodeThreadNum < 2) ? sDecodeThreadNum : 2;

	public final static int DEFAULT_MAX_LIGHT_THREAD_COUNT = sDecodeThreadNum + 4;

	public final static ThreadStrategy sDefault = new DecodeStrategy();

	/**
	 * True only when the count is 1 or 2, since the minimum is the count capped at 2.
	 */
	public static boolean sJustInDecodePool = (sDecodeThreadNum <= DEFAULT_MIN_LIGHT_THREAD_COUNT);

	public DecodeStrategy() {
		Zygote.class.getName();
	}

	@Override
	public int getMinThreadCount() {
		return DEFAULT_MIN_LIGHT_THREAD_COUNT;
	}

	@Override
	public int getMaxThreadCount() {
		return DEFAULT_MAX_LIGHT_THREAD_COUNT;
	}
	
	@Override
    public int getExecutePriority() {
    	return 5;
    }

	/**
	 * A core count below 1 counts as 1. Example: 8 cores in a non-main process gives 7. Below API
	 * 14 the result is 1 regardless.
	 */
	public static int getDecodeThreadNum(boolean isMain) {
		final int numCores = PerformanceUtil.getNumCores();
		int result = (numCores < 1) ? 1 : numCores;
		if (!isMain && (result > 1)) {
			// outside the main process, leave one core free
			result -= 1;
		}
		if (Build.VERSION.SDK_INT < 14) {
			// single decode thread below API 14
			result = 1;
		}
		return result;
	}

	public static boolean isMainProcess(Context context) {
		return ProcessUtils.isMainProcess(context);
	}
}
