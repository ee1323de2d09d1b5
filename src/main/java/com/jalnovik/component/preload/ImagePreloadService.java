/*
 * Android service that downloads a server-supplied list of images into the ImageLoader cache,
 * normally only while the app is in the foreground on Wi-Fi. A start command takes a partial wake
 * lock, reads the user from the intent and asks PreloadTransfer for URLs, with this service as the
 * callback. onResult drops empty or already cached URLs, marks the rest pending and starts their
 * downloads. Every listener callback goes to onDownloadFinished, which moves a URL from pending to
 * finished and ends the run once nothing is pending. In parallel, monitorTask polls every three
 * seconds and aborts on background, lost Wi-Fi or timeout; changeState, abortPreload,
 * onDownloadFinished and addPendingUrl synchronize on the service.
 */
package com.jalnovik.component.preload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalnovik.app.QZoneApplication;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.preload.comm.CommFunc;
import com.jalnovik.component.preload.module.PreFetchInfo;
import com.jalnovik.component.preload.module.PreloadUserInfo;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.os.Device;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.media.image.ImageLoader.ImageDownloadListener;
import com.tencent.component.utils.handler.BaseHandler;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;

public class ImagePreloadService extends Service implements QZoneServiceCallback {
	/**
	 * Monitor ticks left before a forced abort. Each download completion resets it to 30, so at
	 * one tick per three seconds a run may go about 90 seconds without any completion.
	 */
	private int tickCount = 30;
	protected BaseHandler handler = new BaseHandler();
	/**
	 * URLs whose download has started and not yet reported back; as a set, a URL listed twice is
	 * tracked once.
	 */
	private HashSet<String> pendingUrls  = new HashSet<String>();
	/**
	 * URLs that succeeded, failed or were cancelled, in completion order; handed to UrlReporter
	 * when the run finishes or is aborted.
	 */
	private LinkedList<String> finishedUrls = new LinkedList<String>();
	/**
	 * Set to GET_PICLIST when a start is accepted and otherwise through changeState;
	 * onDownloadFinished reads it to avoid finishing a run already in EXIT.
	 */
	private PreloadStat state = PreloadStat.IDLE;
	private QzoneUser qzoneUser;
	// -1 is debug mode: foreground and wifi checks are skipped
	private int runMode = 1;
	
	/**
	 * changeState stops the service on every value except GET_PICLIST and DOWN_PICS.
	 */
	enum PreloadStat {
		IDLE,
		GET_PICLIST,
		DOWN_PICS,
		FINISH,
		ERROR_NETWORK,
		ERROR_OTHER,
		EXIT,
	}
	
	private PowerManager.WakeLock wakeLock;
	/**
	 * Static so isRunning works without an instance; true from onCreate until onDestroy, and
	 * monitorTask stops rescheduling once it is false.
	 */
	private static boolean running = false;
	private PreloadUserInfo userInfo;
	public static final boolean isRunning()
	{
		return running;
	}
	@Override
	public void onCreate() {
		running = true;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent does nothing, and START_NOT_STICKY keeps the system from restarting the
		// service after it is killed.
		if(intent != null) {
			QZLog.d("ImagePreloadService", intent.toString());
			// 1: start preload, 2: abort preload
			int cmd = intent.getIntExtra("cmd", 0);
			if(cmd == 1) {
				startPreload(intent);
			} else if(cmd == 2) {
				abortPreload();
			} else {
				QZLog.e("ImagePreloadService", "undefine cmd:" + cmd);
			}
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		releaseWakeLock();
		running = false;
		super.onDestroy();
	}

	/**
	 * Returns true only when it creates a new lock. If a lock already exists from an earlier start
	 * it returns false, so a second start during the same service lifetime is refused. The lock is
	 * not reference counted and has a three-minute timeout, so it lapses on its own if onDestroy
	 * never runs.
	 */
	private boolean acquireWakeLock() {
		QZLog.d("ImagePreloadService", "getWakeLock");
		boolean ret = false;
		if(wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if(pm == null) {
				PreloadReporter.reportEvent(30, null);
				return ret;
			}
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ImagePreloadService");
			if(wakeLock == null) {
				PreloadReporter.reportEvent(31, null);
				return ret;
			}
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire(3*60 * 1000L);
			ret = true;
		}
		return ret;
	}

	/**
	 * Releases only while held, since the three-minute timeout may already have dropped the lock.
	 */
	private void releaseWakeLock() {
		QZLog.d("ImagePreloadService", "release WakeLock");
		if(wakeLock != null) {
			if(wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		wakeLock = null;
	}

	/**
	 * The wake lock is taken first so a refused start leaves the running state untouched. Without
	 * saved info for this uin, a fresh record stamped with the current time as last login supplies
	 * the extInfo sent with the request.
	 */
	private void startPreload(Intent intent) {
		if(acquireWakeLock() == false) {
			QZLog.d("ImagePreloadService", "getWakeLock failed. Maybe preload task has running");
			return ;
		}
		state = PreloadStat.GET_PICLIST;
		// Read on each accepted start; any value other than -1 enforces the foreground and Wi-Fi
		// checks.
		runMode = intent.getIntExtra("runmode", 1);
		qzoneUser = intent.getParcelableExtra("qzoneuser");
		if(qzoneUser == null)
		{
			PreloadReporter.reportEvent(27, null);
			
			QZLog.e("ImagePreloadService", "why this happend? qzoneUser null");
			changeState(PreloadStat.EXIT);
			return;
		}
		userInfo = CommFunc.getPreloadUserInfo(getBaseContext(), qzoneUser.getUin());
		if(userInfo == null) {
			userInfo = new PreloadUserInfo();
			userInfo.setLastLoginTime(System.currentTimeMillis());
		}
		PreloadTransfer trans = new PreloadTransfer();
		trans.fetchPicUrls(qzoneUser.getUin(), userInfo.getExtInfo(), this);
	}
	
	/**
	 * Cancels every pending download, saves the URLs already finished, then ends in EXIT, which
	 * stops the service without saving user info.
	 */
	protected synchronized void abortPreload() {
		ImageLoader loader = ImageLoader.getInstance(this);
		for(String url : pendingUrls) {
			loader.cancel(url, null, null);
		}
		UrlReporter.getInstance().savePreloadUrls(finishedUrls);
		// Skipped when no list has arrived, which also avoids dividing by zero. With 10 URLs and 4
		// still pending, reportSuspend gets 0.4.
		if(picUrlCount > 0) {
			PreloadReporter.reportSuspend((float)pendingUrls.size() / (float)picUrlCount, "urlcnt:" + picUrlCount + " succ_cnt:" + (picUrlCount - pendingUrls.size()));
		}
		changeState(PreloadStat.EXIT);
	}

	/**
	 * Only FINISH persists user info with a new last-success time before stopping. The field is
	 * assigned after the switch, so stopSelf is requested before the state changes.
	 */
	private synchronized void changeState(PreloadStat state) {
		switch(state) {
		case FINISH :
			saveUserInfo();
			stopSelf();
			break;
		case ERROR_NETWORK:
		case ERROR_OTHER:
		case IDLE:
		case EXIT:
			stopSelf();
			break;
		}
		this.state = state;
	}

	/**
	 * The timestamp is set even when qzoneUser is null; only the write to storage needs the user.
	 */
	private void saveUserInfo() {
		userInfo.setLastSuccPreloadTime(System.currentTimeMillis());
		if(this.qzoneUser != null) {
			CommFunc.savePreloadUserInfo(this, qzoneUser.getUin(), userInfo);
		}
	}
	
	/**
	 * Starts as the list size and loses one per empty or already cached URL, e.g. 12 URLs with 2
	 * empty and 3 cached gives 7.
	 */
	private int picUrlCount = 0;
	/**
	 * A failed request or missing data ends the run as ERROR_NETWORK, and an empty list ends it as
	 * FINISH. extInfo from the response is stored first but reaches storage only through FINISH.
	 */
	@Override
	public void onResult(QZoneResult result) {
		QZLog.d("ImagePreloadService", "enter onResult");
		if(result.isSucceed() == false) {
			PreloadReporter.reportEvent(40, null);
			
			QZLog.e("ImagePreloadService", String.format("onResult. get preload list failed. msg:%s reason:%s", result.getMessage(), result.getFailMessage()));
			changeState(PreloadStat.ERROR_NETWORK);
			return ;
		}
		PreFetchInfo preFetchInfo = (PreFetchInfo)result.getData();
		if(preFetchInfo == null) {
			PreloadReporter.reportEvent(41, null);
			
			QZLog.d("ImagePreloadService", "preFetchInfo == null");
			changeState(PreloadStat.ERROR_NETWORK);
			return ;
		}
		finishedUrls = new LinkedList<String>();  // clear finished url list

		userInfo.setExtInfo(preFetchInfo.url);
		picUrlCount = preFetchInfo.urls.size();
		
		QZLog.d("ImagePreloadService", "picUrls size is " + picUrlCount);
		if(picUrlCount < 1) {
			PreloadReporter.reportEvent(50, null);
			
			changeState(PreloadStat.FINISH);
			return ;
		}
		
		// Checked only once the list arrives, so a run started in the foreground still exits if
		// the app went to the background meanwhile.
		if(runMode != -1) {
			if(QZoneApplication.status.isBackground()) {
				PreloadReporter.reportEvent(13, null);
				
				QZLog.d("ImagePreloadService", "background now!");
				changeState(PreloadStat.EXIT);
				return ;
			}
			if(Device.Network.isWifi() == false) {
				PreloadReporter.reportEvent(11, null);
				QZLog.d("ImagePreloadService", "not wifi now");
				changeState(PreloadStat.EXIT);
				return ;
			}
		}
		
		ImageLoader loader = ImageLoader.getInstance(this);
		for(String url : preFetchInfo.urls) {
			if(TextUtils.isEmpty(url)) {
				--picUrlCount;
				continue;
			}
			
			// A non-null file means the image is already cached, so it is neither counted nor
			// downloaded.
			File file = loader.getImageFile(url);
			if(file != null)
			{
				--picUrlCount;
				QZLog.d("ImagePreloadService", "url exist in local");
				continue;  // image already exist in local
			}
			// Added before the download starts so that a fast completion callback finds it to
			// remove.
			addPendingUrl(url);
			loader.downloadImageOnly(url, downloadListener);
		}

		// Runs the completion check once. If every URL was empty or cached, pendingUrls is empty
		// and the run finishes here; otherwise this only resets tickCount.
		onDownloadFinished((String)null);
		// postAtTime takes uptime, so the first tick is scheduled three seconds after
		// SystemClock.uptimeMillis rather than wall time.
		long time = SystemClock.uptimeMillis() + 3000;
		handler.postAtTime(monitorTask, time);
	}
	
	/**
	 * Success, failure and cancellation all count as done, so a failed image still leaves pending
	 * and is recorded as finished.
	 */
	ImageDownloadListener downloadListener = new ImageDownloadListener() {
		
		@Override
		public void onDownloadSucceed(String url) {
			onDownloadFinished(url);
		}
		
		@Override
		public void onDownloadProgress(String url, long finishDownloadSize,
				float precent) {
		}
		
		@Override
		public void onDownloadFailed(String url) {
			onDownloadFinished(url);
		}
		
		@Override
		public void onDownloadCanceled(String url) {
			onDownloadFinished(url);
		}
	};
	
	/**
	 * Shares the service lock with abortPreload and addPendingUrl over the URL collections. A null
	 * or empty url only resets the timeout and rechecks completion.
	 */
	private synchronized void onDownloadFinished(String url) {
		tickCount = 30;  // reset timeout counter
		if(TextUtils.isEmpty(url) == false) {
			pendingUrls.remove(url);
			finishedUrls.add(url);
		}
		
		QZLog.d("ImagePreloadService", "finish download url:" + url + " left count:" + pendingUrls.size());
		
		// The EXIT check keeps callbacks that arrive after an abort from saving the URLs again and
		// switching to FINISH.
		if(pendingUrls.isEmpty() && state != PreloadStat.EXIT) {
			UrlReporter.getInstance().savePreloadUrls(finishedUrls);
			PreloadReporter.reportEvent(51, "urlcnt:" + picUrlCount);
			changeState(PreloadStat.FINISH);
		}
	}
	
	/**
	 * In debug mode it returns without rescheduling, so no timeout applies. Otherwise each tick
	 * aborts on background or lost Wi-Fi, or aborts when tickCount is used up. Failing those, it
	 * counts down and reposts itself while the service lives and downloads remain, and once
	 * pendingUrls empties the loop simply stops.
	 */
	Runnable monitorTask = new Runnable() {
		@Override
		public void run() {
			if(runMode == -1) {
				QZLog.d("ImagePreloadService", "current is debug mode. skip condition check");
			} else {
				if(runMode != -1) {
					if(QZoneApplication.status.isBackground()) {
						PreloadReporter.reportEvent(13, "urlcnt:" + picUrlCount + " succ_cnt:" + (picUrlCount - pendingUrls.size()));
						QZLog.d("ImagePreloadService", "background now!");
						abortPreload();
						return ;
					}
					if(Device.Network.isWifi() == false) {
						PreloadReporter.reportEvent(11, "urlcnt:" + picUrlCount + " succ_cnt:" + (picUrlCount - pendingUrls.size()));
						QZLog.d("ImagePreloadService", "not wifi now");
						abortPreload();
						return ;
					}
				}
				// Reached only after 30 ticks with no completion in between, about 90 seconds.
				if(tickCount < 1) {
					QZLog.e("ImagePreloadService", String.format("tickCount < 1. left count:%d force stop", pendingUrls.size()));
					
					PreloadReporter.reportEvent(32, "");
					abortPreload();
				} else {
					--tickCount;
					if(isRunning() && pendingUrls.isEmpty() == false) {
						long time = SystemClock.uptimeMillis() + 3000;
						handler.postAtTime(this, time);
						QZLog.d("ImagePreloadService", "postAtTime:" + time);
					}
					QZLog.d("ImagePreloadService", "monitorCondition finished. tickCount:" + tickCount);
				}
			}
		}
	};
	
	private synchronized void addPendingUrl(String url) {
		pendingUrls.add(url);
	}
}
