/*
 * Holds the state of one location request as it moves from local positioning through a network
 * request to the caller's callback. A task is built with its ids, flags and two callbacks. The
 * local positioning result can be passed in or set later, and the result is filled in with
 * setResult. onNetworkReqFinished hands the task to the network callback, and callback() gives the
 * caller whatever result has been set. The GPS, cell, Wi-Fi and accuracy getters read from the
 * local result and yield null or 0 when it is absent.
 */
package com.tencent.afc.component.lbs.inte;

import com.tencent.afc.component.lbs.LocalLocationService;
import com.tencent.afc.component.lbs.callback.LbsResultCallback;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.log.LbsLog;
import com.tencent.afc.component.lbs.result.LbsResult;

import dalvik.system.Zygote;

import java.util.List;

/** 抽象的一个任务对象
 *
 */
public abstract class AbstractLbsTask {
	//任务唯一编号
	protected int taskId;
	//任务类型
	protected int type;
	//应用编号
	protected int appid;
	//是不是强制刷新
	protected boolean forceRefresh;
	//输入的经纬度(优先于本地定位结果)
	protected GpsInfoObj xyGps;
	//结果的回调
	protected LbsResultCallback callback;
	//结果对象
	protected LbsResult result;
	//网络请求结束时的回调
	protected NetReqCallback netReqCallback;
	//本地定位结果对象
	protected LocalLocationService.LocalLocationResult localResult;
	//使用的时间
	protected int usedTime;

	/** 三种类型的任务 */
	public static final int TASK_TYPE_COMBINE = 0;
	public static final int TASK_TYPE_POILIST = 1;
	public static final int TASK_TYPE_BATCHEGEO = 2;

	/**
	 * One-line debug text; xyGps prints as null when unset, and localResult and result are not
	 * included.
	 */
	public String toString() {
		return "taskId :" + taskId + " ,type:" + type + " ,appid:" + appid +
				" ,forceRefresh:" + forceRefresh + " ,xyGps:" + (xyGps == null ? null : xyGps.toString()) +
				" ,usedTime:" + usedTime;
	}

	/** 必须知道taskId，type，appid，forceRefresh,callback,netReqCallback,而result需要在合适的时机塞入 */
	protected AbstractLbsTask(int taskId, int appid,
							boolean forceRefresh, LbsResultCallback callback,
							int type, NetReqCallback netReqCallback) {
		Zygote.class.getName();
		// This form leaves localResult null, so getCell, getCellList, getWifiList and the local
		// branch of getGps return null and getAccuracy returns 0 until setLocalResult is called.
		this.taskId = taskId;
		this.appid = appid;
		this.forceRefresh = forceRefresh;
		this.callback = callback;
		this.type = type;
		this.netReqCallback = netReqCallback;
	}

	/**
	 * Same as the other constructor but takes the local positioning result up front.
	 */
	protected AbstractLbsTask(int taskId, int appid,
							boolean forceRefresh, LbsResultCallback callback, LocalLocationService.LocalLocationResult lr,
							int type, NetReqCallback netReqCallback) {
		Zygote.class.getName();
		this.taskId = taskId;
		this.appid = appid;
		this.forceRefresh = forceRefresh;
		this.callback = callback;
		this.localResult = lr;
		this.type = type;
		this.netReqCallback = netReqCallback;
	}

	/** 当网络请求完成后调用 */
	public void onNetworkReqFinished() {
		// With no network callback, the finish notice is dropped without any error.
		if(netReqCallback != null)
			netReqCallback.onNetworkReqFinished(this);
	}

	/** 获取本地定位的主基站信息 */
	public LbsData2.CellInfoObj getCell() {
		return localResult != null ? localResult.getMainCell() : null;
	}

	/** 获取本地定位的Cell列表 */
	public List<LbsData2.CellInfoObj> getCellList() {
		return localResult != null ? localResult.getCellList() : null;
	}

	/** 获取本地定位的Wifi列表 */
	public List<LbsData2.WifiInfoObj> getWifiList() {
		return localResult != null ? localResult.getWifiList() : null;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/** 执行实际的回调 */
	public void callback() {
		// A missing callback skips delivery. Any Throwable from the caller's handler is logged and
		// swallowed, so it never reaches the thread running the task. result is still null if
		// setResult was never called.
		if(callback != null)
			try {
				callback.onRequestFinished(result);
			} catch (Throwable t) {
				LbsLog.e("LbsTask", "exception when callback!", t);
			}
	}

	public LbsResultCallback getCallback() {
		return callback;
	}

	public void setCallback(LbsResultCallback callback) {
		this.callback = callback;
	}

	public LbsResult getResult() {
		return result;
	}

	public void setResult(LbsResult result) {
		this.result = result;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public GpsInfoObj getGps() {
		// A supplied coordinate wins over the local fix: with xyGps set and a local result
		// present, xyGps is returned and the local GPS is ignored.
		return xyGps != null ? xyGps : (localResult != null) ? localResult.getGps() : null;
	}

	public float getAccuracy() {
		// Returns 0 when there is no local result, the same value as a reported accuracy of 0.
		return localResult != null ? localResult.getAccuracy() : 0;
	}

	public GpsInfoObj getXyGps() {
		return xyGps;
	}

	public void setXyGps(GpsInfoObj xyGps) {
		this.xyGps = xyGps;
	}

	public int getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}

	public NetReqCallback getNetReqCallback() {
		return netReqCallback;
	}

	public void setNetReqCallback(NetReqCallback netReqCallback) {
		this.netReqCallback = netReqCallback;
	}

	public LocalLocationService.LocalLocationResult getLocalResult() {
		return localResult;
	}

	public void setLocalResult(LocalLocationService.LocalLocationResult localResult) {
		this.localResult = localResult;
	}
}
