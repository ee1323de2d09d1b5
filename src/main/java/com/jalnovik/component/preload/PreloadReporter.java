/*
 * Sends preload statistics through the current StatisticAgent and flushes after each report. All
 * three methods fill the same integer keys: a fixed name under 10, a code under 11, the message
 * under 17, a number under 12 and the login uin under 9.
 */
package com.jalnovik.component.preload;

import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.statistic.StatisticAgent;

import java.util.HashMap;

public class PreloadReporter {
	/**
	 * Set once when the class is initialized; reportEvent and reportSuspend send the milliseconds
	 * elapsed since then.
	 */
	public static long startTime = System.currentTimeMillis();
	public static class ReportPoint {
	}
	
	public static void reportEvent(int point, String msg) {
		HashMap<Integer, Object> statInfos = new HashMap<Integer, Object>();
		statInfos.put(10, "QzoneNewService.predownload");
		statInfos.put(11, point);
		statInfos.put(17, msg);
		statInfos.put(12, System.currentTimeMillis() - startTime);
		statInfos.put(9, LoginManager.getInstance().getUin());
		StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
		agent.report(statInfos);
		agent.flush();
	}
	
	public static void reportSuspend(float progress, String msg) {
		HashMap<Integer, Object> statInfos = new HashMap<Integer, Object>();
		statInfos.put(10, "QzoneNewService.suspend_predownload");
		// Scaled to thousandths and truncated, so 0.4 becomes 400.
		statInfos.put(11, (int)(progress * 1000f));
		statInfos.put(17, msg);
		statInfos.put(12, System.currentTimeMillis() - startTime);
		statInfos.put(9, LoginManager.getInstance().getUin());
		StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
		agent.report(statInfos);
		agent.flush();
	}
	
	public static void reportHitRatio(int preloadCount, int totalCount) {
		// only report when there is at least one record.
		if(totalCount < 1) {
			return;
		}
		
		// The ratio is rounded to the nearest tenth and sent as a percent: 3 hits of 8 gives 30 /
		// 8 = 3.75, which rounds to 4 and gives code 40.
		float percent = (float)(preloadCount * 10) / totalCount;
		int resultCode = Math.round(percent) * 10;

		String msg = "total:" + totalCount + " hit:" + preloadCount;
		
		HashMap<Integer, Object> statInfos = new HashMap<Integer, Object>();
		statInfos.put(10, "QzoneNewService.hit_preloadimage");
		statInfos.put(11, resultCode);
		statInfos.put(17, msg);
		// A constant 1 here instead of elapsed time.
		statInfos.put(12, 1);
		statInfos.put(9, LoginManager.getInstance().getUin());
		StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
		agent.report(statInfos);
		agent.flush();
	}
}
