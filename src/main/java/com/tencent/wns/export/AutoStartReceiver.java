/*
 * Turns system broadcasts such as boot, connectivity, package, user-present and Wi-Fi state
 * changes into a numeric scene code, then starts EmptyService in this app with that code as the
 * PARAM_SCENE extra.
 */
package com.tencent.wns.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.wns.debug.WnsLog;

public class AutoStartReceiver extends BroadcastReceiver {
	private static final String TAG = "AutoStartReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays -2 when the intent is null, has no action, or carries an action not matched below;
		// the service is still started in those cases.
		int scene = -2;
		if (intent != null) {
			String action = intent.getAction();
			WnsLog.i(TAG, "recv broadcast " + action);
			if(!TextUtils.isEmpty(action)){
				if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
					scene = 4;
				}
				else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					scene = 5;
				}
				else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
					scene = 6;
				}
				else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					scene = 7;
				}
				else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
					scene = 8;
				}
				else if (action.equals(Intent.ACTION_USER_PRESENT)) {
					scene = 10;
				}
				else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
					scene = 9;
				}
			}
		}
		startEmptyService(context, scene);
	}
	
	/**
	 * 启动空Service，通过PARAM_SCENE把启动场景传递过去
	 * @param context
	 * @param scene 启动的场景
	 */
	private void startEmptyService(Context context, int scene) {
		// Uses an explicit class name inside this app's own package, so only EmptyService receives
		// the start request.
		Intent service = new Intent();
		service.setClassName(context.getPackageName(), EmptyService.class.getName());
		service.putExtra(EmptyService.PARAM_SCENE, scene);
		context.startService(service);
	}

}
