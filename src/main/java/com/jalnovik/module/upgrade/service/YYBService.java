/*
 * Runs app upgrades as a singleton that tells observers about download progress, either through a
 * patch download service or through download requests to the "opensdk" plugin, and it can force
 * the app to exit after a delay. startUpdate first schedules or cancels the forced exit, then
 * picks a path from the bundle. The plugin path stores a pending action and sends a status query,
 * and onQueryFinished later fires that action. The disabled flag, the last reported state,
 * updateService, the pending action, its payload and the activity are shared by all these calls,
 * which expect to run on one thread.
 */
package com.jalnovik.module.upgrade.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneExit;
import com.jalnovik.component.checkapp.ExtraLibStatusCheck;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.plugin.PluginDAO;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.open.agent.DownloadHelperActivity;
import com.tencent.tmassistantsdk.openSDK.QQDownloaderOpenSDK;

public class YYBService extends Observable {
	private final int STATE_NONE = 0;
	private final int STATE_DOWNLOADING = 1;
	private final int STATE_DOWNLOADED = 2;
	private final int STATE_INSTALLING = 3;

	private final int ACTION_INSTALL = 5;
	private final int ACTION_CANCEL = 10;
	private static final YYBService instance = new YYBService();
	/**
	 * Recomputed on every getInstance call; while true, each public method logs and returns early,
	 * and the boolean methods return false.
	 */
	private static boolean disabled = false;
	private final int ACTION_QUERY = 12;

	/**
	 * Updated by the plugin callbacks and set to 10 by cancelDownload; only the value 2 changes
	 * behaviour, in onStatusChanged, onQueryFinished and isUpdateReady.
	 */
	private int state;

	public static YYBService getInstance() {
		disabled = (!ExtraLibStatusCheck.isDexLoaded(true));
		return instance;
	}

	/**
	 * Non-null while the patch path is active; query, resume and cancel calls then go to it or do
	 * nothing instead of reaching the plugin.
	 */
	QzoneUpdateDownloadService updateService = null;

	private YYBService() {
		super("update_download");
		state = STATE_DOWNLOADING;
	}

	/**
	 * Callback with a new download state; state 2 cancels any pending forced exit before observers
	 * get the state as the event and the progress as its data.
	 */
	public void onStatusChanged(int state, int progress) {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		this.state = state;
		QZLog.d("YYBService",
				String.format("onStatusChanged state:%d progress:%s", new Object[] { Integer.valueOf(state),
						Integer.valueOf(progress) }));
		if (this.state == 2)
			cancelForceExit();
		notify(state, Integer.valueOf(progress));
	}

	/**
	 * Callback for the check_download_status request sent by queryDownloadStatus; it fires any
	 * pending download before notifying observers.
	 */
	public void onQueryFinished(int state, int progress) {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		this.state = state;
		QZLog.d("YYBService",
				String.format("onQueryFinished state:%d progress:%s", new Object[] { Integer.valueOf(state),
						Integer.valueOf(progress) }));
		launchPendingDownload(state);
		notify(state, Integer.valueOf(progress));
	}

	public void handleUpdateMessage(int delays, Bundle params) {
		int delayMills;

		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		// This message asks for a forced exit after the given delay; any other one cancels it
		if (params.getInt("UPDATE_KEY_WHAT") == 283471) {
			// The delay is in seconds: 60 becomes 60000 ms, and zero or a negative value also
			// falls back to 60000.
			if (delays <= 0)
				delayMills = 60000;
			else
				delayMills = delays * 1000;
			QZLog.i("YYBService", String.format("delayseconds:%d", new Object[] { Integer.valueOf(delayMills) }));
			scheduleForceExit(delayMills);
		} else {
			cancelForceExit();
		}
	}

	Handler handler = null;
	Runnable exitRunnable = null;
	private long delayMillis = 0L;

	/**
	 * Reuses the handler and runnable if they exist, so a second call posts the same runnable
	 * again; removeCallbacks in cancelForceExit drops every pending post of it.
	 */
	private void scheduleForceExit(long delayMillis) {
		if (handler == null) {
			handler = new BaseHandler();
		}
		if (exitRunnable == null) {
			exitRunnable = new Runnable() {
				@Override
				public void run() {
					QZLog.i("YYBService", "enter force exitQzone");
					QzoneExit.exitQzone(null, false);
				}
			};
		}
		this.delayMillis = delayMillis;
		handler.postDelayed(exitRunnable, this.delayMillis);
	}

	private void cancelForceExit() {
		if ((handler != null) && (exitRunnable != null))
			handler.removeCallbacks(exitRunnable);
		// Clearing both makes the next schedule create a fresh handler and runnable.
		handler = null;
		exitRunnable = null;
	}

	public void startUpdate(boolean silientDownload, Bundle bundle, Activity activity) {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		// Always passes 60 seconds; the bundle's UPDATE_KEY_WHAT decides whether this schedules or
		// cancels the exit.
		handleUpdateMessage(60, bundle);
		int updateType = bundle.getInt("incremental_update_result");
		int updateAlpha = bundle.getInt("incremental_update_alpha");
		// Full download unless alpha is 2 or a nonzero alpha comes with type 2; e.g. alpha 1 and
		// type 2 take the patch path, while alpha 0 and type 2 take the full path.
		if (updateAlpha != 2 && (updateAlpha == 0 || updateType != 2)) {
			// Stops an earlier patch download and clears the field so later calls go through the
			// plugin.
			if (updateService != null) {
				updateService.cancelDownload();
				updateService = null;
			}

			startDownloadAndInstall(silientDownload, bundle, activity);
		} else {
			String patchCgiUrl = bundle.getString("incremental_update_patch_url");
			String upcdnUrl = bundle.getString("UPDATE_UP_URL");
			int appsize = bundle.getInt("incremental_update_appsize");
			String newAppMd5 = bundle.getString("incremental_update_new_app_hash");
			String pushMsg = bundle.getString("incremental_update_push_msg");
			// If this returns null the field stays null and later calls fall back to the plugin
			// path.
			updateService = QzoneUpdateDownloadService.getInstance();
			if (updateService != null) {
				updateService.startUpdate(patchCgiUrl, upcdnUrl, newAppMd5, pushMsg, appsize, updateType);
			}
			QZLog.i("YYBService", "enter alpha ENUM_PATCH_UPDATE QzoneUpdateDownloadService");
		}
	}

	private void startDownloadAndInstall(boolean silientDownload, Bundle bundle, Activity activity) {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		QZLog.d("YYBService", String.format("enter startDownloadAndInstall. bundle:%s", new Object[] { bundle }));

		// Kept so that buildDownloadBundle's install check and launchPendingDownload can use it.
		this.activity = activity;

		Bundle args = buildDownloadBundle(silientDownload, bundle);
		// appConfig 0 is sent as a plain plugin request; otherwise the args are wrapped in an
		// Intent and launched through an activity.
		if (args.getInt("appConfig") == 0) {
			pendingAction = "do_download";
			pendingPayload = args;
		} else {
			args.putString("to", "TO_DOWNLOAD");
			args.putString("key_action", "do_download");
			Intent intent = new Intent();
			intent.putExtras(args);

			pendingAction = "opensdk";
			pendingPayload = intent;
		}

		QZLog.d("YYBService", String.format("startDownloadAndInstall. silientDownload:%b bundle:%s",
				new Object[] { Boolean.valueOf(silientDownload), args }));
		// The download does not start here; it waits until onQueryFinished reports the current
		// status.
		queryDownloadStatus();
	}

	public void cancelDownload() {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		QZLog.i("YYBService", "enter cancelDownload");
		if (updateService != null) {
			updateService.cancelDownload();
		} else {
			// Records the cancel, using the same number as ACTION_CANCEL, then sends a do_download
			// request carrying that cancel action code.
			state = 10;
			Bundle params = new Bundle();
			params.putString("appId", "YOUR_OPENSDK_APP_ID");
			params.putString("packageName", "com.tencent.qzweiduan40");
			params.putInt("actionCode", ACTION_CANCEL);
			PluginDAO dao = getPluginDao();
			if (dao != null) {
				dao.set("do_download", params);
			}
		}
	}

	public boolean isYYBInstalled(Context context) {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return false;
		}
		QZLog.i("YYBService", "enter isInstalledOfYYB");
		boolean isInstalledYYB = false;
		try {
			QQDownloaderOpenSDK sdk = QQDownloaderOpenSDK.getInstance();
			sdk.initQQDownloaderOpenSDK(context);
			int yybInstalledFlag = sdk.checkQQDownloaderInstalled();
			// Flags 1 and 2 count as not installed; any other value counts as installed, and an
			// exception leaves the result false.
			if ((yybInstalledFlag != 2) && (yybInstalledFlag != 1))
				isInstalledYYB = true;
		} catch (Exception e) {
			QZLog.e("YYBService", "hasYYBapp exception.", e);
		}
		return isInstalledYYB;
	}

	public void queryDownloadStatus() {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		if (updateService == null) {
			QZLog.i("YYBService", "enter queryDownloadStatus");
			Bundle args = new Bundle();
			args.putString("appId", "YOUR_OPENSDK_APP_ID");
			PluginDAO dao = getPluginDao();
			if (dao != null)
				dao.set("check_download_status", args);
		}
	}

	/**
	 * On the patch path, readiness is whatever isDownloading returns; on the plugin path it is
	 * true only when the last reported state is 2.
	 */
	public final boolean isUpdateReady() {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return false;
		}
		boolean ready = false;
		if (updateService != null)
			ready = updateService.isDownloading();
		else if (state == 2)
			ready = true;
		return ready;
	}

	private Activity activity = null;

	private Bundle buildDownloadBundle(boolean silientDownload, Bundle bundle) {
		Bundle args = new Bundle();
		args.putString("appId", "YOUR_OPENSDK_APP_ID");
		int updateAlpha = bundle.getInt("incremental_update_alpha");
		// Any nonzero alpha asks for a direct download of the given URL with action code 2 and
		// appConfig 0.
		if (updateAlpha != 0) {
			args.putInt("actionCode", 2);
			args.putInt("appConfig", 0);
			String upcdnUrl = bundle.getString("UPDATE_UP_URL");
			args.putString("url", upcdnUrl);
		} else {
			args.putInt("actionCode", ACTION_QUERY);
			int prompt = bundle.getInt("qzone_incremental.promptDownloadYYB");
			// appConfig is 0 when silent, or when prompting is off and the store app is missing;
			// e.g. not silent, prompt 0 and the app installed gives 1.
			if ((silientDownload) || ((prompt == 0) && (!isYYBInstalled(activity))))
				args.putInt("appConfig", 0);
			else {
				args.putInt("appConfig", 1);
			}
			QZLog.i("YYBService", String.format("promptDownloadYYB:%d silentDownload:%b", new Object[] {
					Integer.valueOf(prompt), Boolean.valueOf(silientDownload) }));
		}
		args.putString("packageName", "com.tencent.qzweiduan40");
		args.putBoolean("autoInstall", true);
		return args;
	}

	public void checkOnResume() {
		if (disabled) {
			QZLog.e("YYBService", "class:YYBServiceis disable,cause by dex load failed!");
			return;
		}
		if (updateService == null) {
			Bundle args = new Bundle();
			args.putString("to", "TO_DOWNLOAD");
			QZLog.i("YYBService", String.format("onResumeCheck bundle:%s", new Object[] { args }));
			PluginDAO dao = getPluginDao();
			if (dao != null)
				dao.set("do_onresume", args);
		}
	}

	/**
	 * Looks the plugin up on every call; callers check for null before using it.
	 */
	private final PluginDAO getPluginDao() {
		PluginManager manager = PluginManager.getInstance(Qzone.getContext());
		return manager.getPluginDAO("opensdk");
	}

	/**
	 * The action is "do_download" with a Bundle payload or "opensdk" with an Intent payload; both
	 * are set together in startDownloadAndInstall.
	 */
	private String pendingAction = null;
	private Object pendingPayload = null;

	private void launchPendingDownload(int state) {
		if (pendingAction != null) {
			// State 2 means a download is already under way, so the pending request is dropped
			// instead of being sent again.
			if (state != 2) {
				if ((pendingPayload instanceof Intent)) {
					QZLog.i("YYBService", "download by startPluginForResultInClass");
					// Starts the helper activity for a result with request code 16, using the
					// activity stored when the request was queued.
					PluginManager.getInstance(activity)
							.startPluginForResultInClass(DownloadHelperActivity.class, activity, pendingAction,
									(Intent) pendingPayload, 16);
				} else {
					QZLog.i("YYBService", "download by PluginDAO.set");
					PluginDAO dao = getPluginDao();
					if (dao != null)
						dao.set(pendingAction, (Bundle) pendingPayload);
				}
			} else {
				QZLog.i("YYBService", "YYB plugin is downloading. skip repeat operation");
			}
			// Cleared in every branch, so each queued request fires at most once and the activity
			// reference is released.
			pendingAction = null;
			pendingPayload = null;
			activity = null;
		}
	}
}
