/*
 * Decides on and schedules heartbeats through one shared manager: sendHeartbeat asks the current
 * strategy whether the scene may send, then posts a Heartbeat to the front of the caller's handler
 * queue. In the background a wake lock is taken first, and its sequence number travels with the
 * runnable. The runnable releases that lock after it sends the session heartbeat and, if the
 * strategy asks for it, restarts WnsAlarm. The strategy is read again inside run, so changing it
 * between posting and running changes the reset decision.
 */
package com.tencent.wns.heartbeat;

import android.os.Handler;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsAlarm;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.SessionManager;

public class HeartbeatManager {

	public final static String TAG = "HeartbeatManager";
	
	private static HeartbeatManager instance = new HeartbeatManager();
	
	private HeartbeatStrategy strategy;

	public HeartbeatManager() {
		strategy = StrategyFactory.getDefaultHeartbeatStrategy();
	}

	public static HeartbeatManager getInstance() {
		return instance;
	}

	public void setStrategy(HeartbeatStrategy strategy) {
		this.strategy = strategy;
	}

	public boolean sendHeartbeat(byte scene, Handler handler, AbstractBizServant servant) {
		// The constructor installs the default strategy, so this is null only after
		// setStrategy(null).
		if (strategy == null) {
			throw new IllegalStateException("must set strategy  first");
		}
		if (strategy.canSendHB(scene)) {
			return sendHB(scene, handler, servant);
		} else {
			WnsLog.i(TAG, "cant't send heartbeat scene=" + scene + ", strategy=" + strategy);
		}
		return false;
	}

	private boolean sendHB(final byte scene, Handler handler, AbstractBizServant servant) {
		//加入WakeLock
		int seq = -1;
		if (!WnsGlobal.isForeground()) {
			seq = WakeLockManager.getInstance().acquire(Global.getApplicationContext2());
		}
		int s = seq;
		Heartbeat b = new Heartbeat(scene, servant, s);
		// Posting to the front makes the heartbeat run ahead of other pending messages; the
		// returned true reports only that the strategy allowed the scene.
		handler.postAtFrontOfQueue(b);
		return true;
	}
	
	private void resetHBPeriod() {
		WnsLog.w(TAG, "reset heartbeat period");
		WnsAlarm.start();
	}

    public class Heartbeat implements Runnable {
        byte scene = 3;
    	AbstractBizServant bizServant;
		
		//WakeLockManager加锁序列号
		int iWakeLockID;

		public Heartbeat(byte scene, AbstractBizServant servant, int s) {
			this.scene = scene;
			this.bizServant = servant;
			iWakeLockID = s;
		}

		public void run() {
			bizServant.ensureB2Login();

			SessionManager.Instance().sendHeartBeat(bizServant.getAccountUin(), scene);

			if (strategy.enableResetHBPeriod(this.scene)) {
				resetHBPeriod();
			}
			
			WakeLockManager.getInstance().release(iWakeLockID);
		}
    }
}
