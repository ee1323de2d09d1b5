/*
 * Task that carries a list of coordinates for one batch reverse-geocode request. It is built on
 * AbstractLbsTask and passes the constant 2 as the fifth superclass argument, where CombineLbsTask
 * passes 0.
 */
package com.tencent.afc.component.lbs.entity;

import com.tencent.afc.component.lbs.callback.LbsResultCallback;
import com.tencent.afc.component.lbs.inte.AbstractLbsTask;
import com.tencent.afc.component.lbs.inte.NetReqCallback;

import java.util.List;

/**
 * 
 * 批量反向地理编码请求任务体
 * 
 */

public class BatchGeoLbsTask extends AbstractLbsTask {
	private List<GpsInfoObj> gpsList;

	public BatchGeoLbsTask(int id, int priority, boolean highPriority,
			LbsResultCallback callback, List<GpsInfoObj> gpsList,
			NetReqCallback netCallback) {
		super(id, priority, highPriority, callback, 2,
				netCallback);
		// The list reference is stored as given, so later changes the caller makes to it show up
		// in the task.
		this.gpsList = gpsList;
	}

	@Override
	public String toString() {
		// Prints null instead of a size when no list is set, so logging a task without a list does
		// not throw.
		return super.toString() + " ,gpsList.size():"
				+ (gpsList == null ? null : gpsList.size());
	}

	public List<GpsInfoObj> getGpsList() {
		return gpsList;
	}

	public void setGpsList(List<GpsInfoObj> gpsList) {
		this.gpsList = gpsList;
	}

}
