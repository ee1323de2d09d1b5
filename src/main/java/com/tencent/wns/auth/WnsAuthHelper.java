/*
 * Runs an account login through a WtLoginTask and relays its outcome to a remote callback. auth
 * validates the account name and the network, builds the task from the arguments, stamps its begin
 * time and starts it. The task's completion listener turns the WtLoginResult into an AuthResult
 * bundle, records the account with WnsBinder, uploads a failure log on errors and then calls
 * reportWtLogin. reportWtLogin sends one statistic per finished login for the actions it
 * recognises and flushes the collector immediately.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.wtlogin.WtHelper;
import com.tencent.wns.wtlogin.WtLoginListener;
import com.tencent.wns.wtlogin.WtLoginResult;
import com.tencent.wns.wtlogin.WtLoginTask;

public class WnsAuthHelper extends AuthHelper { 
	
	public static final String TAG = "WnsAuthHelper";

	private static final AuthHelper instance = new WnsAuthHelper();
	
	public static AuthHelper getInstance() {
		return instance;
	}

	@Override
	public int auth(final RemoteData.AuthArgs args, final IRemoteCallback callback) throws RemoteException {
		
		PerfLog.w("auth arrived service server");
		if (args == null || args.getNameAccount() == null || args.getNameAccount().length() < 1) {
			final RemoteData.AuthResult result = new RemoteData.AuthResult();
			result.setResultCode(522);
			if (callback != null) {
				callback.onRemoteCallback(result.toBundle());
			}
			return -1;
		} else if (!NetworkDash.isAvailable()) {
			final RemoteData.AuthResult result = new RemoteData.AuthResult();
			result.setResultCode(519);
			if (callback != null) {
				callback.onRemoteCallback(result.toBundle());
			}
			return -1;
		}
		
		try {
			WtLoginTask task = new WtLoginTask(args.getNameAccount(), args.getAction(),
					args.getData(), args.getSrcAppId(), args.getAppId(), args.getSubAppId());
			task.setBeginTime(System.currentTimeMillis());
			WnsLog.i(TAG, "BEGIN Auth => " + task);
			task.setListener(new WtLoginListener() {
				@Override
				public void onWtLoginComplete(WtLoginTask task, WtLoginResult result) {
					long sendMillis = task.getBeginTime();
					long arrivedMillis = System.currentTimeMillis();
					WnsLog.i(TAG, "END Auth => " + task.getTaskId()
							+ " => " + result + ", timeCost = "
							+ (arrivedMillis - sendMillis));
					// Without a callback nothing is delivered or uploaded, but the statistic below
					// is still reported.
					if (callback != null) {
						try {
							final RemoteData.AuthResult authResult = new RemoteData.AuthResult();
							AccountInfo info = null;
							if (result != null) {
								info = result.getAccountInfo();
								authResult.setResultCode(result.getErrCode());
								authResult.setTicket(result.getA2Ticket());
								authResult.setAccountInfo(info);
								authResult.setVerifyCode(result.getVerifyCodeImage());
								authResult.setErrorMessage(result.getErrMsg());
							} else {
								// A null result is sent as code 525 with no ticket or account
								// info.
								authResult.setResultCode(525);
							} 
							
							if (info != null) {
								WnsBinder.Instance.addAuthRecord(info.getNameAccount(),
										info.getLocalLoginType());
							}
							PerfLog.w("auth callback from server now");
							callback.onRemoteCallback(authResult.toBundle());
							
							if (result == null || result.getErrCode() != 0) {
								// Both a null result and a nonzero error code upload the failure
								// log; 10000 is used as the uin when no account info came back.
								uploadFailLog(null != info ? info.getUin() : 10000L);
							}
						} catch (RemoteException ignore) {
						}
					}

					// This runs after the callback and outside its try, so a RemoteException from
					// the callback, which is swallowed, does not stop the report.
					reportWtLogin(task, result, sendMillis, arrivedMillis);
				}
			});
			task.start();
		} catch (Exception e) {
			// Any exception while building or starting the task is rethrown as an Error, which is
			// unchecked and not covered by the declared RemoteException.
			throw new Error(e);
		}
		
		return 0;
	}
	
	//对wtlogin后台性能的监控
	private void reportWtLogin(WtLoginTask task, WtLoginResult result, long sendMillis, long arrivedMillis){
		// A null result or error code 519 produces no statistic.
		if (result == null) {
			return;
		}
		switch (result.getErrCode()) {
		case 519: {
			break;
		}
		default:{
			
			String tag = null;
			String wtLog = null;
			boolean needReport = true;
			switch(task.getAction()){
			case Const.WtLogin.ACTION_PASSWORD:
			case Const.WtLogin.ACTION_PASSWORD_SIG:
			case Const.WtLogin.ACTION_VERIFY_CODE:
				tag = "wns.internal.login.wt";
				wtLog = WtHelper.getInstance().getJsonLog();
				break;
			case Const.WtLogin.ACTION_A2:
				tag = "wns.internal.login.wt.refresh";
				// Refresh and sync reports prefix the task's extra in braces, e.g. extra x gives
				// "{x}, " followed by the wt log.
				wtLog = "{" + task.getExtra() + "}, " +WtHelper.getInstance().getJsonLog(); 
				break;
			case Const.WtLogin.ACTION_SYNC_FROM_MSF:
				tag = "wns.internal.login.wt.qq";
				wtLog = "{" + task.getExtra() + "}, " +WtHelper.getInstance().getJsonLog();
				break;
			case Const.WtLogin.ACTION_WT_FASTLOGIN_A1:
				tag = "wns.internal.login.wt.fast";
				wtLog = WtHelper.getInstance().getJsonLog();
				break;
			// Actions not listed above send nothing.
			default: needReport = false; break;
			}
			if(!needReport)
				return;
			WnsLog.v(TAG, "WTLOGIN-DETAIL: " + wtLog);
			long timeCost = arrivedMillis - sendMillis;
			// A cost below 1 ms or above 3,600,000 ms, e.g. a 0 ms or two-hour gap, is replaced by
			// 1234567 before reporting.
			if(timeCost<1 || timeCost >3600000){
				timeCost = 1234567;
			}
			Statistic data = AccessCollector.getInstance().create();
			data.setValue(9, task.getNameAccount());
			data.setValue(10, tag);
			data.setValue(12, timeCost);
			data.setValue(11, result.getErrCode());
			data.setValue(17, wtLog);
			data.setValue(13, 0);
			data.setValue(14, 0);
			data.setValue(15, "N/A");
			data.setValue(16, "0");
			data.setValue(18, 0);
			// Each report is collected, then force-delivered and flushed straight away.
			AccessCollector.getInstance().collect(data);
			AccessCollector.getInstance().forceDeliver();
			AccessCollector.getInstance().flush();
		}
		}
	}

}
