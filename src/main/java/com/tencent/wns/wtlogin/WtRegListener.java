/*
 * Narrows the generic completion callback to registration types by casting, so it must only listen
 * to WtRegTask, or the casts throw ClassCastException.
 */
package com.tencent.wns.wtlogin;

/**
 * 注册相关监听器
 * 
 * 
 */
public abstract class WtRegListener implements WtBaseListener {

	@Override
	public void onTaskComplete(WtBaseTask task, WtBaseResult result) {
		this.onWtRegisterComplete((WtRegTask) task, (WtRegResult) result);
	}

	/**
	 * 注册结果回调
	 * 
	 * @param task
	 * @param result
	 */
	public abstract void onWtRegisterComplete(WtRegTask task, WtRegResult result);
}
