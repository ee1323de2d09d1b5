/*
 * Narrows the generic completion callback to state-pass types by casting, so it must only listen
 * to WtStatePassTask, or the casts throw ClassCastException.
 */
package com.tencent.wns.wtlogin;

/**
 * 状态查询是否通过
 * 
 */
public abstract class WtStatePassListener implements WtBaseListener {

	@Override
	public void onTaskComplete(WtBaseTask task, WtBaseResult result) {
		this.onWtStatePassComplete((WtStatePassTask) task, (WtStatePassResult) result);
	}

	/**
	 * 状态返回回调
	 * 
	 * @param task
	 * @param result
	 */
	public abstract void onWtStatePassComplete(WtStatePassTask task, WtStatePassResult result);
}
