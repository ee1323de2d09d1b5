/*
 * Singleton manager, limited to 20 running and using async persistence, for requests sent through
 * the invisible box. Each wrapper goes through addRequest, enqueueRequest, the dispatcher,
 * handleResponse and then onWrapperResponse. There its result code decides between retry, drop and
 * completion, and the cached record is updated afterwards. The retry interval, the per-wakeup
 * limit and the expiry range come from config when the singleton is created. Drops and completions
 * report statistics before the wrapper is removed.
 */
package com.jalnovik.component.requestengine.outbox;

import android.util.SparseArray;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.requestengine.response.Response;
import com.jalnovik.component.requestengine.response.WnsResponse;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class InvisibleOutboxManager extends BaseOutboxManager<InvisibleBoxWrapper> {
	private final String logTag = InvisibleOutboxManager.class.getSimpleName() + " :";
	private static InvisibleOutboxManager instance = null;
	private long retryInterval;
	private BaseHandler handler;
	/**
	 * Keyed by the hash of the command string. addRequest reads it to hold back a command seen
	 * less than retryInterval ago.
	 */
	private SparseArray<Long> lastRequestTimes;
	private int maxRetryPerWakeup;

	private int maxRetry;
	private int retryExpiredRange;

	/**
	 * Codes in retryableCodes cause a retry. If the code is also in retryCountCodes, the retry
	 * uses only the per-wakeup budget, not the total count; 517 and 515 count against both.
	 */
	private static final Integer[] retryCountCodes = { 513, 516, 514, 518, 519, 532, -401 };
	private static final Integer[] retryableCodes = { 513, 516, 514, 518, 519, 532, 517, 515, -401 };

	private final Set<Integer> retryCountCodeSet;
	private final Set<Integer> retryableCodeSet;

	private InvisibleOutboxManager(int maxrunning) {
		super(maxrunning, "InvisibleOutboxManager", false);
		retryCountCodeSet = new HashSet<Integer>(Arrays.asList(retryCountCodes));
		retryableCodeSet = new HashSet<Integer>(Arrays.asList(retryableCodes));
		lastRequestTimes = new SparseArray<Long>(3);
		handler = new BaseHandler(HandlerThreadFactory.getHandlerThreadLooper("Qzone_RealTime_HandlerThread"));
		// With the defaults, the interval is 2 × 1000 = 2000 ms, one retry per wakeup, and 4 ×
		// 1000 × 60 × 60 = 14,400,000 ms of retry window.
		retryInterval = QzoneConfig.getInstance().getConfig("WNSSettting", "RetryInterval", 2) * 1000;
		maxRetryPerWakeup = QzoneConfig.getInstance().getConfig("WNSSettting", "ReConnCount", 1);
		retryExpiredRange = QzoneConfig.getInstance().getConfig("WNSSettting", "RetryTime", 4) * 1000 * 60 * 60;
		// The total retry count is unbounded unless a caller passes a nonzero maxRetry.
		maxRetry = Integer.MAX_VALUE;
	}

	public synchronized static InvisibleOutboxManager getInstance() {
		if (instance != null) {
			return instance;
		}

		instance = new InvisibleOutboxManager(20);
		return instance;
	}


	/**
	 * Each path ends in updateRequest. The response is cast to WnsResponse.
	 */
	public void onWrapperResponse(InvisibleBoxWrapper wrapper) {
		QZLog.i(RequestEngine.TAG + " :" + logTag, "InvisibleOutboxManager onResponse " + wrapper.mRequest);
		Response response = wrapper.mRequest.getResponse();
		int retcode = response.getResultCode();
		// -11210 and 1054 are retried, -5069 is dropped, codes in the retryable set are retried,
		// and every other code completes.
		switch (retcode) {
		case -11210:
		case 1054:
			retryRequest(wrapper, (WnsResponse) response);
			break;
		case -5069:
			dropRequest(wrapper, (WnsResponse) response);
			break;
		default:
			if (retryableCodeSet.contains(retcode)) {
				retryRequest(wrapper, (WnsResponse) response);
			} else {
				completeRequest(wrapper, (WnsResponse) response);
			}
			break;
		}

		updateRequest(wrapper);

	}

	private void dropRequest(InvisibleBoxWrapper wrapper, WnsResponse response) {
		QZLog.d(RequestEngine.TAG + " :" + logTag, " die request : " + wrapper.mRequest);
		reportStatistics(wrapper, response);
		removeRequest(wrapper);
	}

	/**
	 * A wrapper that has used up its retries or outlived its window is removed without reporting
	 * statistics.
	 */
	private void retryRequest(InvisibleBoxWrapper wrapper, WnsResponse response) {
		if (wrapper.canRetry()) {
			doRetry(wrapper, !retryCountCodeSet.contains(response.getResultCode()));

		} else {
			removeRequest(wrapper);
		}

	}

	private void completeRequest(InvisibleBoxWrapper wrapper, WnsResponse response) {
		QZLog.d(RequestEngine.TAG + " :" + logTag, " succeed : " + wrapper.mRequest);
		reportStatistics(wrapper, response);
		removeRequest(wrapper);
		// Removing the wrapper frees a slot, so waiting wrappers can be started right away.
		startAvailableRequests();

	}

	private void reportStatistics(InvisibleBoxWrapper wrapper, WnsResponse response) {
		int resultCode = response.getResultCode();
		// The summary state is 0 only for the drop code and 1 otherwise. Two reports follow: a
		// summary with per-attempt details, and a per-command result tagged with the login uin.
		int state = resultCode == -5069 ? 0 : 1;
		StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
		HashMap<Integer, Object> reportData = new HashMap<Integer, Object>();
		reportData.put(10, "QZoneNewService.opBox");
		reportData.put(11, state);
		reportData.put(6, 5);
		reportData.put(7, formatReportDetails(wrapper.mReportItem));
		agent.report(reportData);

		WnsRequest wnsRequest = (WnsRequest) wrapper.mRequest;
		HashMap<Integer, Object> detailData = new HashMap<Integer, Object>();
		detailData.put(10, "QZoneNewService." + wnsRequest.getRequestCmd() + "_opBox");
		detailData.put(11, resultCode);
		detailData.put(9, LoginManager.getInstance().getUin());
		agent.report(detailData);
	}

	/**
	 * Example: cmd "x", tryCount 2 and codes [-401, -401] give
	 * "b:x,o:-401,c:0,t:-1;b:x,o:-401,c:1,t:-1;". Any exception yields "".
	 */
	private static String formatReportDetails(InvisibleBoxWrapper.ReportItem item) {
		String temp = "";
		try {
			StringBuilder builder = new StringBuilder();
			for (int i = 0, n = item.tryCount; i < n; i++) {
				builder.append("b:" + item.cmd).append(",");
				builder.append("o:" + item.resultCodeList.get(i)).append(",");
				builder.append("c:" + i).append(",");
				builder.append("t:" + item.timeCostList.get(i)).append(";");
			}
			temp = builder.toString();
			QZLog.d(RequestEngine.TAG + " :InvisibleOutbox", "ODetails : " + temp);
		} catch (Throwable t) {
			temp = "";
		}
		return temp;
	}

	/**
	 * Frees the running slot first. Example with a per-wakeup limit of 1: the first retry records
	 * an attempt, sets state 0, restarts and returns true; a second retry in the same period
	 * returns false and leaves the wrapper as it is.
	 */
	boolean doRetry(InvisibleBoxWrapper wrapper, boolean isFirstTryPerWakeUp) {
		boolean ret = false;
		QZLog.d(RequestEngine.TAG + " :" + logTag, " retry request : " + wrapper.mRequest);

		runningCount--;
		if (wrapper.canRetry()) {
			updateRequest(wrapper);
			if (wrapper.canRetryThisPeriod()) {
				wrapper.mReportItem.addData(-401);
				if (isFirstTryPerWakeUp) {
					wrapper.increaseRetryCount();
				} else {
					wrapper.increaseRetryCountPerPeriod();
				}
				wrapper.mState = 0;
				startAvailableRequests();
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Passing 0 means the wrapper takes the manager's default total retry limit.
	 */
	public void submitRequest(Request request) {
		addRequest(request, 0);
	}

	public void addRequest(Request request, int maxRetry) {
		QZLog.d(RequestEngine.TAG + " :" + logTag, " addRequest : " + request);
		InvisibleBoxWrapper wrapper = new InvisibleBoxWrapper(request);
		wrapper.mReportItem.addData(-401);
		wrapper.mMaxRetryPerWakeup = maxRetryPerWakeup;
		if (maxRetry == 0) {
			wrapper.mMaxRetry = this.maxRetry;
		} else {
			wrapper.mMaxRetry = maxRetry;
		}
		wrapper.mRetryExpiredRange = retryExpiredRange;
		Long lastTime = lastRequestTimes.get(((WnsRequest) request).getCmd().hashCode());
		// Example: with retryInterval 2000 and the same command sent 500 ms ago, the wrapper is
		// set to state 2, so startRequest skips it. The posted runnable sets it to waiting 2000 ms
		// later and restarts.
		if (lastTime != null && System.currentTimeMillis() - lastTime < retryInterval) {
			// same command sent too recently: hold it and release it after the retry interval
			wrapper.mState = 2;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					wrapper.mState = 0;
					startAvailableRequests();
				}
			}, retryInterval);
		}

		// The wrapper is still stored and persisted even when it is held back.
		enqueueRequest(wrapper);
	}

}
