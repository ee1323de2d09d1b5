/*
 * Sends the network request for a task and returns a boolean outcome.
 */
package com.tencent.afc.component.lbs.inte;

/** 发送任务网络请求的接口 */
public interface NetworkSendInte {
	public boolean sendNetworkRequest(AbstractLbsTask task);
}
