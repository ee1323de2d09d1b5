/*
 * Stops and restarts the WNS client service in order to free it, but gives up while the request
 * engine still has an outbox request running. The singleton keeps the application context. excute
 * stops the service and kills it. It then either cancels, which notifies NetworkEngine that the
 * app is in the foreground, or starts the service again and kills the process whose pid the client
 * reports. excuteMySelf runs the same sequence without the foreground check. Both block the
 * calling thread through Thread.sleep for 2.5 to 3 seconds, plus the time the service calls take.
 */
package com.jalnovik.component.wns.suicide;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;

import com.jalnovik.app.QZoneApplication;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.ApplicationManager;

import dalvik.system.Zygote;

import java.util.List;

public class SuicideAgent {
	private PendingIntent mTriggerIntent;

	private Context mContext;

	private int mWnsPid;

	public static String TAG = "SuicideAgent";

	/**
	 * Milliseconds to wait after killService before the foreground check or the restart.
	 */
	public static int DELAY_TIME = 2000;

	public static int REBORN_TIME = 5000;
	
	public static SuicideAgent instance = null;
	
	public static int REBORN_INTENT_REQ_CODE = 0;
	
	/**
	 * Creates the instance lazily. The second null check inside the lock stops two threads that
	 * both saw null from each building an agent.
	 */
	public static SuicideAgent getInstance() {
		if(instance == null) {
			synchronized (SuicideAgent.class) {
				if(instance == null) {
					instance = new SuicideAgent();
				}
			}
		}
		return instance;
	}

	private SuicideAgent() {
		Zygote.class.getName();
		mContext = Qzone.getContext();
	}
	
	public void setWnsPid(int pid) {
		mWnsPid = pid;
	}

	public void excute() {
		// A running outbox request means the service is still in use, so nothing is stopped or
		// killed.
		boolean hasTask = RequestEngine.getInstance().hasRunningOutbox();
		
		if (hasTask) {
			QZLog.i(TAG, "Suicide cancel,has task:" + !hasTask);
			return;
		}

		QZLog.i(TAG, "Suicide begin");
		String pkg = Qzone.getPackageName();
		try {
			WnsClientInn.getInstance().getWnsClient().stopService(false, false);
			// Gives the stop request half a second before the service is killed outright.
			Thread.sleep(500);
			WnsClientInn.getInstance().getWnsClient().killService();
			
			Thread.sleep(DELAY_TIME);
			
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first entry is read, which is the task currently in front.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
			
			// Keep the service alive when this app is in front and the screen is not locked
			if(tasks != null &&
					tasks.get(0).topActivity.getPackageName().equals(pkg) &&
					!QZoneApplication.status.isScreenLocked()) {
				QZLog.i(TAG, "Suicide cancel,Top app:" + tasks.get(0).topActivity.getPackageName() + ",LockScren:" + QZoneApplication.status.isScreenLocked());
				cancel();
			} else {
				// Starts the service again and waits 500 ms so it can report a pid. Then it kills
				// that process through ApplicationManager.
				WnsClientInn.getInstance().getWnsClient().startService();
				Thread.sleep(500);
				int pidToKill = WnsClientInn.getInstance().getWnsClient().getServicePid();
				ApplicationManager.getInstance(mContext).killAll(new int[] { pidToKill });
			}
		} catch (InterruptedException e) {
			QZLog.e("SuicideAgent", e.getMessage());
		} catch (Exception e) {
			QZLog.e("SuicideAgent", e.getMessage());
		}
		
	}
	
	public void excuteMySelf() {
		boolean hasTask = RequestEngine.getInstance().hasRunningOutbox();
		if (hasTask) {
			QZLog.i(TAG, "Suicide cancel,has task:" + !hasTask);
			return;
		}

		try {
			WnsClientInn.getInstance().getWnsClient().stopService(false, false);
			Thread.sleep(500);
			WnsClientInn.getInstance().getWnsClient().killService();
			Thread.sleep(DELAY_TIME);
			
			WnsClientInn.getInstance().getWnsClient().startService();
			
			Thread.sleep(500);
			int pidToKill = WnsClientInn.getInstance().getWnsClient().getServicePid();
			ApplicationManager.getInstance(mContext).killAll(new int[] { pidToKill });
		} catch (InterruptedException e) {
			QZLog.e("SuicideAgent", e.getMessage());
		}
		
	}
	
	/**
	 * Cancelling only reports a foreground entry to NetworkEngine.
	 */
	public void cancel() {
		NetworkEngine.getInstance().onApplicationEnterForeground();
	}
}
