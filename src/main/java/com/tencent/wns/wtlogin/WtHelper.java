/*
 * A single process-wide bridge between callers and the wtlogin SDK. getInstance builds it once: it
 * starts a handler thread and blocks until a WtBaseHelper has been created on that thread. execute
 * stores each task in taskMap under its task ID and posts it to that thread, or, if a task with
 * that ID is already pending, just adds the new listener to it. WtBaseHelper reports back through
 * the HelperCallback methods, which turn SDK output into result objects and call endTask to remove
 * and finish the matching task. Static helpers convert SDK signature and user-info structures into
 * A2Ticket and AccountInfo.
 */
package com.tencent.wns.wtlogin;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.Native;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.LogCallBack;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONObject;

/**
 * QQ登录提供者
 * 
 */
public class WtHelper implements WtBaseHelper.HelperCallback {

	/**
	 * Written once on the handler thread in init and read from other threads, hence volatile; it
	 * is non-null once the constructor has returned.
	 */
	private volatile WtBaseHelper baseHelper;

	/**
	 * Guards the hand-off in init: the constructing thread waits on it until the handler thread
	 * has set baseHelper.
	 */
	private volatile Object helperLock = new Object();
	private HandlerThread thread;
	private Handler handler;

	/**
	 * Text of the last JSON log handed to logCallBack; each call replaces it, and a null object
	 * resets it to an empty JSON object.
	 */
	private String jsonLog = "{}";

	/**
	 * Forwards SDK text logs to WnsLog at warning level, under the given tag or "WtLogin", and
	 * keeps JSON logs in jsonLog.
	 */
	private LogCallBack logCallBack = new LogCallBack() {

		public void OnLog(String log) {
			WnsLog.w("WtLogin", log);
		}

		public void OnLog(String TAG, String log) {
			WnsLog.w(TAG, log);
		}

		public void OnLog(JSONObject log_json_object) {
			if (log_json_object != null) {
				jsonLog = log_json_object.toString();
			} else {
				jsonLog = "{}";
			}
		}
	};

	/** 等待返回的任务表 id->task */
	private HashMap<String, WtBaseTask> taskMap;

	/**
	 * Double-checked locking on WtHelper.class; volatile makes the fully constructed instance
	 * visible to threads that skip the lock.
	 */
	private static volatile WtHelper instance = null;

	public static WtHelper getInstance() {
		if (instance == null) {
			synchronized (WtHelper.class) {
				if (instance == null) {
					instance = new WtHelper();
				}
			}
		}

		return instance;
	}

	/**
	 * The first call from any thread constructs the singleton, so it blocks until the helper
	 * thread has built the WtBaseHelper.
	 */
	public static WtBaseHelper getHelper() {
		return WtHelper.getInstance().getBaseHelper();
	}

	/**
	 * A null address passes mode 0 with no host to SetTestHost; any other value passes mode 1 with
	 * that host.
	 */
	public static void setDebugIP(String ip_str) {
		if (ip_str == null) {
			getHelper().SetTestHost(0, null);
		} else {
			getHelper().SetTestHost(1, ip_str);
		}
	}

	/**
	 * Reads the locally stored signatures for the account and app, then converts them with the
	 * WUserSigInfo overload.
	 */
	public static A2Ticket createA2Ticket(String strUin, long subAppId) {
		return createA2Ticket(getHelper().GetLocalSig(strUin, subAppId));
	}

	/**
	 * Returns null only for null input; if encryption throws, the error is logged and an A2Ticket
	 * without A2 is still returned.
	 */
	public static A2Ticket createA2Ticket(WFastLoginInfo fastLoginInfo) {
		if (fastLoginInfo == null) {
			return null;
		} else {
			A2Ticket ticket = new A2Ticket();
			try {
				// Encrypts a copy of the SDK's A1 bytes with a public key fetched for this
				// client's app id, then stores the ciphertext in the A2 slot.
				byte[] a1 = fastLoginInfo._outA1.clone();
				byte[] a1key = util.get_cp_pubkey(Global.getContext(), WnsGlobal.getClient().getAppId(), 1L);
				RSACrypt rsaCrypt = new RSACrypt(Global.getContext());
				a1 = rsaCrypt.EncryptData(a1key, a1);
				ticket.setA2(a1);
			} catch (Exception e) {
				WnsLog.w("WtLogin", "createA2Ticket from WFastLoginInfo fail", e);
			}
			return ticket;

		}
	}

	/**
	 * Looks up each signature type constant in turn and copies only the tickets the SDK returns,
	 * so any type it lacks leaves its A2Ticket fields unset.
	 */
	public static A2Ticket createA2Ticket(WUserSigInfo sigInfo) {
		A2Ticket a2Ticket = new A2Ticket();
		Ticket ticket = null;
		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 64);
		if (ticket != null) {
			a2Ticket.setA2(ticket._sig);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 4096);
		if (ticket != null) {
			a2Ticket.setSkey(ticket._sig);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 131072);
		if (ticket != null) {
			a2Ticket.setVkey(ticket._sig);
		}

		// This type and the next supply both a signature and its key, which are split across two
		// fields.
		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 128);
		if (ticket != null) {
			a2Ticket.setStSig(ticket._sig);
			a2Ticket.setStKey(ticket._sig_key);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 16384);
		if (ticket != null) {
			a2Ticket.setOpenid(ticket._sig_key);
			a2Ticket.setOpenkey(ticket._sig);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 524288);
		if (ticket != null) {
			a2Ticket.setSid(ticket._sig);
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 32);
		if (ticket != null) {
			a2Ticket.setWebKey(ticket._sig);
		}

		// This type yields a map rather than a single byte array.
		ticket = WtloginHelper.GetUserSigInfoTicket(sigInfo, 1048576);
		if (ticket != null) {
			a2Ticket.setpSkey(ticket._pskey_map);
		}

		return a2Ticket;
	}

	/**
	 * Returns null only for a null account; if the SDK has no basic info for it, the result
	 * carries just the account name and login time.
	 */
	public static AccountInfo createAccountInfo(String strUin, long loginTime) {
		if (strUin == null) {
			return null;
		}
		AccountInfo userInfo = new AccountInfo();
		userInfo.setNameAccount(strUin);
		userInfo.setLoginTime(loginTime);
		WloginSimpleInfo wloginSimpleInfo = new WloginSimpleInfo();
		if (getHelper().GetBasicUserInfo(strUin, wloginSimpleInfo)) {
			userInfo.setUin(wloginSimpleInfo._uin);
			// Age and gender are single bytes taken from the first element, and are skipped when
			// the array is null or empty.
			if (wloginSimpleInfo._age != null && wloginSimpleInfo._age.length > 0) {
				userInfo.setAge(wloginSimpleInfo._age[0]);
			}
			if (wloginSimpleInfo._gender != null && wloginSimpleInfo._gender.length > 0) {
				userInfo.setGender(wloginSimpleInfo._gender[0]);
			}

			userInfo.setFaceId(Convert.bytesToShort(wloginSimpleInfo._face));
			userInfo.setNickName(Convert.bytesToStr(wloginSimpleInfo._nick));
		} else {
			WnsLog.e("WtLogin", "获取用户基础信息失败...");
		}
		return userInfo;
	}

	public A2Ticket getLocalA2Ticket(String strUin, long subAppId) {
		return createA2Ticket(strUin, subAppId);
	}

	/**
	 * Never returns null; it falls back to an empty JSON object.
	 */
	public String getJsonLog() {
		return jsonLog == null ? "{}" : jsonLog;
	}

	/**
	 * Private so that only getInstance creates it; init blocks, so construction returns only once
	 * baseHelper is set.
	 */
	private WtHelper() {
		this.taskMap = new HashMap<String, WtBaseTask>();
		this.init();
	}

	/**
	 * Callback for a finished login: it always builds a WtLoginResult, and the result is dropped
	 * if no task is pending under the computed key.
	 */
	public void onLoginResult(String strUin, long subAppId, long sub_id, WUserSigInfo userSigInfo, WFastLoginInfo fastLoginInfo, byte[] jpegData, int errCode, boolean needFix, String errMsg) {
		WtLoginResult result = new WtLoginResult();
		result.setErrCode(errCode);
		result.setAccountInfo(createAccountInfo(strUin, System.currentTimeMillis()));

		// A fast-login result takes priority; the signature info is used only when fastLoginInfo
		// is null.
		if (fastLoginInfo == null) {
			result.setA2Ticket(createA2Ticket(userSigInfo));
		} else {
			result.setA2Ticket(createA2Ticket(fastLoginInfo));
		}

		result.setErrMsg(errMsg);

		// 2: 需要图片验证码
		if (errCode == 2) {
			// The verification image and prompt are fetched from the helper instead of using
			// jpegData; the prompt replaces errMsg only when the SDK returns one.
			result.setVerifyCodeImage(this.getBaseHelper().GetPictureData(strUin));
			byte[] data = getHelper().GetPicturePrompt(strUin);
			if (data != null) {
				result.setErrMsg(WtBaseHelper.getImagePrompt(strUin, data));
			}

		} else {
			result.setVerifyCodeImage(jpegData);
		}

		// subAppId and sub_id fill the appId and subAppId slots of the key, so they must equal the
		// values the pending WtLoginTask used in getTaskId; e.g. account 12345 with 0 and -1 ends
		// task Login#12345#0#-1.
		this.endTask(WtLoginTask.getId(strUin, subAppId, sub_id), result);
	}

	/**
	 * nAPPid serves as both the action stored in the result and the action part of the task key,
	 * so this ends the pending WtRegTask created with that action.
	 */
	public void onRegisterResult(int nAPPid, int nEncryType, int nRegRet, String strQQNum, int nAllowSmsFlag, int nBindTime, long lTimestamp, byte[] byKsid, String strQQuin, String strRegisterID, byte[] byPixData) {
		WtRegResult result = new WtRegResult();
		// hasError 0 marks a normal callback, unlike onRegError, which stores its error number
		// here.
		result.setHasError(0);
		result.setErrCode(nRegRet);
		result.setType(nEncryType);
		result.setAction(nAPPid);
		result.setMsg(strQQNum);
		result.setNextChkTime(nAllowSmsFlag);
		result.setTotalTime(nBindTime);
		result.setUin(lTimestamp);
		result.setSuperSig(byKsid);
		result.setMobile(strQQuin);
		result.setUrl(strRegisterID);
		result.setPic(byPixData);

		this.endTask(WtRegTask.getId(nAPPid), result);
	}

	/**
	 * Follows the same pattern as onRegisterResult: the key comes from nAPPid alone via
	 * WtStatePassTask.getId.
	 */
	public void onStatePassResult(int nAPPid, String strUin, byte[] byAPPNum, byte[] byDwMsg, long dwDataLength, int nRet, byte[][] byData) {
		WtStatePassResult result = new WtStatePassResult();
		result.setErrCode(nRet);
		result.setAction(nAPPid);
		result.setUserAccount(strUin);
		result.setAppName(byAPPNum);
		result.setErrMsg(byDwMsg);
		result.setTime(dwDataLength);
		result.setData(byData);

		this.endTask(WtStatePassTask.getId(nAPPid), result);
	}

	/**
	 * Fails every pending login task at once; each receives the same result object with error code
	 * 512, whatever nError is.
	 */
	public void onLoginError(int nError) {
		synchronized (this) {
			// Keys are collected before any task is ended because endTask removes entries from
			// taskMap, and removing while iterating entrySet would throw
			// ConcurrentModificationException.
			ArrayList<String> keys = new ArrayList<String>();
			for (Map.Entry<String, WtBaseTask> entry : this.taskMap.entrySet()) {
				if (entry.getValue() instanceof WtLoginTask) {
					keys.add(entry.getKey());
				}
			}

			WtLoginResult result = new WtLoginResult();
			result.setErrCode(512);
			for (String key : keys) {
				this.endTask(key, result);
			}
		}
	}

	/**
	 * Fails every pending registration task, storing nError in hasError; errCode is not set here.
	 */
	public void onRegError(int nError) {
		synchronized (this) {
			ArrayList<String> keys = new ArrayList<String>();
			for (Map.Entry<String, WtBaseTask> entry : this.taskMap.entrySet()) {
				if (entry.getValue() instanceof WtRegTask) {
					keys.add(entry.getKey());
				}
			}

			WtRegResult result = new WtRegResult();
			result.setHasError(nError);
			for (String key : keys) {
				this.endTask(key, result);
			}
		}
	}

	/**
	 * Runs once, from the constructor; util.LOG_LEVEL is a static SDK field, so the setting
	 * applies to every user of the SDK in this process.
	 */
	private void init() {
		util.LOG_LEVEL = 1;

		if (this.thread == null) {
			this.thread = new HandlerThread("Wns.WtLogin.Helper");
		}
		if (thread.isAlive() == false) {
			this.thread.start();
		}
		// The handler is bound to this thread's looper, so every task posted by execute runs
		// serially on this one thread, after the helper-creation runnable posted next.
		this.handler = new Handler(thread.getLooper());
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				long nowtimes = System.currentTimeMillis();
				synchronized (helperLock) {
					// The native library is prepared before WtBaseHelper is constructed, on the
					// same thread that later runs the tasks.
					Native.prepareLibForBuild("wtecdh", "txlib");
					baseHelper = new WtBaseHelper(Global.getContext(), WtHelper.this);
					// baseHelper is assigned inside helperLock before notifyAll, so the waiting
					// constructor sees it as non-null when it wakes.
					baseHelper.SetListener(baseHelper);

					synchronized (helperLock) {
						helperLock.notifyAll();
					}
				}
				PerfLog.w("helper init=" + (System.currentTimeMillis() - nowtimes));
			}
		});

		// The loop re-checks baseHelper, so a notification sent before this thread reaches wait is
		// not missed, and spurious wake-ups just wait again; an interrupt is swallowed and waiting
		// continues.
		synchronized (this.helperLock) {
			while (this.baseHelper == null) {
				try {
					this.helperLock.wait();
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		}
	}

	/**
	 * Duplicate IDs are merged: the second task is never posted, and its listener is only appended
	 * to the pending task, so both listeners get the first task's result.
	 */
	public void execute(WtBaseTask task) {
		synchronized (this) {
			String taskId = task.getTaskId();
			if (this.taskMap.containsKey(taskId)) {
				this.taskMap.get(taskId).appendListener(task.getListener());
			} else {
				this.taskMap.put(taskId, task);
				// put comes before post, so a callback arriving while the task runs already finds
				// its entry.
				this.handler.post(task);
			}
		}
	}

	/**
	 * Removal happens under the lock, but finish is called outside it unless the caller already
	 * holds the monitor, as onLoginError and onRegError do; an unknown ID, such as one already
	 * ended, is ignored, so each task finishes at most once through this path.
	 */
	private void endTask(String taskId, WtBaseResult result) {
		WtBaseTask task = null;
		synchronized (this) {
			task = this.taskMap.remove(taskId);
		}
		if (task != null) {
			task.finish(result);
		}
	}

	public WtBaseHelper getBaseHelper() {
		return baseHelper;
	}

}
