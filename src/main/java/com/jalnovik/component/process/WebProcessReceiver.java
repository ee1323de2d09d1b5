/*
 * For any broadcast, whatever its action, this receiver logs and starts WebProcessService, whose
 * onCreate loads the browser module dex.
 */
package com.jalnovik.component.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class WebProcessReceiver extends BroadcastReceiver 
{
	public WebProcessReceiver()
    {
		Zygote.class.getName();
    }

	public void onReceive(Context context, Intent intent)
	{
		QZLog.d("WebProcessReceiver", "onReceive");
		context.startService(new Intent(context, WebProcessService.class));
	}
}
