/*
 * Loads and refreshes configuration for the HManager hook component. initNativeHook makes HManager
 * run its local config. registerNativeHook reads a "flag@url" setting, checks it, and when the
 * flag is 0 asks HManager to update from the url, forwarding the result map to the statistic
 * agent. The last url sent to update is kept in a static field, so the same url is not updated
 * twice in a process.
 */
package com.jalnovik.component.debug;

import android.content.Context;
import android.util.Log;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.tencent.component.utils.LogUtil;
import com.tencent.h.HManager;
import com.tencent.h.util.Callback;

import java.util.HashMap;

public class NativeH
{
	public static void initNativeHook(Context context)
	{
		HManager hManager = new HManager(context);
		hManager.runLocalConfig();
	}

	/**
	 * Set only after update is called, so a url whose update call threw is tried again on the next
	 * registration.
	 */
	private static String lasturl = null;

	public static void registerNativeHook(Context context)
	{
		try
		{
			String str = QzoneConfig.getInstance().getConfig("QZoneSetting", "NativeHook",//这边走的是H
					"0@http://cdn.example/sngapp/qzone/client/20150331145056_9282/h_config.xml#0ca6e347bd51c50f3fe00a59b0ac43e6" );

			// Splits at the first "@": the flag comes before it and the url after it, and the url
			// must be longer than 32 characters. A leading or missing "@" rejects the config.
			int index = str.indexOf("@");
			if(index<=0 || index >= str.length()){
				LogUtil.e("CrashH","config error! HConfig:" + str);
				return ;
			}
			String enable = str.substring(0, index);
			String url = str.substring(index+1);
			//参数检查
			if(enable == null
					|| enable.length() <= 0
					|| url == null
					|| url.length() <= 32)
			{
				LogUtil.e("CrashH","config error! HookConfig:" + str);
				return;
			}

			if (Integer.valueOf(enable) == 0)
			{
				HManager hManager = new HManager(context);
				// Line breaks are stripped before comparing with lasturl, so the same url with
				// embedded newlines still counts as already updated.
				url = url.replaceAll("\r\n", "").replaceAll("\n\r", "").replaceAll("\n","");
				//过滤本次update已经更新过的url,避免重复更新;
				if(url != null && !url.equals(lasturl)){
				hManager.update(url, new Callback<HashMap<Integer, Object>>() {
					@Override
					public void onCallback(HashMap<Integer, Object> data)
					{
						// The callback's map is reported, then delivered and flushed right away.
						StatisticAgent statistic = NetworkEngine.getInstance()
													.getCurrentStatisticAgent();
						statistic.report(data);
						statistic.forceDeliver();
						statistic.flush();
					}
				});
					lasturl = url;
				}
			}
			else
			{
				LogUtil.i("CrashH", "disable,HConfig:" + str);
			}
		} catch (Throwable e){
			// Any failure, including a non-numeric flag from Integer.valueOf, is only logged at
			// info level.
			LogUtil.i("CrashH","H exception:" + Log.getStackTraceString(e));
		}

	}
}
