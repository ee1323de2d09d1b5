/*
 * Base Android service for push clients: each start command passes its intent to PushUtil for
 * asynchronous processing, then returns Service's default value; binding is refused by returning
 * null.
 */
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbstractPushService extends Service implements
		IPushClient {

	final public static String TAG = "AbstractPushService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushUtil.asyncProcessPushIntent(this, intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onRebornTime() {

	}

}
