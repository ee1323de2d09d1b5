/*
 * Keeps a single process-wide reporter that forwards location result codes to a registered
 * LbsReportHandler, letting code 1000002 through at most once per hour and every other code at
 * once.
 */
package com.tencent.afc.component.lbs;

import dalvik.system.Zygote;

/**
 * 数据上报控制
 */
public class LbsReportManager {

	private static volatile LbsReportManager instance = null;
	
	private static final byte[] lock = new byte[0];

	private LbsReportHandler handler;

	private long lastReportTime = 0l;

	/**
	 * @return LbsReportManager
	 */
	public static LbsReportManager getInstance() {
		// Double-checked locking: the volatile field lets the unlocked read see a finished object,
		// and the inner check stops a second instance being built.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new LbsReportManager();
				}
			}
		}
		return instance;
	}

	private LbsReportManager(){
		Zygote.class.getName();
	}

	/**
	 * setLbsReportHandler.<br>
	 * @param handler LbsReportHandler
	 */
	public void setLbsReportHandler(LbsReportHandler handler) {
		this.handler = handler;
	}

	/**
	 * reportLocationResult.<br>
	 * @param resultCode int
	 */
	public void reportLocationResult(int resultCode) {
		if (1000002 == resultCode) {
			// rate control: 1 hours require at most.
			if (System.currentTimeMillis() - lastReportTime >= 3600 * 1000l) {
				notifyHandler(resultCode);
				// Starting at 0, lastReportTime lets the first 1000002 pass; the window restarts
				// even when no handler is set.
				lastReportTime = System.currentTimeMillis();
			}
		} else {
			notifyHandler(resultCode);
		}
	}

	private void notifyHandler(int resultCode) {
		if (null != handler) {
			handler.reportLocationResult(resultCode);
		}
	}

	/**
	 * 上报数据结果监听.<br>
	 */
	public interface LbsReportHandler {
		/**
		 * 上报结果回调接口.<br>
		 * @param resultCode 错误码
		 */
		void reportLocationResult(int resultCode);
	}
}
