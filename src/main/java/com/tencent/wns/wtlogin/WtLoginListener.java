/*
 * Narrows the generic completion callback to login types by casting, so it must only listen to
 * WtLoginTask, or the casts throw ClassCastException.
 */
package com.tencent.wns.wtlogin;

/**
 * 登录相关监听器
 * 
 */
public abstract class WtLoginListener implements WtBaseListener {

	@Override
	public void onTaskComplete(WtBaseTask task, WtBaseResult result) {
		this.onWtLoginComplete((WtLoginTask) task, (WtLoginResult) result);
	}

	/**
	 * 登录结果回调
	 * 
	 * @param task
	 * @param result
	 */
	public abstract void onWtLoginComplete(WtLoginTask task, WtLoginResult result);
}
