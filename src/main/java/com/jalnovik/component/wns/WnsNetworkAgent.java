/*
 * Drives the network service client. start hands startWns to a light thread pool; startWns
 * attaches an observer, starts the service with a callback that records the init state, sets the
 * guest command parameter and starts the daemon. Every client call goes through WnsClientInn, and
 * every event raised by the observer or the start callback reaches NetworkEngine's observers
 * through notify. Pushes arrive through onRecivePush, which checks login and then fans out to the
 * listener set.
 */
package com.jalnovik.component.wns;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.syteria.R;
import com.jalnovik.app.QZoneApplication;
import com.jalnovik.app.QzoneExit;
import com.jalnovik.component.checkapp.CheckAppValid;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.uniform.ReportProxy;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.wns.env.WnsSwitchEnviromentAgent;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.push.PushListener;
import com.jalnovik.component.wns.push.PushService;
import com.jalnovik.component.wns.suicide.SuicideAgent;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.os.Native;
import com.tencent.component.debug.PerfTracer;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.ToastUtils;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.wns.client.WnsObserver;
import com.tencent.wns.client.WnsServiceHost;

import java.util.HashSet;
import java.util.Map;

/**
 * 特别说明：本类主要用来Wns接口方法<br>
 * 管理Wns基本数据
 *
 */
public class WnsNetworkAgent implements NetworkAgent {

	private static final String TAG = "WnsNetworkAgent";

	private static WnsNetworkAgent mWnsNetworkAgent = null;

	/**
	 * Read and cleared by the next onApplicationEnterBackground, which then exits the app instead
	 * of entering background mode.
	 */
	public static boolean needKillSelf = false;

	/**
	 * A HashSet, so adding the same listener twice keeps one entry; a null may be stored but is
	 * skipped during dispatch.
	 */
	private HashSet<PushListener> mPushListeners = new HashSet<PushListener>();
	public static final String EXTEND_SUICIDE_REST_TIME = "suicide.time.startup";

	private boolean hasStartWns = false;
	
	/**
	 * Written only by the service-start callback in startWns: true on Success, false on any other
	 * result.
	 */
	private volatile boolean mIsInit=false;//wns是否启动完毕
	
	private WnsObserver mWnsObserver = new WnsObserver() {

		// Only codes 562 and 580 reach the app event notifier, as events 3 and 4 (the latter with
		// the message); other codes are only logged.
		@Override
		public void onInternalError(int errorCode, String errorMessage) {
			QZLog.e(TAG, "errCode:" + errorCode);
			if (errorCode == 562) {
				QZoneApplication.eventNotifier.dispatchEvent(3);
			} else if (errorCode == 580){
				QZoneApplication.eventNotifier.dispatchEvent(4, errorMessage);
			}
		}

		@Override
		public void onServerLoginFailed(long uin, int errCode, String errMsg) {
			QZLog.e(TAG, "onServerLoginFailed [uin:" + uin + ",errCode:" + errCode + "]");
			// Code 1903 first bumps the safe-mode login-failure count and then falls through, so
			// it too notifies event 11 with the code, like 1, 2, 16, 1061, 1904, 1906 and 1907;
			// any other code is only logged.
			switch (errCode) {
			case 1903:
				SafeModeManagerClient.getInstance().loginFailInc();
			case 1:
			case 2:
			case 16:
			case 1061:
			case 1904:
			case 1906:
			case 1907:
				WnsNetworkAgent.this.notify(11, errCode);
				break;
			}
		}

		@Override
		public void onServerLoginSucc(long uin, int expires) {
			SafeModeManagerClient.getInstance().loginSucc();
		}

		@Override
		public void onAuthFailed(String nameAccount, int errCode) {
			QZLog.e(TAG, "onAuthFailed [nameAccount:" + nameAccount + ",errCode:" + errCode + "]");
			if (errCode == 1 || errCode == 15) {
				WnsNetworkAgent.this.notify(11, errCode);
			}
		}

		@Override
		public void onExpVersionLimit(int errCode, String title, String msg) {
			// For 1915 the app validity check is turned off before observers get event 19 with the
			// title and message.
			if (errCode == 1915) {
				CheckAppValid.setCheckEnabled(false);
				QZLog.e(TAG, "no permission access beta version,code:" + errCode + ",message:" + title + ",url:" + msg);
				WnsNetworkAgent.this.notify(19, title, msg);
			}
		}

		@Override
		public void onServiceConnected(long uin) {
		}

		@Override
		public void onSuicideTime(int time) {
			QZLog.i(TAG, "start suicide");
			SuicideAgent.getInstance().excute();
		}

		@Override
		public void onWnsHeartbeat(int errCode, long errTime) {
			boolean success = errCode == 0 ? true : false;
			QZLog.i(TAG, "onHeartBeatResult:" + success);
			WnsNetworkAgent.this.notify(18, success);
		}

		@Override
		public void onServerStateUpdate(int oldStatus, int newStatus) {
			QZLog.i(TAG, "onServerStateUpdate[state: " + newStatus + "]");
			// Observers get event 14 with the new status first and the old one second, each mapped
			// to ConnectionStatus.
			WnsNetworkAgent.this.notify(14, ChangeConnectStatus(newStatus), ChangeConnectStatus(oldStatus));
		}

		@Override
		public void onOtherEvent(Message msg) {
			
		}

		@Override
		public void onConfigUpdate(Map<String, Map<String, Object>> configs) {
			if (QZLog.isDebug())
				QZLog.i(TAG, "WNS配置更新 onConfigUpdate");
			QzoneConfig.getInstance().updateConfig(configs);
			SafeModeManagerClient.getInstance().updateCfg(configs);
		}

		@Override
		public void onlineStateUpdate() {

		}

		/**
		 * 状态转换
		 */
		private ConnectionStatus ChangeConnectStatus(int i) {
			// Maps 0, 1 and 2 to DISCONNECT, CONNECTTING and CONNECTED; any other value keeps the
			// CONNECTED default, so 5 yields CONNECTED.
			ConnectionStatus status = ConnectionStatus.CONNECTED;
			switch (i) {
			case 0:
				status = ConnectionStatus.DISCONNECT;
				break;
			case 1:
				status = ConnectionStatus.CONNECTTING;
				break;
			case 2:
				status = ConnectionStatus.CONNECTED;
				break;
			}
			return status;
		}

	};

	private WnsNetworkAgent() {
	}

	public static WnsNetworkAgent getInstance() {
		if (mWnsNetworkAgent == null) {
			synchronized (WnsNetworkAgent.class) {
				if (mWnsNetworkAgent == null) {
					mWnsNetworkAgent = new WnsNetworkAgent();
				}
			}
		}
		return mWnsNetworkAgent;
	}

	@Override
	public void start(final Context context) {

		try {
			// startWns runs on a pool thread, so this method returns before the service has
			// started; the init state and events 0 or 1 come later from the start callback.
			SmartThreadPool.getLightThreadPool().submit(new Runnable() {

				@Override
				public void run() {
					PerfTracer.printf("Perf.Debug.WNS.LOGIN", "WnsNetworkAgent startWns");
					startWns(context);
				}

			});
		} catch (Native.NativeException e) {
			// A NativeException thrown while submitting is logged and shown to the user as a long
			// toast; the method still goes on to the background handling.
			QZLog.e(TAG, e.getMessage(), e);
			ToastUtils.show(Toast.LENGTH_LONG, context, R.string.qz_copy_so_failed);
		}
		// Runs right after submission without waiting for startWns, so the client is put in
		// background mode, or the app exits if needKillSelf is set.
		onApplicationEnterBackground();
	}
	
	/**
	 * 启动WNS
	 * @param context
	 * @return
	 */
	public boolean startWns(Context context){
	    WnsClientInn.getInstance().getWnsClient().addObserver(mWnsObserver);
	    // startResult is what startService returns at once; the outcome reported to the listener
	    // sets mIsInit and sends event 0 on Success or event 1 otherwise.
	    boolean startResult = WnsClientInn.getInstance().getWnsClient().startService( new WnsServiceHost.OnServiceStartListener() {
	      @Override
	      public void onServiceStarted(WnsServiceHost.ServiceStartResult result)
	      {
	        if (result == WnsServiceHost.ServiceStartResult.Success) {
	        	PerfTracer.printf("Perf.Debug.WNS.LOGIN", "WnsNetworkAgent startWns success");
	          setInit(true);
	          WnsNetworkAgent.this.notify(0);
	        } else {
	          setInit(false);
	          WnsNetworkAgent.this.notify(1);
	        }
	      }
	    });
	    WnsSwitchEnviromentAgent.getInstance().init(context);

	    // Joins the two guest command names with semicolons, giving
	    // DEFAULT_COMMAND_PREFIX+getProfileFeeds;DEFAULT_COMMAND_PREFIX+getMainPage with no
	    // trailing separator, stored under guest.postfix.
	    String[] guestInterface = { WnsRequest.DEFAULT_COMMAND_PREFIX + "getProfileFeeds", WnsRequest.DEFAULT_COMMAND_PREFIX + "getMainPage" };
	    StringBuilder st = new StringBuilder();
	    int size = guestInterface.length;
	    for (int j = 0; j < size; j++) {
	      st.append(guestInterface[j]);
	      if (j < size - 1)
	        st.append(";");
	    }
	    WnsClientInn.getInstance().getWnsClient().setExtraParams("guest.postfix", st.toString());
	    WnsClientInn.getInstance().getWnsClient().startDaemon();
	    return startResult;
	}

	public void setSuicideEnabled(boolean enable) {
		WnsClientInn.getInstance().getWnsClient().setSuicideEnabled(enable);
	}

	@Override
	public void stop(Context context) {
		QZLog.i(TAG, "WnsNetworkAgent stop...");
		WnsClientInn.getInstance().getWnsClient().stopService();
	}

	@Override
	public void onApplicationEnterBackground() {
		if (QZLog.isDebug()) {
			QZLog.d(TAG, "wns switch to powerSavingMode:true");
		}
		// The exit flag is used once: it is cleared before exiting, so a later backgrounding goes
		// back to setting background mode.
		if(needKillSelf){
			needKillSelf=false;
			QzoneExit.exitQzone(null, false);
		}else{
			WnsClientInn.getInstance().getWnsClient().setBackgroundMode(true);
		}
	}

	@Override
	public void onApplicationEnterForeground() {
		if (QZLog.isDebug()) {
			QZLog.i(TAG, "wns switch to powerSavingMode:false");
		}
		WnsClientInn.getInstance().getWnsClient().setBackgroundMode(false);
	}

	@Override
	public boolean isWnsAvailable() {
		return WnsClientInn.getInstance().getWnsClient().isServiceAvailable();
	}

	@Override
	public synchronized boolean isInit() {
		return mIsInit;
	}
	
	public synchronized void setInit(boolean isInit){
		this.mIsInit=isInit;
	}
	
	/**
	 * Every event this agent raises goes through the engine's Observable, so observers register on
	 * NetworkEngine, not here.
	 */
	public void notify(int eventId, Object... params) {
		NetworkEngine.getInstance().notify(eventId, params);
	}

	@Override
	public void setExtendParams(String param, String value) {
		QZLog.d(TAG, "setExtendParams[param:" + param + ",value:" + value + "]");
		WnsClientInn.getInstance().getWnsClient().setExtraParams(param, value);
	}

	@Override
	public void registerPush(long appId, int sdkVersion) {
		WnsClientInn.getInstance().getWnsClient().setPushState(appId, true, sdkVersion);
	}

	@Override
	public void unRegisterPush(long appId) {
		WnsClientInn.getInstance().getWnsClient().setPushState(appId, false, 0);
	}

	@Override
	public void addPushListener(PushListener pushListener) {
		mPushListeners.add(pushListener);
	}

	@Override
	public void removePushListener(PushListener pushListener) {
		mPushListeners.remove(pushListener);
	}

	@Override
	public boolean onRecivePush(long time, byte[] data, byte srcType) {
		// When the user is neither logged in nor able to log in quickly, the push is reported with
		// ret 2 and dropped without reaching any listener.
		if (!LoginManager.getInstance().isLoginOrCanFastLogin()) {
			ReportProxy.getInstance().reportCustomKv(
					"qz.push.notshow",
					"ret",
					String.valueOf(2));
			return false;
		} else {
			PushService.getInstance().init();
			boolean handled = false;
			for (PushListener listener : mPushListeners) {
				QZLog.i(TAG, "receive push time" + time + ",listener=" + listener + ", src=" + srcType);
				if (listener == null)
					continue;
				// The non-short-circuit |= calls every listener even after one has handled the
				// push; with an empty set, handled stays false and ret 3 is reported.
				handled |= listener.onPushReceived(time, data, srcType);
			}
			if (!handled) {
				ReportProxy.getInstance().reportCustomKv(
						"qz.push.notshow",
						"ret",
						String.valueOf(3));
			}
			return handled;
		}
	}

	@Override
	public boolean isWnsAlive() {
		return WnsClientInn.getInstance().getWnsClient().isServiceAlive();
	}
}
