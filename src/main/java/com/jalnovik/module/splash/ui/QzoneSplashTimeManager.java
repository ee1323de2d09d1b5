/*
 * Decides when to show the splash again after the app returns to the foreground, and guards a
 * single splash slot. In the main process, activity starts and stops are counted. When a start
 * leaves exactly one more start than stops, comes after the very first start, and no clicked URL
 * is pending, a background task checks whether a day has passed since markShowTime. If the slot is
 * free, it opens SplashActivity and sets the click flag, and handleSplashClick later opens the
 * configured URL. In other processes the same calls are forwarded to QzoneApi on the background
 * thread.
 */
package com.jalnovik.module.splash.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.preference.LoadingPhotoConfigReadHelper;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.sc.activity.SplashActivity;

import dalvik.system.Zygote;

public class QzoneSplashTimeManager {
	public static volatile QzoneSplashTimeManager instance = null;
	private static Object instanceLock = new Object();
	private boolean firstStart;
	/**
	 * Guarded by countLock; their difference is the number of currently started activities.
	 */
	protected int startCount = 0;
	protected int stopCount = 0;
	private Object countLock = new Object();
	private Object flagLock = new Object();
	/**
	 * The splash slot, guarded by flagLock: taken by tryAcquireSplash and freed only by
	 * releaseSplash.
	 */
	private boolean splashRequested = false;
	/**
	 * Stays 0 until markShowTime, so the first expiry check always passes.
	 */
	private long lastShowTime = 0L;
	private long lastMarkTime = 0L;
	private int launchSource = 0;
	private boolean splashClickFlag;
	private boolean clickedUrlPending = false;

	public QzoneSplashTimeManager() {
		Zygote.class.getName();
		this.splashClickFlag = false;
		this.firstStart = true;
	}

	public static QzoneSplashTimeManager getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new QzoneSplashTimeManager();
				}
			}
		}
		return instance;
	}

	private void setSplashClickFlag(boolean flag) {
		this.splashClickFlag = flag;
	}

	private long getLastShowTime() {
		return this.lastShowTime;
	}

	public void markShowTime() {
		this.lastShowTime = System.currentTimeMillis();
	}

	public void recordLaunchSource(int source) {
		this.launchSource = source;
		this.lastMarkTime = System.currentTimeMillis();
	}

	public void onForegroundStart() {
		boolean canShow = true;

		if (Envi.process().isMainProcess()) {
			canShow = !getInstance().isClickedUrlPending();

			synchronized (countLock) {
				startCount += 1;
				// For example, 3 starts against 2 stops gives 1 and may show; a second activity
				// starting while one is visible gives 2 and is skipped.
				if ((!canShow) || (startCount - stopCount != 1) || (firstStart)) {
					canShow = false;
				}
				if (firstStart) {
					firstStart = false;
				}
			}
			if (canShow) {
				launchSplashIfExpired();
			}
		} else {
			HdAsync.with(this).then(
					new HdAsyncAction(HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread")) {
						{
							Zygote.class.getName();
						}

						@Override
						public HdAsyncResult call(Object input) {
							QzoneApi.dispatchOnActivityStart();
							return null;
						}
					}).call();
		}
	}

	public void onForegroundStop() {
		if (Envi.process().isMainProcess()) {
			synchronized (countLock) {
				stopCount += 1;
			}
		} else {
			HdAsync.with(this).then(
					new HdAsyncAction(HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread")) {
						{
							Zygote.class.getName();
						}

						@Override
						public HdAsyncResult call(Object input) {
							QzoneApi.dispatchOnActivityStop();
							return null;
						}
					}).call();
		}
	}

	// 距上次显示闪屏已超过一天，则重新弹出splash
	private void launchSplashIfExpired() {
		try {
			HdAsync.with(this).then(
					new HdAsyncAction(HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread")) {
						{
							Zygote.class.getName();
						}

						@Override
						public HdAsyncResult call(Object input) {
							// 86400000 ms is one day since the last stamped show.
							if (System.currentTimeMillis() - QzoneSplashTimeManager.this.getLastShowTime() >= 86400000L) {
								// Fails while the slot is still held, for example from initSplash
								// until releaseSplash.
								if (QzoneSplashTimeManager.this.tryAcquireSplash()) {
									// Set before the activity starts so the next resume can open
									// the clicked URL.
									QzoneSplashTimeManager.getInstance().setSplashClickFlag(true);
									try {
										Intent intent = new Intent();
										intent.setClass(Qzone.getContext(), SplashActivity.class);
										intent.putExtra("key_splash_is_from_lanch", false);
										// A new-task flag is required when starting an activity
										// from a non-activity context.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Qzone.getContext().startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							return null;
						} }).call();
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true to exactly one caller until releaseSplash clears the slot.
	 */
	public boolean tryAcquireSplash() {
		synchronized (flagLock) {
			boolean ret = false;
			if (!splashRequested) {
				ret = true;
				splashRequested = true;
			}
			return ret;
		}
	}

	public void releaseSplash() {
		synchronized (flagLock) {
			splashRequested = false;
		}
	}

	private boolean isClickedUrlPending() {
		return clickedUrlPending;
	}

	public void setClickedUrlPending(boolean flag) {
		synchronized (flagLock) {
			clickedUrlPending = flag;
		}
	}

	public void handleSplashClick() {
		if (Envi.process().isMainProcess()) {
			// The flag is cleared only once a non-empty URL is found, so each later resume retries
			// until one exists.
			if ((splashClickFlag)) {
				HdAsync.with(this).then(
						new HdAsyncAction(HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread")) {
							{
								Zygote.class.getName();
							}

							@Override
							public HdAsyncResult call(Object input) {
								final String url = LoadingPhotoConfigReadHelper.getClickedURL();
								if (!TextUtils.isEmpty(url)) {
									QzoneSplashTimeManager.getInstance().setSplashClickFlag(false);
									SchemeProxy.INSTANCE.getServiceInterface()
											.analyUrl(Qzone.getContext(), url, 0);
								}
								return null;
							} }).call();
			}
		} else {
			HdAsync.with(this).then(
					new HdAsyncAction(HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread")) {
						{
							Zygote.class.getName();
						}

						@Override
						public HdAsyncResult call(Object input) {
							QzoneApi.showJumpH5();
							return null;
						}
					}).call();
		}
	}
}
