/*
 * Reports the outcome of loading an extra library to the statistic agent and keeps records that
 * could not be sent. report either sends at once or, when told not to report or when sending
 * fails, appends a Record to a shared list. flush drains that list under its lock, retries each
 * record outside the lock, and puts back any that fail again. Every access to the list
 * synchronizes on the list itself.
 */
package com.jalnovik.component.debug;

import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.jalnovik.utils.log.QZLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExtraLibReporter {
	private static final int RESULT_CODE_SUCCEED = 0;
	private static final int RESULT_CODE_FAILED_UNKNOWN = -1;
	private static final String REPORT_COMMAND = "QzoneNewService.extraLibLoad";
	
	/**
	 * Pending records, guarded by synchronizing on this list; it is unbounded and shrinks only in
	 * flush.
	 */
	private static final List<Record> sCachedRecords = new ArrayList<Record>();
	
	private ExtraLibReporter() {
	}
	
	public static void report(boolean succeed, String extraLib, long timeCost, Throwable e, boolean report) {
		// When report is false, short-circuit evaluation skips performReport entirely and the
		// record is just cached.
		if (!report || !performReport(succeed, extraLib, timeCost, e)) {
			synchronized (sCachedRecords) {
				sCachedRecords.add(new Record(succeed, extraLib, timeCost, e));
			}
		}
	}
	
	public static void flush() {
		Record[] cachedRecords = null;
		synchronized (sCachedRecords) {
			if (!sCachedRecords.isEmpty()) {
				cachedRecords = new Record[sCachedRecords.size()];
				// Copying and clearing under the lock lets the network sends run without holding
				// it; records that fail again are re-added, possibly after newer ones.
				sCachedRecords.toArray(cachedRecords);
				sCachedRecords.clear();
			}
		}
		
		if (cachedRecords != null) {
			for (Record record : cachedRecords) {
				if (record != null && !performReport(record.succeed, record.extraLib, record.timeCost, record.exception)) {
					synchronized (sCachedRecords) {
						sCachedRecords.add(record);
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only if agent.report returned without throwing; any Throwable, including a null
	 * agent, gives false so the caller caches the record.
	 */
	private static boolean performReport(boolean succeed, String extraLib, long timeCost, Throwable e) {
		boolean stat = false;
		try {
		StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
		// keys: 10 command, 11 result code, 17 detail, 12 time cost
		HashMap<Integer, Object> statMap = new HashMap<Integer, Object>();
		statMap.put(10, REPORT_COMMAND);
		statMap.put(11, convertResultCode(succeed, extraLib, e));
		statMap.put(17, convertDetail(succeed, extraLib, e));
		statMap.put(12, timeCost);
		agent.report(statMap);
		stat = true;
		} catch (Throwable tr){}
		return stat;
	}
	
	/**
	 * Success maps to 0, and a failure maps to the library name's String.hashCode, so one name
	 * always gives the same code. A null name on failure throws, which performReport catches.
	 */
	private static int convertResultCode(boolean succeed, String extraLib, Throwable e) {
		if (succeed) {
			return RESULT_CODE_SUCCEED;
		} else {
			return extraLib.hashCode();
		}
	}
	
	private static String convertDetail(boolean succeed, String extraLib, Throwable e) {
		if (succeed) {
			return null;
		} else {
			// Failure detail is the library name, a space and the full stack trace, or the text
			// "null" when no exception was given.
			return extraLib + " " + convertExceptionDetail(e);
		}
	}
	
	private static String convertExceptionName(Throwable e) {
		return e == null ? null : e.getClass().getSimpleName();
	}
	
	private static String convertExceptionDetail(Throwable e) {
		return e == null ? null : QZLog.getStackTraceString(e);
	}
	
	static final class Record {
		boolean succeed;
		String extraLib;
		long timeCost;
		Throwable exception;
		
		Record(boolean succeed, String extraLib, long timeCost, Throwable e) {
			this.succeed = succeed;
			this.extraLib = extraLib;
			this.timeCost = timeCost;
			this.exception = e;
		}
	}
}
