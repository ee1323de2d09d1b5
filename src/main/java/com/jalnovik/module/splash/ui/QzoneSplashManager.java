/*
 * Holds the splash library's process-wide setup and the splash view now on screen. Its constructor
 * runs once through getInstance and wires the library: requests go to QZoneSplashService,
 * downloads go to the common downloader or the image loader by type, logs go to QZLog, local paths
 * come from the image loader cache, and background work uses a named handler thread. getSplashView
 * builds and remembers the view, pause, resume and release act on it by its runtime type, and
 * getSplashDuration decides how long it stays. When it picks zero, it clears videoPending so
 * updateSplashState reports the splash as not shown.
 */
package com.jalnovik.module.splash.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.syteria.widget.AsynAutoGifImageView;
import com.syteria.widget.AsyncImageable;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.RuntimeStatus;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.module.splash.service.QZoneSplashService;
import com.jalnovik.module.splash.ui.birth.BirthDaySplashView;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.splash.ILog;
import com.tencent.splash.INetwork;
import com.tencent.splash.IThread;
import com.tencent.splash.SplashEnv;
import com.tencent.splash.SplashRequest;
import com.tencent.splash.common.SplashDownloadManager;
import com.tencent.splash.common.SplashUtils;
import com.tencent.splash.model.SplashItem;
import com.tencent.splash.service.SplashManager;

import dalvik.system.Zygote;

import java.io.File;

public class QzoneSplashManager {
	/**
	 * Compared with 2 in getSplashDuration, where state 2 keeps a short image splash at 3000 ms
	 * instead of dropping it.
	 */
	private int state;
	protected BaseHandler handler;
	private boolean videoEnabled;
	/**
	 * Starts true; set false only in getSplashDuration when it returns zero, and read by
	 * updateSplashState, possibly from another thread.
	 */
	private volatile boolean videoPending;
	/**
	 * Lets the video path keep the splash after the 5000 ms window in getSplashDuration.
	 */
	private boolean videoReady;
	private View splashView;
	private SharedPreferences preferences;
	AsynAutoGifImageView gifImageView;
	private AsyncImageable.AsyncImageListener imageListener;

	/**
	 * Answers the gif view's scroll-idle query with whether the app is in the foreground.
	 */
	public class GifImageListener implements AsynAutoGifImageView.AsynAutoGifImageViewCallback {
		@Override
		public boolean isListViewScrollIdle() {
			return RuntimeStatus.isForeground();
		}

		public GifImageListener() {
			Zygote.class.getName();
		}
	}

	public static volatile QzoneSplashManager instance = null;

	private QzoneSplashManager() {
		Zygote.class.getName();
		this.gifImageView = null;
		this.state = 0;

		// Bound to the main looper, so posted work such as the birthday nickname refresh runs on
		// the UI thread.
		this.handler = new BaseHandler(Looper.getMainLooper());
		this.videoPending = true;
		this.videoReady = false;

		this.imageListener = new AsyncImageable.AsyncImageListener() {
			{
				Zygote.class.getName();
			}

			@Override
			public void onImageStarted(AsyncImageable image) {
			}

			@Override
			public void onImageProgress(AsyncImageable image, float progress) {
			}

			@Override
			public void onImageLoaded(AsyncImageable image) {
				if (gifImageView != null) {
					// mutate keeps the size change on this view's background drawable rather than
					// on state shared with other drawables; the cast requires that background to
					// be a GradientDrawable.
					GradientDrawable background = (GradientDrawable) gifImageView.getBackground().mutate();
					background.setSize(0, 0);
				}
			}

			@Override
			public void onImageFailed(AsyncImageable image) {
	            QZLog.e("QzoneSplashManager", "download picture of purchase feed fail!!!");
			}
		};

		this.preferences = PreferenceManager.getGlobalPreference(Qzone.getContext(), "QZ_setting");

		SplashEnv.init(Qzone.getContext(), 0, new INetwork() {
			{
				Zygote.class.getName();
			}

			@Override
			public int getUpperLimit(int type) {
				return QzoneConfig.getInstance().getConfig("LoadingPhoto", "UpperLimit", type);
			}

			@Override
			public void sendRequest(SplashRequest request) {
				QZoneSplashService.getInstance().requestSplash(request);
			}

			@Override
			public void download(String url, String path, final INetwork.IDownloaderListener listener, final int type) {
				// Type 2 goes through the common downloader to the given path. Types 0 and 1 go
				// through the image loader, which is not given the path, and getLocalPath below
				// finds its cached file. Any other type starts no download, and the listener is
				// never called.
				if (2 == type) {
					DownloaderFactory.getInstance().getCommonDownloader().download(url, path, new Downloader.DownloadListener() {
						{
							Zygote.class.getName();
						}

						@Override
						public void onDownloadCanceled(String url) {
							if (listener != null)
								listener.onDownloadCanceled(url, type);
						}

						@Override
						public void onDownloadFailed(String url, DownloadResult result) {
							if (listener != null)
								listener.onDownloadFailed(url, type);
						}

						@Override
						public void onDownloadSucceed(String url, DownloadResult result) {
							if (listener != null)
								listener.onDownloadSucceed(url, type);
						}

						@Override
						public void onDownloadProgress(String url, long total, float percent) {
							if (listener != null)
								listener.onDownloadProgress(url, total, percent, type);
						}
					});
				} else if ((type == 0) || (1 == type)) {
					com.tencent.component.media.image.ImageLoader.getInstance().downloadImage(url, new com.tencent.component.media.image.ImageLoader.ImageDownloadListener() {
						{
							Zygote.class.getName();
						}

						@Override
						public void onDownloadSucceed(String url) {
							if (listener != null)
								listener.onDownloadSucceed(url, type);
						}

						@Override
						public void onDownloadFailed(String url) {
							if (listener != null)
								listener.onDownloadFailed(url, type);
						}

						@Override
						public void onDownloadCanceled(String url) {
							if (listener != null)
								listener.onDownloadCanceled(url, type);
						}

						@Override
						public void onDownloadProgress(String imageUrl, long total, float percent) {
							if (listener != null)
								listener.onDownloadProgress(imageUrl, total, percent, type);
						}
					}, null);
				}
			}
		});
		SplashEnv.setLog(new ILog() {
			{
				Zygote.class.getName();
			}

			@Override
			public void error(String tag, String msg) {
				QZLog.e(tag, msg);
			}

			@Override
			public void warn(String tag, String msg) {
				QZLog.w(tag, msg);
			}

			@Override
			public void verbose(String tag, String msg) {
				QZLog.v(tag, msg);
			}

			@Override
			public void info(String tag, String msg) {
				QZLog.i(tag, msg);
			}
		});

		SplashEnv.setDownloaderConfig(new INetwork.IDownloaderConfig() {
			{
				Zygote.class.getName();
			}

			@Override
			public String getLocalPath(String url, int type) {
				String path = null;

				// The condition reduces to type 0 or 1; every other type yields a null path.
				if ((2 != type) && ((type == 0) || (1 == type))) {
					QZLog.v("QzoneSplashManager", "download pic url = " + url);
					File file = com.tencent.component.media.image.ImageLoader.getInstance().getImageFile(url);
					if (file != null) {
						path = file.getAbsolutePath();
					}
				}
				return path;
			}
		});

		SplashEnv.setThread(new IThread() {
			{
				Zygote.class.getName();
			}

			@Override
			public Looper getLooper(int type) {
				Looper ret = null;

				// Only type 1 gets a looper, the shared background handler thread; all other types
				// get null.
				switch (type) {
				case 1:
					ret = HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread");
					break;

				case 0:
				case 2:
				default:
					break;
				}

				return ret;
			}
		});
	}

	/**
	 * The constructor's library setup therefore runs once per process; later calls return the same
	 * object.
	 */
	public static QzoneSplashManager getInstance() {
		if (instance == null) {
			synchronized (QzoneSplashManager.class) {
				if (instance == null) {
					instance = new QzoneSplashManager();
				}
			}

		}

		return instance;
	}

	public void clearGifImageView() {
		this.gifImageView = null;
	}

	/**
	 * Returns how long the splash should stay in milliseconds, where 0 means go straight on. A
	 * birthday view gets a fixed large value. Otherwise the item's own time is bounded, cut for a
	 * slow fast login, reduced by time already spent, and then the video or image rules pick the
	 * final value.
	 */
	public long getSplashDuration(long launchTime, long fastLoginTime, boolean fromLaunch) {
		long splashTime = 0L;
		if ((this.splashView instanceof BirthDaySplashView)) {
			if (handler != null) {
				handler.post(new Runnable() {
					{
						Zygote.class.getName();
					}

					@Override
					public void run() {
						((BirthDaySplashView) QzoneSplashManager.this.splashView).updateNickName();
					}
				});
			}
			splashTime = 1000000000L;
		} else {
			SplashItem currentSplashItem = SplashManager.getInstance().getCurrentSplash();
			// Video is used whenever the library has the video cached, regardless of the item's
			// time.
			boolean isUseVideo = QzoneSplashManager.getInstance().isSplashReady();
			if (currentSplashItem != null) {
				splashTime = currentSplashItem.iFlashScreenTime;
				QZLog.i("QzoneSplashManager", "splashItem Duration:" + splashTime);
				if (isUseVideo) {
					// Durations below 10 ms or above the cap fall back: the cap is 15000 with
					// video (fallback 7500) and 10000 without (fallback 5000). For example, an
					// item of 20000 ms becomes 7500 or 5000.
					if ((splashTime > 15000L) || (splashTime < 10L)) {
						QZLog.v("QzoneSplashManager", "splashItem Duration: 保护策略，防止错乱的duration");
						splashTime = 7500L;
					}
				} else if ((splashTime > 10000L) || (splashTime < 10L)) {
					QZLog.v("QzoneSplashManager", "splashItem Duration: 保护策略，防止错乱的duration");
					splashTime = 5000L;
				}

				// If more than splashTime ms have passed since fastLoginTime, only 500 ms remain.
				// With the default main page time of 1000 ms, the subtraction below then drives it
				// to 0.
				if ((fromLaunch) && (System.currentTimeMillis() - fastLoginTime > splashTime)) {
					QZLog.v("QzoneSplashManager", "splashItem Duration: 如果快速登录返回的时间超过既定的delaytime ，那么则不加多显示闪屏显示时间duration");
					splashTime = 500L;
				}
			} else {
				QZLog.v("QzoneSplashManager", "splash item = null");
				splashTime = 0L;
			}
			QZLog.v("QzoneSplashManager", "splashItem Duration: " + splashTime);

			// Skipped when there is no item, so that case reaches the rules below with 0.
			if (splashTime > 0L) {
				long mainPageDuration = 0L;
				if (fromLaunch) {
					mainPageDuration = QzoneSplashManager.getInstance().getMainPageDuration();
				}
				// Removes time already spent since launchTime, plus the stored main page time on
				// launch. For example, 5000 − 1200 − 1000 = 2800; results below 0 become 0.
				splashTime = splashTime - (System.currentTimeMillis() - launchTime) - mainPageDuration;
				QZLog.v("QzoneSplashManager", "splashItem Duration: getStartDurationInfo = " + splashTime);
				if (splashTime < 0L) {
					splashTime = 0L;
				}
			}
			if (!isUseVideo) {
				// Without video, under 100 ms drops the splash unless state is 2. Otherwise it
				// shows for at least 3000 ms, so 2800 becomes 3000, and the show time is stamped
				// for the one-day re-show check.
				if ((splashTime < 100L) && (2 != state)) {
					this.videoPending = false;
					splashTime = 0L;
				} else {
					splashTime = Math.max(3000L, splashTime);

					QzoneSplashTimeManager.getInstance().markShowTime();
				}
			} else {
				QZLog.v("QzoneSplashManager", "time1 = " + (System.currentTimeMillis() - launchTime));
				if (currentSplashItem != null) {
					QZLog.v("QzoneSplashManager", "whole time = " + currentSplashItem.iFlashScreenTime);
				}
				// The video path keeps the splash, with the show time stamped, when the video is
				// ready or no more than 5000 ms have passed since launch. Otherwise it returns 0
				// and clears videoPending.
				if ((this.videoReady) || (System.currentTimeMillis() - launchTime <= 5000L)) {
					QZLog.v("QzoneSplashManager", "path to video");

					QzoneSplashTimeManager.getInstance().markShowTime();

					splashTime = 1000000000L;
				} else {
					this.videoPending = false;
					QZLog.v("QzoneSplashManager", "path to main");
					splashTime = 0L;
				}
			}
		}

		return splashTime;
	}

	/**
	 * An image view of the current splash item's downloaded picture, kept as the splash view; null
	 * when there is no item or its picture is not downloaded.
	 */
	public View getSplashView(Context context) {
		SplashItem item = SplashManager.getInstance().getCurrentSplash();
		File file = item != null ? SplashDownloadManager.getInstance().getFile(item.strPicUrl, 0) : null;
		// file is non-null only when item is, so the short-circuit keeps item from being
		// dereferenced as null.
		if ((file == null) || (!SplashUtils.isFileValid(item.strPicUrl, file, item.strPicMd5))) {
			return null;
		}
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
		// Replacing splashView means the type checks in resume, pause, release and
		// getSplashDuration treat this plain image view as neither video nor birthday.
		this.splashView = imageView;
		return imageView;
	}

	/**
	 * Only the two custom view types get a release call; any other view is just dropped, along
	 * with the gif view.
	 */
	public void releaseSplashView() {
		if ((this.splashView instanceof OperationalView)) {
			((OperationalView) this.splashView).release();
		} else if ((this.splashView instanceof BirthDaySplashView)) {
			((BirthDaySplashView) this.splashView).release();
		}
		this.splashView = null;
		clearGifImageView();
	}

	public long getMainPageDuration() {
		// Defaults to 1000 ms when nothing is stored.
		return getPreferences().getLong("main_page_duration", 1000L);
	}

	/**
	 * Reads the separate splash_manager file, not the QZ_setting preferences held in the field;
	 * returns null when Global has no context.
	 */
	private SharedPreferences getPreferences() {
		SharedPreferences splashPreferences = null;
		if (Global.getContext() != null) {
			splashPreferences = PreferenceManager.getGlobalPreference(Global.getContext(), "splash_manager");
		}
		return splashPreferences;
	}

	public void resumeSplashVideo() {
		if ((this.splashView instanceof OperationalView)) {
			((OperationalView) this.splashView).resume();
		}
	}

	public void pauseSplashVideo() {
		if ((this.splashView instanceof OperationalView)) {
			((OperationalView) this.splashView).pause();
		}
	}

	public void loadSplashItem() {
		SplashManager.getInstance().updateShowLimit();
	}

	public void updateSplashState(boolean firstPaused) {
        // The shown state is reported as true only when the splash was not skipped.
        SplashManager.getInstance().onSplashShown((this.videoPending) && (firstPaused));
	}

	/**
	 * getSplashDuration picks its video or image rules from this.
	 */
	public boolean isSplashReady() {
		return SplashManager.getInstance().isVideoCached();
	}
}
