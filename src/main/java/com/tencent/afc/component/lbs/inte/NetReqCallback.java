/*
 * Called with the task itself when that task's network request ends.
 */
package com.tencent.afc.component.lbs.inte;

/** 网络请求结束后的回调接口 */
public interface NetReqCallback {
	public void onNetworkReqFinished(AbstractLbsTask lbsTask);
}
