/*
 * Android bound service that hands every client the process-wide LbsBinder, while its lifecycle
 * overrides only log and defer to the framework. init must run before the first bind, because it
 * stores the configuration and the network sender that the binder's constructor reads.
 */
package com.tencent.afc.component.lbs.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.inte.LbsConfigInte;
import com.tencent.afc.component.lbs.inte.NetworkSendInte;
import com.tencent.afc.component.lbs.log.LbsLog;

public class LbsRealService extends Service {

	@Override
	public void onCreate() {
		LbsLog.w("LbsRealService", "Lbs Service onCreate~~~");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LbsLog.w("LbsRealService", "Lbs Service onStart~~~");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		LbsLog.w("LbsRealService", "Lbs Service onDestroy~~~");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LbsLog.w("LbsRealService", "Lbs Service onUnbind~~~");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LbsLog.w("LbsRealService", "Lbs Service Binded");
		// Every bind returns the same singleton, so all clients share one service instance and one
		// observer list.
		return LbsBinder.getInstance(this);
	}
	
	public static void init(LbsConfigInte config, NetworkSendInte sender){
		LbsLog.w("LbsRealService", "Lbs Service init");
		LbsConfig.setConfig(config);
		LbsBinder.netSender = sender;
	}

}
