/*
 * A service whose onCreate logs and asks the browser proxy's service interface to load the browser
 * module dex. Because the load is in onCreate, it runs once each time the service is created, not
 * on each start request. Binding is refused by returning null.
 */
package com.jalnovik.component.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class WebProcessService extends Service 
{
	public WebProcessService()
    {
		Zygote.class.getName();
    }

	public IBinder onBind(Intent intent)
    {
	    return null;
    }

	public void onCreate()
	{
		super.onCreate();
		QZLog.i("WebProcessService", "Process start");
		// This call runs on the main thread, because the system calls Service.onCreate there.
		QzoneBrowserProxy.INSTANCE.getServiceInterface().loadBrowserModuleDex();
	}

	public void onDestroy()
	{
		super.onDestroy();
		QZLog.i("WebProcessService", "Process Destroy");
	}
}
