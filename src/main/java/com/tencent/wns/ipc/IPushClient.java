package com.tencent.wns.ipc;

import android.os.HandlerThread;

import com.tencent.base.Global;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.PushData;

public interface IPushClient {
	/**
	 * Use "wns.push.to.XXXX" as the push notify action intent. "XXXX" is the package of your app.
	 */
	final public static String PUSH_ACTION = String.format("wns.push.to.%s", Global.getPackageName2());

	/**
	 * Callback method for notification.
	 */
	public boolean onPushReceived(PushData[] notifyPack);

	public WnsClient getWnsClient();

	public HandlerThread getPushHandleThread();
	
	/**
	 * Callback method for reporting.
	 */	
	public boolean report(String subTypeA, String subTypeB, String errorMsg);
	
	/**
	 * Callback method for the WNS timer.
	 */
	public void onWnsTimer(String tag,
			boolean isInLongInterval);

	/**
	 * Callback method for restarting the application.
	 */
	public void onRebornTime();
}
