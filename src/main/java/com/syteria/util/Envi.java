/*
 * Holds one process-wide set of host-supplied services in static fields, so other code can reach
 * logging, app info, threading, process checks, network state, common utilities, configuration and
 * a Context without passing them around. The nested IEnvi interfaces define each service's
 * contract. The host implements them and hands the instances to set, after which the static
 * accessors return those same references. Nothing here creates a default, so every accessor
 * returns null until set (or setContext, for the context) has run, and callers must make that call
 * first.
 */
package com.syteria.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Executor;

public class Envi {

	/**
	 * Container for the service contracts; Envi keeps one stored implementation of each of the
	 * seven interfaces declared inside it.
	 */
	public interface IEnvi {

		public interface IApp {
			public boolean isDebug();
			public String packageName();
			public int versionCode();
			public String versionName();
			public String buildNumber();
			public long curUin();
			public String qua();
			public String channelId();
			public String devInfo();
		}

		public interface IProcessUtil{
			public boolean isMainProcess();
			public boolean isPluginProcess();
			public boolean isVideoFlowProcess();
			public boolean isLiveVideoProcess();
			public boolean isBrowserProcess();
			public boolean isLocalPhotoProcess();
			public boolean isWnsProcess();
			public boolean isOtherProcess();
			public boolean isQzcameraProcess();
			public String processName();
		}

		/**
		 * Implementations decide which threads run submitted work; Envi only hands the stored
		 * reference back through thread().
		 */
		public interface IThreadPool {
			public void submit(Runnable runnable);
			public Handler backGroundHandler();
			public Executor getDownloaderExecutor();
			public Executor getImageManagerExecutor();
		}

		/**
		 * Each level has a plain overload and a Throwable overload, while flush, getLogFile and
		 * packLogs let callers handle the log output as files.
		 */
		public interface ILog{
			public void v(String tag, String msg);
			public void v(String tag, String msg, Throwable tr);
			public void d(String tag, String msg);
			public void d(String tag, String msg, Throwable tr);
			public void i(String tag, String msg);
			public void i(String tag, String msg, Throwable tr);
			public void w(String tag, String msg);
			public void w(String tag, String msg, Throwable tr);
			public void e(String tag, String msg);
			public void e(String tag, String msg, Throwable tr);
			public void flush();
			public File getLogFile(Context context);
			public boolean packLogs(long uin, File dest, File logFileToDelete);
		}

		public interface INetwork{
			public boolean isAvailable();
			public boolean isMobile();
			public boolean isWifi();
			public boolean isEthernet();
			public boolean isWap();
			public boolean is2G();
			public boolean is3G();
			public String getNetworkType();
			/**
			 * The timeout is passed through unchanged, and its unit and the result on failure are
			 * left to the implementation.
			 */
			public InetAddress[] getBetterHostByName(String host, long timeout);
		}

		public interface ICommon {
			public int getScreenWidth();
			public int getScreenHeight();
			public boolean loadLibrary(String soName);
			public long getTotalMemory();
			public long getFreeMemory();
			public int getCPUCores();
			public void notify(String notifyTaskName, int flowSessionId, Object data);
			public SharedPreferences getPreference(long uin, String name);
			public SharedPreferences getDefaultGlobalPreference();
			public void showAlertDialog(Context context, String title, String message, String positiveButtonText,
					DialogInterface.OnClickListener positiveButtonListener, String negativeButtonText,
					DialogInterface.OnClickListener negativeButtonListener);
			public void uploadLogFile(File file);
			public void reportToMM(String type, int count, String sampling);
			public void reportToMM(String type, int count, String sampling, boolean isNow);
			public void reportImageManagerException(Throwable e);
			public Throwable enterSafeModeThrowable(int curVer, int ver, Throwable t );
			public boolean isSafeMode();
			public void handleDownloadError(Throwable e);
			public void showToast(int iconType, Context context, CharSequence text, int duration);
			public boolean zipLogFile(File[] files, File dest);
			public boolean copyFiles(File src, File dest);
		}

		public interface IConfig {
			public String readOperator();
			public BitmapFactory.Options getOptions();
			public String getImageCacheDir(boolean hasExternalCache);
			public boolean enableBitmapNativeAlloc();
			public boolean getCurrentLoadingImgStatus();
			public int getDecodeThreadNum(boolean hasExternal);
			public int getConfigInterval();
			public int getConfigDuration();
			public int getConfigRate();

			public boolean enableSocketMonitor();
			public String getSocketMonitorUrl(String url, Object gdtFeeds);
			public String removeSocketMonitorParam(String url);

			public String getPicPathFromContentURI(Uri contentUri);
			public boolean needCheckAvatar();
			public boolean fontInterceptorOnInterceptSetTextSize(View view, float size);
			public String getAvatarPath(String uin);
		}
	}

	/**
	 * The only field with its own setter, so it can be replaced later without supplying the other
	 * services again.
	 */
	private static Context context;
	private static IEnvi.ILog log;
	private static IEnvi.IApp app;
	private static IEnvi.IThreadPool thread;
	private static IEnvi.IProcessUtil process;
	private static IEnvi.INetwork network;
	private static IEnvi.ICommon common;
	private static IEnvi.IConfig config;

	/**
	 * Overwrites all eight fields in one call; passing null for any argument clears that service,
	 * and a later setContext can still swap the context alone.
	 */
	public static void set(IEnvi.ILog log, IEnvi.IApp app, IEnvi.IThreadPool thread, IEnvi.IProcessUtil process,
			IEnvi.INetwork network, IEnvi.ICommon common, IEnvi.IConfig config, Context context){
		Envi.log = log;
		Envi.app = app;
		Envi.thread = thread;
		Envi.process = process;
		Envi.network = network;
		Envi.common = common;
		Envi.config = config;
		Envi.context = context;
	}

	/**
	 * Returns the last context given to set or setContext.
	 */
	public static Context context(){
		return context;
	}

	/**
	 * Changes only the context; the seven services stay as last given to set.
	 */
	public static void setContext(Context context){
		Envi.context = context;
	}

	/**
	 * Like the other accessors below, returns the stored reference as is, or null if set was never
	 * called.
	 */
	public static IEnvi.ILog log(){
		return log;
	}

	public static IEnvi.IApp app() {
		return app;
	}

	public static IEnvi.IThreadPool thread() {
		return thread;
	}

	public static IEnvi.IProcessUtil process() {
		return process;
	}

	public static IEnvi.INetwork network(){
		return network;
	}

	public static IEnvi.ICommon common() {
		return common;
	}

	public static IEnvi.IConfig config() {
		return config;
	}
}
