/*
 * Runs the client update check against the WNS command update.ClientUpdate and turns the answers
 * into results and UI. Each request method queues an UpdateJob on the default priority pool. The
 * job sends a CLIENT_UPDATE_REQ through RequestEngine with this service as the ITransFinished
 * listener, so replies arrive in onTransFinished, which routes by the request's what code to
 * onUpdateResponse or handlePluginResponse. Both handlers attach a Bundle to the QZoneResult
 * created from the response. showUpdateDialog takes such a result and reads its Bundle to start an
 * automatic download, show dialog 9 or post a delayed push. One instance is shared through
 * getInstance, and static state backs a network listener that can cancel a download.
 */
package com.jalnovik.module.upgrade.service;

import NS_MOBILE_CLIENT_UPDATE.CLIENT_UPDATE_REQ;
import NS_MOBILE_CLIENT_UPDATE.CLIENT_UPDATE_RSP;
import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.checkapp.ExtraLibStatusCheck;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.callbacks.ITransFinished;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.requestengine.response.WnsResponse;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.push.PushService;
import com.jalnovik.module.globalevent.business.GlobalDialogFactory;
import com.jalnovik.module.upgrade.ui.QzoneUpdateVersionActivity;
import com.jalnovik.proxy.plugin.PluginProxy;
import com.jalnovik.utils.NetUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.common.ConnectionChangeReceiver;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QZoneIncrementalUpdateService extends QzoneBaseDataService implements ITransFinished {
    /**
     * Id that cancelDownload passes to the common downloader's abort.
     */
    private static String downloadTaskId;

	/**
	 * The network listener compares this with 307200; only a larger value lets a non-Wi-Fi change
	 * cancel.
	 */
	private static int pendingDownloadSize; 
	private static ConnectionChangeReceiver.ConnectionChangeListener networkChangeListener; 
	private static QZoneIncrementalUpdateService instance; 
	/**
	 * volatile, so a read from any thread sees the latest write. cancelDownload does nothing while
	 * it is false.
	 */
	private static volatile boolean downloading = false; 
	
	/**
	 * Private, so instances come only from getInstance, and initDataService runs once for the
	 * shared instance.
	 */
	private QZoneIncrementalUpdateService() {
		Zygote.class.getName();
		initDataService();
	}
	
	static {
		// Created once, when the class loads, and shared by every caller.
		networkChangeListener = new ConnectionChangeReceiver.ConnectionChangeListener() {
			{
				Zygote.class.getName();
			}

			// Acts only on a connected change: a disconnect leaves the download alone, and a size
			// of exactly 307200 does not cancel.
			public void onNetworkChange(Intent intent, boolean connected) {
				// Abort a large download when the connection is no longer Wi-Fi.
				if ((connected) && (!Envi.network().isWifi()) && (pendingDownloadSize > 307200)) {
					QZoneIncrementalUpdateService.cancelDownload();
				}
			}
		};
	}
	
	/**
	 * synchronized so that two first callers cannot each build an instance.
	 */
	public static synchronized QZoneIncrementalUpdateService getInstance() {
		
		if (instance == null) {
			instance = new QZoneIncrementalUpdateService();
		}
		return instance;
	}
	
	/**
	 * Progress flag is true. Any type, including 6, is sent without a plugin list, so the reply
	 * comes back under what 1.
	 */
	public void requestUpdate(int type, QZoneServiceCallback callback) {
		PriorityThreadPool.getDefault().submit(new UpdateJob(type, true, callback));
	}
	
	public void requestPluginUpdate(ArrayList<UPDATE_INFO> updateInfoList, QZoneServiceCallback callback) {
		// A null list makes runJob treat this as an ordinary version check under what 1.
		PriorityThreadPool.getDefault().submit(new UpdateJob(6, true, callback, updateInfoList));
	}
	
	public void requestVersionCheck(QZoneServiceCallback callback) {
		// Type 5 with the progress flag false. It has no list, so onUpdateResponse handles the
		// reply.
		PriorityThreadPool.getDefault().submit(new UpdateJob(5, false, callback));
	}
	
	/**
	 * UpdateJob issues only what 1 or 5. What 2 shares the version path, and any other value is
	 * logged and dropped.
	 */
	public void onTransFinished(Request request) {
		QZLog.d("incrementalupdate", "onTransFinished what is " + request.mWhat);
		// The cast assumes every request sent with this listener carries a WnsResponse.
		WnsResponse response = (WnsResponse) request.getResponse();
		switch (request.mWhat) {
		case 1:
		case 2:
			onUpdateResponse(response);
			break;
		case 5:
			handlePluginResponse(response);
		}
	}
	

	/**
	 * Per-account flag: the key is auto_download_new_version followed by the logged-in uin, and it
	 * defaults to true when unset.
	 */
	public static final boolean isAutoDownloadEnabled() {
		boolean downloadAuto = getSettings().getBoolean("auto_download_new_version" + LoginManager.getInstance().getUin(),
				true);
		return downloadAuto;
	}
	
	
	/**
	 * commit writes synchronously on the calling thread.
	 */
	public static final void setRejectTime(int rejectTime) {
		getSettings().edit().putInt("rejectTimeNew", rejectTime).commit();
	}
	
	/**
	 * Both settings live in the global QZ_setting preference file.
	 */
	private static SharedPreferences getSettings() {
		return PreferenceManager.getGlobalPreference(Qzone.getContext(), "QZ_setting");
	}
	
	/**
	 * Turns the version check answer into the bundle QzoneUpdateVersionActivity and YYBService
	 * read. upType 1, 2 and 3 give 283470 (optional), 283471 (forced) and 283472; any other value
	 * means no new version (283473). A failed check gives 283474.
	 */
	private void onUpdateResponse(WnsResponse response) {
		// A struct of any other type becomes null and is then handled like a failed reply.
		CLIENT_UPDATE_RSP rsp = response.getJceStruct() instanceof CLIENT_UPDATE_RSP ? (CLIENT_UPDATE_RSP) response.getJceStruct() : null;
		Bundle bundle = new Bundle();
		int what;
		if (!response.isSuccess() || rsp == null) {
			what = 283474;
			bundle.putString("UPDATE_CMD", "UPDATE_CMD_VALUE");
			bundle.putString("errorString", "检查更新失败");
		} else {
			// The bounds test keeps the offset valid; for example, upType 2 gives 283469 + 2 =
			// 283471, and 0 or 4 fall through to 283473.
			what = (rsp.upType >= 1 && rsp.upType <= 3) ? 283469 + rsp.upType : 283473;
			bundle.putInt("nowTime", rsp.nowTime);
			bundle.putString("incremental_update_topic", rsp.nativeTopic);
			bundle.putString("incremental_update_content_text", rsp.nativeText);
			bundle.putString("incremental_update_info_page_url", rsp.infoPageUrl);
			bundle.putString("incremental_update_patch_url", rsp.patchUrl);
			bundle.putString("UPDATE_UP_URL", rsp.upUrl);
			bundle.putInt("incremental_update_result", rsp.result);
			bundle.putInt("incremental_update_alpha", rsp.isAlpha);
			bundle.putInt("incremental_update_appsize", rsp.appSize);
			bundle.putString("incremental_update_new_app_hash", rsp.newAppHash);
			bundle.putString("incremental_update_push_msg", rsp.pushMsg);
			bundle.putInt("qzone_incremental.promptDownloadYYB", rsp.promptDownloadYYB);
		}
		// Set on both branches, so a reader of the bundle alone can tell the outcome.
		bundle.putInt("UPDATE_KEY_WHAT", what);
		// The method returns nothing; the outcome reaches others only through this result created
		// on the response.
		QZoneResult result = response.createResult(what);
		// Only the failure code marks the result failed, so "no new version" still counts as
		// success.
		result.setSucceed(what != 283474);
		result.setData(bundle);
	}
	
	/**
	 * Aborts only while downloading is true, passing downloadTaskId and a null second argument to
	 * the common downloader.
	 */
	public static void cancelDownload() {
		if (downloading) {
			DownloaderFactory.getInstance().getCommonDownloader().abort(downloadTaskId, null);
		}
	}
	
	/**
	 * A null response produces no result at all. Success depends only on isSuccess, the struct
	 * type and a non-null vUpPlugin; a non-zero result code is merely logged.
	 */
	private void handlePluginResponse( WnsResponse response) {
		if (response != null) {
			boolean success = response.isSuccess() && (response.getJceStruct() != null)
					&& (response.getJceStruct() instanceof CLIENT_UPDATE_RSP);
			CLIENT_UPDATE_RSP checkPluginRes;
			if (response.getJceStruct() instanceof CLIENT_UPDATE_RSP) {
				checkPluginRes = (CLIENT_UPDATE_RSP) response.getJceStruct();
			} else {
				QZLog.d("incrementalupdate", "task.mRequest.rsp format is error");
				checkPluginRes = null;
			}
			if (response.getResultCode() != 0) {
				QZLog.e("QZoneIncrementalUpdateService", "onCheckVersionResponse resultcode:" + response.getResultCode()
						+ ", " + response.getResultMsg());
			}
			if ((success) && (checkPluginRes != null) && (checkPluginRes.vUpPlugin != null)) {
				// An empty plugin list still takes the success branch but skips updateInfos.
				if ((checkPluginRes.vUpPlugin != null) && (checkPluginRes.vUpPlugin.size() > 0)) {
					QZLog.d("QZoneIncrementalUpdateService", "need update plugin on plugin check");
					PluginProxy.INSTANCE.getServiceInterface().updateInfos(checkPluginRes.vUpPlugin,
							false);
				}
				Bundle bundle = new Bundle();
				// Both branches use what 283475; only the failure branch sets succeed to false and
				// fills the error strings.
				QZoneResult result = response.createResult(283475);
				result.setData(bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("UPDATE_CMD", "UPDATE_CMD_VALUE");
				bundle.putString("errorString", "插件拉取失败");
				QZoneResult result = response.createResult(283475);
				result.setSucceed(false);
				result.setData(bundle);
				QZLog.d("incrementalupdate", "插件拉取失败");
			}
		}
	}
	
	
	/**
	 * Lifecycle hooks with no work in this service.
	 */
	public void onInit(long id) {
	}
	
	public void onClosed(long id) {
	}
	
	/**
	 * Returns early when ExtraLibStatusCheck intercepts the result; otherwise it reads the Bundle
	 * built by onUpdateResponse.
	 */
	public void showUpdateDialog(QZoneResult result, Activity activity, GlobalDialogFactory factory){
		if (ExtraLibStatusCheck.shouldIntercept(
				new Object[] { result })) {
				return;
			}
			Bundle bundle = (Bundle) result.getData();
			if (bundle == null) {
				QZLog.w("QZoneIncrementalUpdateService", "onNewVersion bundle is null");
			} else {
				// Needs a live activity and permission for global dialogs. Inside that, the update
				// screen itself shows nothing, auto-download on Wi-Fi starts YYBService, and
				// anything else gets dialog 9.
				if ((activity != null) && (!activity.isFinishing()) && (GlobalDialogFactory.shouldShowGlobalDialog())) {
					if ((activity instanceof QzoneUpdateVersionActivity)) {
						QZLog.d("QZoneIncrementalUpdateService", "did not need to show dialog");
					} else if ((isAutoDownloadEnabled()) && (NetUtil.getInstance().isWifiConnected())) {
						YYBService.getInstance().startUpdate(true, bundle, activity);
					} else {
						factory.showDialog( 9, bundle);
					}
				} else {
					QZLog.d("QZoneIncrementalUpdateService", "can not show dialog now. makeFakeUpdatePush..");
					// Null when the bundle came from the failure branch, which sets no push
					// message.
					String pushMsg = bundle.getString("incremental_update_push_msg");
					PushService.getInstance().makeFakeUpdatePush(pushMsg, 300000L);
				}
			}
	}
	
	/**
	 * Inner class, so runJob can pass the enclosing service as the request listener.
	 */
	private class UpdateJob implements ThreadPool.Job {
		ArrayList<UPDATE_INFO> updateInfoList;
		int jobType;
		boolean showProgress;
		/**
		 * Weak reference: if the callback is collected before the job runs, the request gets a
		 * null callback.
		 */
		WeakReference<QZoneServiceCallback> callbackRef;

		/**
		 * Returns runJob's null; the reply arrives later through onTransFinished.
		 */
		public Object run(ThreadPool.JobContext context) {
			return runJob(context);
		}

		public UpdateJob(int jobType, boolean showProgress, QZoneServiceCallback callback) {
			Zygote.class.getName();
			this.updateInfoList = null;
			this.jobType = jobType;
			this.showProgress = showProgress;
			this.callbackRef = new WeakReference<QZoneServiceCallback>(callback);
		}

		public UpdateJob(int jobType, boolean showProgress, QZoneServiceCallback callback,
				ArrayList<UPDATE_INFO> updateInfoList) {
			Zygote.class.getName();
			this.updateInfoList = null;
			this.jobType = jobType;
			this.showProgress = showProgress;
			this.callbackRef = new WeakReference<QZoneServiceCallback>(callback);
			this.updateInfoList = updateInfoList;
		}

		/**
		 * Sends the check: a plugin list (job 6) is answered under what 5, every other job is a
		 * version check answered under what 1.
		 */
		public String runJob(ThreadPool.JobContext context) {
			CLIENT_UPDATE_REQ req = new CLIENT_UPDATE_REQ();
			// vPlugin is non-null only for jobs built by requestPluginUpdate with a list.
			req.type = this.jobType;
			req.vPlugin = this.updateInfoList;
			// The what code 5 or 1 also picks the handler in onTransFinished, so type 6 with a
			// null list still gets 1.
			RequestEngine.getInstance().addRequest(new WnsRequest("update.ClientUpdate", req, this.updateInfoList != null ? 5 : 1,
					QZoneIncrementalUpdateService.this, this.callbackRef.get()));
			return null;
		}
	}
}
