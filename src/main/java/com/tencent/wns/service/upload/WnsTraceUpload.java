package com.tencent.wns.service.upload;

import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;

import java.io.File;

/**
 * Runnable that collects the log file for a time window and uploads it on the shared WNS thread
 * pool; the result goes to the listener, if any.
 */
public class WnsTraceUpload implements Runnable {
	final static private String TAG = "TraceSender";
	private long uin = 999;
	private String serverUrl;
	private String backupServerUrl;
	private long startTime = -1;
	private long endTime = -1;
	private int level = -1;
	private String title;
	private String content;
	private long batchid = 0;
	private String attachInfo;
	private UploadCallback listener;
	private String category;

    /**
     * 
     * @param uin  飞跃账号 
     * @param startTime 开始时间, <= 0 时取结束时间前一天
     * @param endTime  结束时间, <= 0 时取当前时间
     * @param level Log等级
     * @param serverUrl 发送地址 
     */
	public static void send(long uin, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, long batchid, String attach_info) {
		WnsTraceUpload up = new WnsTraceUpload(uin, serverUrl, backupServerUrl, startTime, endTime, level, batchid, attach_info);
		up.start();
	}

	/**
	 * 
	 * @param uin  飞跃账号 
	 * @param serverUrl 发送地址 
	 * @param backupServerUrl 备用地址 
	 * @param startTime 开始时间, <= 0 时取结束时间前一天
	 * @param endTime 结束时间, <= 0 时取当前时间
	 * @param level Log等级
	 * @param title 标题
	 * @param content Bug 描述
	 * @param reserve1 
	 * @param category LogCatagory
	 * @param listener Send Result 时回调
	 */
	public static void send(long uin, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, String title, String content, int reserve1,
			String category, long batchid, String attach_info, UploadCallback listener) {
		WnsTraceUpload up = new WnsTraceUpload(uin, serverUrl, backupServerUrl, startTime, endTime, level, title, content, reserve1, category, batchid, attach_info,
				listener);
		up.start();
	}

	public WnsTraceUpload(long uin, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, long batchid, String attach_info) {
		super();
		this.uin = uin;
		this.serverUrl = serverUrl;
		this.backupServerUrl = backupServerUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
		this.batchid = batchid;
		this.attachInfo = attach_info;
		checkTimespan();

	}

	public WnsTraceUpload(long uin, String serverUrl, String backupServerUrl, long startTime, long endTime, int level, String title, String content, int reserve1,
			String category, long batchid, String attach_info, UploadCallback listener) {
		super();
		this.uin = uin;
		this.serverUrl = serverUrl;
		this.backupServerUrl = backupServerUrl;

		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;

		this.title = title;
		this.content = content;
		this.listener = listener;
		this.category = category;
		this.batchid = batchid;
		this.attachInfo = attach_info;

		checkTimespan();

	}

	/**
	 * Normalises the window once, at construction: bounds are swapped if end is set and reversed, then a
	 * non-positive end becomes now and a non-positive start becomes end minus one day (86,400,000
	 * ms). Setters called later bypass this.
	 */
	private void checkTimespan() {
		// 检查时间
		if (endTime > 0 && startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		if (endTime > System.currentTimeMillis()) {

		}
		if (endTime <= 0) {
			endTime = System.currentTimeMillis();
		}
		if (startTime <= 0) {
			// The one-day default is derived from the already-fixed end time, so both bounds
			// defaulting gives the 24 hours up to now.
			startTime = endTime - 1000 * 60 * 60 * 24;
		}
	}

	/**
	 * Returns at once; the upload runs on a pool thread and the listener is called from that
	 * thread, not the caller's.
	 */
	public void start() {
		WnsThreadPool.getInstance().execute(this);
	}

	@Override
	public void run() {

		WnsLog.i(TAG, "BEGIN TraceUpload of " + getUin() + " with SERVER = " + serverUrl);

		// The tracer takes an end time and a span rather than two bounds; abs() keeps the span
		// positive even if setters left start after end.
		File file = WnsTracer.prepareReportLogFileByTime(getEndTime(), Math.abs(getEndTime() - getStartTime()));

		// The end time is printed first, so the "from" slot shows the later bound.
		WnsLog.i(TAG, String.format("Upload LogTime from [%s] to [%s]", WnsTracer.printTimeStr(endTime), WnsTracer.printTimeStr(startTime)));

		// A missing or empty log file still reports failure through the listener, so callers
		// always get one onComplete call.
		if (file != null && file.exists() && file.length() != 0) {

			boolean bSuc = WnsUploader.uploadFile(uin, getServerUrl(), file, title, content, category, getBackupServerUrl(), batchid, attachInfo);

			if (listener != null) {
				listener.onComplete(bSuc);
			}

		} else {
			WnsLog.e(TAG, "END TraceUpload of " + getUin() + " With File Error : " + file);

			if (listener != null) {
				listener.onComplete(false);
			}
		}

	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * @return the backupServerUrl
	 */
	public String getBackupServerUrl() {
		return backupServerUrl;
	}

	/**
	 * @param backupServerUrl
	 *            the backupServerUrl to set
	 */
	public void setBackupServerUrl(String backupServerUrl) {
		this.backupServerUrl = backupServerUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the batchid
	 */
	public long getBatchid() {
		return batchid;
	}

	/**
	 * @param batchid
	 *            the batchid to set
	 */
	public void setBatchid(long batchid) {
		this.batchid = batchid;
	}

	/**
	 * @return the attachInfo
	 */
	public String getAttachInfo() {
		return attachInfo;
	}

	/**
	 * @param attachInfo
	 *            the attachInfo to set
	 */
	public void setAttachInfo(String attachInfo) {
		this.attachInfo = attachInfo;
	}

}
