/*
 * Task for a combined request whose mode is an int printed as a bit mask. Both constructors start
 * needMode equal to mode and the deprecated pseudoMode at 0. isFinished reports true only once
 * pseudoMode equals mode, which happens when setPseudoMode is called, or at once if mode is 0.
 * callback passes the inherited result straight to the caller's callback.
 */
package com.tencent.afc.component.lbs.entity;

import com.tencent.afc.component.lbs.LocalLocationService;
import com.tencent.afc.component.lbs.callback.LbsResultCallback;
import com.tencent.afc.component.lbs.inte.AbstractLbsTask;
import com.tencent.afc.component.lbs.inte.NetReqCallback;

/**
 * 组合请求任务体，请注意，与批量区分开来
 * 
 */
public class CombineLbsTask extends AbstractLbsTask {

	private int mode;
	@Deprecated
	private int pseudoMode;
	private int needMode;

	// 业务方自己设定的时间戳
	private long customeTime=0l;

	public CombineLbsTask(int transId, int priority, boolean highPriority,
			int mode, GpsInfoObj current, LbsResultCallback callback,
			NetReqCallback netCallback) {
		super(transId, priority, highPriority, callback,
				0, netCallback);

		// This constructor stores the coordinate in the inherited xyGps field, while the other one
		// passes a LocalLocationResult to a different superclass constructor.
		this.xyGps = current;
		this.mode = mode;
		pseudoMode = 0;
		needMode = mode;

	}

	public CombineLbsTask(int transId, int priority, boolean highPriority,
			int mode,LocalLocationService.LocalLocationResult currentLcation,
			LbsResultCallback callback, NetReqCallback netCallback) {
		super(transId, priority, highPriority, callback,
				currentLcation,0, netCallback);
		this.mode = mode;
		pseudoMode = 0;
		needMode = mode;

	}

	@Override
	public String toString() {
		// All three values print in binary, for example mode 5 prints as 101.
		return super.toString() + " ,mode:" + Integer.toBinaryString(mode)
				+ " , pseudoMode:" + Integer.toBinaryString(pseudoMode)
				+ " ,needMode:" + Integer.toBinaryString(needMode);
	}

	public boolean isFinished() {
		return pseudoMode == mode;
	}

	/** 业务方自定义时间 **/
	public void setCustomeTime(long customeTime) {
		this.customeTime = customeTime;
	}

	public long getCustomeTime() {
		return customeTime;
	}

	@Override
	public void callback() {
		// Passes result without a type check, and a CombineResultCallback turns any
		// non-CombineLbsResult into null.
		callback.onRequestFinished(this.result);
	}

	public int getMode() {
		return mode;
	}

	@Deprecated
	public int getPseudoMode() {
		return pseudoMode;
	}

	@Deprecated
	public void setPseudoMode(int pseudoMode) {
		this.pseudoMode = pseudoMode;
	}

	public int getNeedMode() {
		return needMode;
	}

	public void setNeedMode(int needMode) {
		this.needMode = needMode;
	}

	/**
	 * needMode is left unchanged here, and isFinished then compares against the new mode.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

}
