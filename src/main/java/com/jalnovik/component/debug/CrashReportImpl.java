/*
 * Sets up the crash-reporting SDK once per process and supplies the callbacks the SDK invokes when
 * a crash happens. init stores the application context, builds the crash and upload listeners and
 * a strategy bean, and registers the APK tag and library list. It then starts Java crash reporting
 * and, for a non-positive user id, native crash reporting into a private "tomb" directory. At
 * crash time the listener bumps the safe-mode crash counter, notifies the patch, web-app IP and
 * online-info components, and attaches a block of device and version text. setUserId reaches the
 * SDK only after init has set bInit.
 */
package com.jalnovik.component.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.jalnovik.app.AppConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.UserOnlineInfoRecord;
import com.jalnovik.app.initialize.PatchProtector;
import com.jalnovik.component.preference.LocalConfig;
import com.jalnovik.component.serveripreporter.WebAppIpManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.debug.extra.ExtraInfoRecoder;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;
import com.tencent.feedback.upload.UploadHandleListener;
import com.tencent.safemode.SafeModeConst;
import com.tencent.safemode.SafeModeManagerClient;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CrashReportImpl {
	/**
	 * Passed to setMerged in the strategy bean; it is only assigned here, at its declaration.
	 */
	private static boolean mMergeCrash = false;
	public static String TAG = "CrashReportImpl";
	/**
	 * Application context kept by init and read by getExtraInfoWhenCrash; it stays null until init
	 * runs.
	 */
	private static Context mContext = null;
	/**
	 * Set to true before any SDK call, so a second init returns early even if the first one threw
	 * partway through.
	 */
	static boolean bInit = false;

	public static void init(Context context, boolean isDebug) {
		// User id 0 takes the userId <= 0 branch below, so this overload also starts native crash
		// reporting.
		init(context, 0, isDebug);
	}



	public static void init(Context context, long userId, boolean isDebug) {
		if (bInit)
			return;
		// The application context is stored rather than the caller's, so an Activity passed in is
		// not held after it ends.
		mContext = context.getApplicationContext();

		bInit = true;

		CrashHandleListener crashHandleListener = getCrashHandleListener();

		UploadHandleListener uploadHandleListener = getUploadHandleListener();

		CrashStrategyBean bean = getCrashStrategyBean(mContext);

		CrashReport.setAPKSHa1(context, AppConfig.versionTag);
                
		// setSOFile is skipped when the shared list has been emptied or set to null.
		if(CrashReportConst.Crash_APK_SO_FILE_SHA1_LIST != null && CrashReportConst.Crash_APK_SO_FILE_SHA1_LIST.size() > 0){
			CrashReport.setSOFile(context, CrashReportConst.Crash_APK_SO_FILE_SHA1_LIST);
		}
		
		CrashReport.initCrashReport(mContext, crashHandleListener, uploadHandleListener, isDebug, bean);
                
		// getDir creates the private directory if it is missing; its absolute path is handed to
		// the native crash reporter.
		File anrCrashFilePath = mContext.getDir("tomb", Context.MODE_PRIVATE);
		String tpath  = anrCrashFilePath.getAbsolutePath();
		{
			try {
				// Native reporting, and restoring the last stored account as the SDK user id,
				// happen only when no positive id was given; any Throwable is swallowed so
				// start-up continues.
				if(userId <= 0) {
					CrashReport.initNativeCrashReport(mContext, tpath, isDebug);
					String user = LocalConfig.getString("last_account_fcr", "");
					if (!TextUtils.isEmpty(user))
						CrashReport.setUserId(mContext, user);
				}
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Builds a CRLF-separated block of recorded extra messages, kernel version, build incremental,
	 * build ID and display, ABI, app version name and code, then browser SDK and core versions.
	 * Any failure outside the browser part returns "".
	 */
	private static String getExtraInfoWhenCrash() {
		String extraInfo = "";
		try {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(ExtraInfoRecoder.getInstance().getMessageString()).append("\r\n");
			sbuf.append("KernelVersion:").append(getKernelVersion()).append("\r\n");
			sbuf.append("InternalVersion:").append(getInternalVersion()).append("\r\n");
			sbuf.append("ID:").append(android.os.Build.ID + "(" + android.os.Build.DISPLAY + ")").append("\r\n");
			sbuf.append("CPU").append(android.os.Build.ID + "(" + android.os.Build.CPU_ABI + ")").append("\r\n");
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sbuf.append("versionName:").append(packInfo.versionName).append("\r\n");
			sbuf.append("versionCode:").append(packInfo.versionCode).append("\r\n");

			// Inner try, so a failure in the browser SDK calls only drops those two lines and
			// keeps everything appended above.
			try{
				sbuf.append("QQBrowserVersion:").append(WebView.getTbsSDKVersion(mContext)).append("\r\n");
				sbuf.append("QQBrowserCoreVersion:").append(WebView.getTbsCoreVersion(mContext)).append("\r\n");
			}catch(Exception e){
				QZLog.e(TAG, "getExtraInfoWhenCrash WebView Crash");
			}

			extraInfo = sbuf.toString();
		} catch (Throwable e) {
		}
		return extraInfo;
	}

	/**
	 * Crashes are stored on the sdcard with a size limit of 3000, at most 10 are kept, and uploads
	 * are limited to 1 on mobile data and 10 on Wi-Fi. The log-length limit is picked once at
	 * init: 50000 on Wi-Fi, 20000 otherwise.
	 */
	private static CrashStrategyBean getCrashStrategyBean(Context context) {
		CrashStrategyBean bean = new CrashStrategyBean();
		bean.setMerged(mMergeCrash);
		bean.setStoreCrashSdcard(true);
		bean.setCrashSdcardMaxSize(3000);
		bean.setMaxStoredNum(10);
		bean.setMaxUploadNumGprs(1);
		bean.setMaxUploadNumWifi(10);
		if (NetworkUtils.isWifiConnected(context)) {
			bean.setMaxLogLength(50000);
		} else {
			bean.setMaxLogLength(20000);
		}

		return bean;
	}

	private static UploadHandleListener getUploadHandleListener() {
		UploadHandleListener uploadHandleListener = new UploadHandleListener() {
			public void onUploadStart(int requestKey) {
				// Only request key 206 is logged; other uploads pass through silently.
				if (requestKey == 206) {
					QZLog.d(CrashReportImpl.TAG, "begin upLoadCrash,arg0:" + requestKey);
				}
			}

			public void onUploadEnd(int requestKey, int responseKey, long sent, long received, boolean result, String extraMsg) {
				if (requestKey == 206) {
					QZLog.d(CrashReportImpl.TAG, "上报异常数据结果："
							+ "\n上行流量：" + sent
							+ "\n下行流量：" + received
							+ "\n成功与否：" + result
							+ "\n额外信息：" + extraMsg);
				}
			}
		};
		return uploadHandleListener;
	}

	private static CrashHandleListener getCrashHandleListener() {
		CrashHandleListener crashHandleListener = new CrashHandleListener() {
			public boolean onCrashHandleEnd(boolean isNativeCrashed) {
				return true;
			}

			// Runs at the start of crash handling; isNativeCrashed true counts as a native crash and false as
			// a Java crash for safe mode.
			public void onCrashHandleStart(boolean isNativeCrashed) {
				SafeModeManagerClient.getInstance().crashInc(System.currentTimeMillis(),
						isNativeCrashed ? SafeModeConst.CrashType.NATIVE_CRASH : SafeModeConst.CrashType.JAVA_CRASH);
				// These steps run in order, so an exception from one skips the calls after it.
				PatchProtector.getInstance(Qzone.getContext()).recordCrash();
				QZLog.d(CrashReportImpl.TAG, "onCrashHappen wns knows");
				WebAppIpManager.getInstance().onCrash();
				UserOnlineInfoRecord.getInstance().saveOnCrash();
			}

			public boolean onCrashSaving(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime,
										 String userId, String deviceId, String crashUuid, String processName) {
				LogUtil.e("crashimpl.onCrashSaving,", "arg0:" + isNativeCrashed + ",arg1:" + crashType + ",arg2:" + crashAddress + ",arg3:" + crashStack + ",arg4" + nativeSiCode + ",arg5:" + crashTime);
				return true;
			}

			public byte[] getCrashExtraData(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack, int nativeSiCode,
					long crashTime) {
				// No binary extra data is attached; the text from getCrashExtraMessage carries the
				// details.
				return null;
			}

			public String getCrashExtraMessage(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime) {
				return getExtraInfoWhenCrash();
			}
		};
		return crashHandleListener;
	}

	public static void setUserId(String id) {
		if (bInit)
			CrashReport.setUserId(Global.getContext(), id);
	}

	/**
	 * Ids below 10000 are sent as "0": 9999 becomes "0", while 10000 stays "10000".
	 */
	public static void setUserId(long id) {
		if (id < 10000)
			id = 0;
		setUserId(String.valueOf(id));

	}

	/**
	 * Reads all of /proc/version into one string, with lines joined without a separator, then
	 * keeps the token after "version " up to the next space. For example, "Linux version 3.4.0-g1
	 * (b@h) ..." gives "3.4.0-g1". Returns "" if the file cannot be opened or the parse throws.
	 */
	public static String getKernelVersion()
	{
		String kernelVersionStr = "";
		FileInputStream process = null;
		try {
			process = new FileInputStream("/proc/version");
		}
		catch(Throwable e)
		{
			return kernelVersionStr;
		}
		BufferedReader osBufferedReader = new BufferedReader(new InputStreamReader(process), 8192);// 输入流
		String line = "";
		try
		{

			while ((line = osBufferedReader.readLine()) != null)
			{

				kernelVersionStr += line;
			}
		}
		catch (Throwable e) {
				QZLog.e(TAG, QZLog.getStackTraceString(e));
		}
		finally {

			try
			{

				osBufferedReader.close();
				process.close();

			}
			catch (Throwable e)
			{

			}

		}
		try
		{
			if (kernelVersionStr != "")
			{
				int beginIndex = kernelVersionStr.indexOf("version ");
				kernelVersionStr = kernelVersionStr.substring(beginIndex + "version ".length());

				int endIndex = kernelVersionStr.indexOf(" ");
				kernelVersionStr = kernelVersionStr.substring(0, endIndex);

			}

		}
		catch (Throwable e)
		{
			kernelVersionStr = "";
		}
		return kernelVersionStr;
	}
	public static String getInternalVersion() {
		// Reported as InternalVersion in the crash extra message.
		return Build.VERSION.INCREMENTAL;
	}
}
