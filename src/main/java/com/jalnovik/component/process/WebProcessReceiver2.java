/*
 * Works like WebProcessReceiver but starts WebProcessService2 instead. It logs under the tag
 * "WebProcessReceiver".
 */
package com.jalnovik.component.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class WebProcessReceiver2 extends BroadcastReceiver 
{
	public WebProcessReceiver2()
    {
		Zygote.class.getName();
    }

	public void onReceive(Context context, Intent intent)
	{
		QZLog.d("WebProcessReceiver", "onReceive");
		context.startService(new Intent(context, WebProcessService2.class));
	}
}
