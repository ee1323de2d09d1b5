/*
 * Records class ids as bits in a 2800-byte array, saves it per process so it survives restarts,
 * and periodically uploads it with a device info file. readSavedFileJob starts the cycle: when the
 * stored code version matches, it merges the saved array, then runs saveFileAndUploadJob, which
 * saves the array, calls autoUploadData and reschedules itself on the background handler thread.
 * autoUploadData checks a timestamp file, remote config, sampling and wifi before zipping and
 * uploading, and clears the array each time the interval elapses. All state is static and shared
 * by these jobs and by postSmallData callers.
 */
package com.tencent.myapm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.syteria.util.Envi;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.wns.service.WnsGlobal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UploadDataThread {

	public static final String TAG = "APM_UploadDataThread";

	private static Runnable uploadDataThread = null;
	private static boolean isStop = false;

	private static final int NS_TO_MS_UNIT = 1000000;

	/**
	 * One bit per class id: id n sets bit n&7 of byte n>>3, so 2800 bytes cover ids 0 to 22399.
	 */
	private static byte[] uploadSmallData = new byte[2800]; 
	
	/**
	 * Bit count at the last successful save; saveTotalSmallData skips writing while the count is
	 * unchanged.
	 */
	private static int lastTotalClasses = 0;

	public static final String LAST_UPLOAD_TIME_FILE = "lastUploadTime";
	public static String curProcessName = null;
	public static String curProcessNameExt = null;

	/**
	 * One hour in milliseconds, used as the upload interval until the first upload has been
	 * counted.
	 */
	private static final int FIRST_TIME_UPLOAD_TIME = 60*60*1000;
	private static final String PREF_APM_MSP_VERSION_CODE = "apm_msp_version_code";
	private static final String PREF_APM_MSP_UPLOAD_COUNT = "apm_msp_upload_count";

	/**
	 * A byte length: the size of uploadSmallData and of the read buffer. The bit capacity is eight
	 * times this.
	 */
	private static final int MAX_CLASS_COUNT_FOR_BYTE = 2800;

    public static final String MM_APM_EXCEPTION_REPORT = "apm_exception_report";
	
	public static Runnable readSavedFileJob = new Runnable() {
		@Override
	        public void run() {
		    Log.d(TAG, "run readSavedFileJob");
			// The process suffix gives each process its own saved file.
			String tempSmallDataFilePath = C.myAPM_Data_Path + C.TEMP_DATA_FILE + getProcessNameExt();
			try {
				// Any non-zero flag enables reading, but saveFileAndUploadJob only runs on exactly
				// 1.
				if (QzoneConfig.getInstance().getConfig("QZoneSetting", "myapm_msp_enable", 0) != 0) {
				// curProcessName names the per-process subdirectory used by mergeSmallData and the
				// upload paths; ':' is replaced, so "app:remote" becomes "app_remote".
				if (curProcessName == null) {
					String processName = Envi.process().processName();
					if (processName != null) {
						curProcessName = processName.replace(":", "_");
					} else {
						curProcessName = "default";
					}
				}
				File saveFile = new File(tempSmallDataFilePath);
				String prefCodeVer = getPrefVersionCode();
				String curCodeVer = LoaderContext.getVersionId();
				if (saveFile.exists()) {
					// Code ver changed. No need to read saved file.
					if (curCodeVer == null || !curCodeVer.equals(prefCodeVer)) {
					    saveFile.delete();
					} else {
					DataInputStream dataInputStream = new DataInputStream(  
							new BufferedInputStream(new FileInputStream(tempSmallDataFilePath)));
					byte[] tempBuf = new byte[MAX_CLASS_COUNT_FOR_BYTE];
					// A single read call; on an empty file readCount is -1, so the loop is
					// skipped.
					int readCount = dataInputStream.read(tempBuf);
					for(int i = 0; i < readCount; i++) {
						// OR keeps both the saved bits and any bits posted since the process
						// started.
						uploadSmallData[i] |= tempBuf[i];
					}
	    			Log.d(TAG, "first read total class :" + getTotalClassCount());
				}}
				// The version is stored even when no file existed, so the next start compares
				// against this run.
				savePrefVersionCode(curCodeVer);
				Log.d(TAG, "first read: curVer :" + curCodeVer + "  savedVer :" + prefCodeVer);
				// A delay of 0 runs the save job inline when already on the background thread;
				// otherwise it is posted.
				postRunnableToBackgroundThreadDelayed(saveFileAndUploadJob, 0);
			}} catch (IOException e) {
			    String s = "no file :"+tempSmallDataFilePath;
			    Log.d(TAG, s);
			} catch (Throwable e) {
			    e.printStackTrace();
			    Log.e(TAG, "failed to read data.");
			}
		}
	};
	
	public static Runnable saveFileAndUploadJob = new Runnable() {
		@Override
		public void run() {
		      try {
		        Log.d(TAG, "run saveFileAndUploadJob");
			String tempSmallDataFilePath = C.myAPM_Data_Path + C.TEMP_DATA_FILE + getProcessNameExt();
			// Only a value of 1 saves, uploads and reschedules; any other value ends the cycle
			// until readSavedFileJob runs again.
			if (QzoneConfig.getInstance().getConfig("QZoneSetting", "myapm_msp_enable", 0) == 1) {
				// 保存原始的二进制值，在程序下次启动时读入
				saveTotalSmallData(tempSmallDataFilePath);
                // 日志的自动收集由后台配置决定：开关、抽样、wifi
				autoUploadData();
				// Default period is 360000 ms, six minutes.
				int duration = QzoneConfig.getInstance().getConfig("QZoneSetting", "myapm_msp_save_file_time", 1000*60*6);
				postRunnableToBackgroundThreadDelayed(saveFileAndUploadJob, duration);
			}
		      } catch (Throwable e) {
		          // A failure also ends the cycle, because the reschedule is skipped; it is
		          // reported with the process suffix and the uin.
		          e.printStackTrace();
		          Log.e(TAG, "failed to saveFileAndUploadJob.");
		          MMSystemReporter.report(MM_APM_EXCEPTION_REPORT, 1, getProcessNameExt(), true, getUin());
                        }
		}
	};

	private void resetParam() {
		uploadDataThread = null;
		isStop = false;
		lastTotalClasses = 0;
	}

	public static void postRunnableToBackgroundThreadDelayed(Runnable r, long delayMs) {
		// Runs r directly only when the caller is already the background looper thread and the
		// delay is zero. Every other case posts to that thread's handler, so the jobs run one
		// after another on one thread.
		if (Thread.currentThread() == HandlerThreadFactory.getHandlerThread(
				"Qzone_BackGround_HandlerThread").getLooper().getThread()
				&& delayMs == 0)
			r.run();
		else
			HandlerThreadFactory.getHandlerThread(
					"Qzone_BackGround_HandlerThread").getHandler()
					.postDelayed(r, delayMs);
	}
	
	public static void postSmallData(int classId) {
		// Example: classId 19 gives byte 2, bit 3, so uploadSmallData[2] gains 0x08. Posting an id
		// again changes nothing, so duplicates count once.
		int bytePos = classId >> 3;
		int bitPos = classId & 0x7;
		// A negative id yields a negative index and ids from 22400 up run past the array; both are
		// ignored.
		if (bytePos < 0 || bytePos >= MAX_CLASS_COUNT_FOR_BYTE) {
			return;
		}
		try {
			uploadSmallData[bytePos] |= ((byte)(1 << bitPos));
		} catch(Throwable e) {
			Log.e(TAG, "postSmallData failed.");
			e.printStackTrace();
			return;
		}
	}
	
	private static String getProcessNameExt() {
		// Computed once and cached. Strips a fixed prefix, so a name equal to the prefix yields ""
		// and prefix + ":x" yields "_x".
		if (curProcessNameExt == null) {
			String processName = Envi.process().processName();
			if (processName != null) {
				String mainProcPrefix = "com.tencent.qzweiduan40";
				curProcessNameExt = processName.replace(":", "_").substring(mainProcPrefix.length());
			} else {
				curProcessNameExt = "";
			}
		}
		return curProcessNameExt;
	}
	
	// Counts the set bits of a byte.
	private static int getBitCount(byte value) {
		int ret = 0;
		// Each pass clears the lowest set bit, so the loop runs once per set bit. For 0b1010 it
		// goes 0b1000, then 0, giving 2. (byte)0x80 gives 1, because the compound assignment
		// narrows back to byte.
		while( value != 0) {
			++ret;
			value &= (byte)( value - 1);
		}
        return ret;
    }
	
	/**
	 * The total set bits equal the number of distinct class ids posted since the last reset.
	 */
	private static int getTotalClassCount() {
		int count = 0;
		for(int i = 0; i < MAX_CLASS_COUNT_FOR_BYTE; i++) {
			if (uploadSmallData[i] != 0) {
				count += getBitCount(uploadSmallData[i]);
			}
		}	
		return count;
	}

	public static void saveTotalSmallData(String totalFilePath) {
		// Writing happens only when this flag is exactly 1; the final count log runs either way.
		if (QzoneConfig.getInstance().getConfig("QZoneSetting", "myapm_msp_save_file", 0) == 1) {
		long startTime = System.nanoTime();
		try {
			int totalClasses = getTotalClassCount();
			// An unchanged bit count is taken as no new data, so the file is not rewritten and the
			// timing log is skipped.
			if (totalClasses == lastTotalClasses) {
			    Log.d(TAG, "classes count not changed. count:" + totalClasses);
				return;
			}
			// The full array goes to a .tmp file first, and the real file is replaced only after
			// that write has completed.
			File tmpTotalFile = new File(totalFilePath + ".tmp");
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpTotalFile)));
			dos.write(uploadSmallData);
			dos.flush();
			dos.close();
			File totalFile = new File(totalFilePath);
			totalFile.delete();
			tmpTotalFile.renameTo(totalFile);
			// Updated only after a write succeeds, so a failed save is tried again on the next
			// run.
			lastTotalClasses = totalClasses;
		} catch (Exception e) {
			    e.printStackTrace();
			    Log.e(TAG, "saveTotalSmallData failed.");
			}
		long endTime = System.nanoTime();

		Log.d(TAG, "time: saveTotalSmallData:  "
				+ (endTime - startTime) / NS_TO_MS_UNIT + " ms");
		}
		Log.d(TAG, "current total class :" + getTotalClassCount());
	}

	private static int getUploadCount() {
	        // Keys carry the process suffix, so each process keeps its own count and version in
	        // the shared "default_pref" file.
	        return Envi.context().getSharedPreferences("default_pref", Context.MODE_PRIVATE).getInt(PREF_APM_MSP_UPLOAD_COUNT + getProcessNameExt(), 0);
	}

	private static void saveUploadCount(int count) {
		Envi.context().getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit().putInt(PREF_APM_MSP_UPLOAD_COUNT + getProcessNameExt(), count).commit();
	}

	private static String getPrefVersionCode() {
	    return Envi.context().getSharedPreferences("default_pref", Context.MODE_PRIVATE).getString(PREF_APM_MSP_VERSION_CODE + getProcessNameExt(), "");
	}

	private static void savePrefVersionCode(String versionCode) {
		Envi.context().getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit().putString(PREF_APM_MSP_VERSION_CODE + getProcessNameExt(), versionCode).commit();
	}
	
	public static void autoUploadData() {
		long current = System.currentTimeMillis();
		long last = getLastUploadTime();
		// -1 means the timestamp file could not be read or was just restamped, so this run does
		// nothing.
		if (last == -1) {
			return;
		}

		// Default is 43200000 ms, twelve hours.
		int uploadIntervalMS = QzoneConfig.getInstance().getConfig("QZoneSetting", "myapm_msp_upload_max_time", 12*60*60*1000);
		
		int uploadCount = getUploadCount();
		if (uploadCount == 0) {
			uploadIntervalMS = FIRST_TIME_UPLOAD_TIME;
		}
		
		Log.d(TAG, "uploadCount :" + uploadCount );

		// Example: last stamp two hours ago and count 0 gives 7200000 > 3600000, so this branch
		// runs.
		if (current - last > uploadIntervalMS) {

			// 如果没有抽样开关，则默认均进行上传
			boolean shouldUpload = true;
			
			// 抽样
			int sampleIntervalMS = QzoneConfig.getInstance().getConfig("QZoneSetting", "myapm_msp_upload_file_sample", 0);
			// With a sample value N > 1, an upload happens with probability 1/N (nextInt(N) == 0);
			// values 0 and 1 always upload.
			if (sampleIntervalMS > 1) {
				Random r = new Random();
				int random_result = r.nextInt(sampleIntervalMS);
				shouldUpload = (random_result == 0);
				Log.d(TAG, "random sample=" + sampleIntervalMS  
						 + "  rand_v =" + random_result 
						 + "  upload=" + shouldUpload );
			}
			
			LogException("myAPM---it is time to handle log data");
			// The stamp is reset even when sampling skips the upload, so the next attempt waits a
			// full interval.
			setLastUploadTime();

			if (shouldUpload) {
				handleLogData();
				// The count only moves from 0 to 1, which switches to the configured interval. It
				// is saved once handleLogData returns, whether or not that call uploaded.
				if (uploadCount == 0) {
				    saveUploadCount(uploadCount + 1);
				}
			}
			
            // 收集后，清空动态收集的信息
			resetBuf();
		}
	}

	public static void resetBuf() {
		// Called each time the interval elapses, uploaded or not, so later bit counts start from
		// zero.
		for(int i = 0; i < MAX_CLASS_COUNT_FOR_BYTE; i++) {
			uploadSmallData[i] = 0;
		}	
	}

	public static void fileLogWriter(String filePath, String content) {
		// Content only goes to the debug log; nothing is written to filePath.
		if (content == null) {
			return;
		} else {
			Log.d(TAG, content);
		}
	}

	public static void fileWriter(String filePath, String content) {

		try {
			File file = new File(filePath);
			// Opens in append mode, so each call adds content plus a line separator. I/O errors
			// are only logged.
			FileWriter writer = new FileWriter(file, true);
			BufferedWriter bWriter = new BufferedWriter(writer);
			bWriter.write(content);
			bWriter.newLine();
			bWriter.flush();
			writer.flush();
			bWriter.close();
			writer.close();

		} catch (IOException e) {
			Log.d(TAG, "write file fails:" + e.getMessage());
		}
	}

	public static void fileWriterNotAppend(String filePath, String content) {

		try {
			File file = new File(filePath);
			// Opens without append, so the file is replaced; genBaseInfoFile relies on this to
			// rewrite the info file.
			FileWriter writer = new FileWriter(file);
			BufferedWriter bWriter = new BufferedWriter(writer);
			bWriter.write(content);
			bWriter.newLine();
			bWriter.flush();
			writer.flush();
			bWriter.close();
			writer.close();

		} catch (IOException e) {
			Log.d(TAG, "write file fails:" + e.getMessage());
		}
	}


	public static void stopThread() {
		isStop = true;
		LogException("myAPM---low data is still null , time to stop thread, threadId:" + Thread.currentThread().getId());
	}

	// between the sampling interval, if there is no data, it won't be uploaded
	private static boolean hasDataToUpload() {
		// Checks the saved temp file, not the in-memory array. A missing file has length 0, so no
		// upload happens until a save has written data.
		return FileUtils.getFileSize(C.myAPM_Data_Path + C.TEMP_DATA_FILE + getProcessNameExt()) > 0; 
	} 

	/**
	 * Writes the in-memory array into curProcessName's subdirectory, overwriting the previous
	 * copy.
	 */
	private static void mergeSmallData() {
	      try {
		File savePath = new File(C.myAPM_Data_Path + curProcessName);
		// mkdirs is tried only when the directory is missing; if it fails nothing is written here,
		// and handleLogData carries on after this call.
		if (!savePath.exists() && !savePath.mkdirs()) {
		    String s = "create file failed:"+C.myAPM_Data_Path + curProcessName;
		    Log.d(TAG, s);
		    return;
	        }
		String totalFilePath = C.myAPM_Data_Path + curProcessName + "/" + C.SMALL_DATA_FILE + getProcessNameExt();	
		File totalFile = new File(totalFilePath);
		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(totalFile)));
		dos.write(uploadSmallData);
		dos.flush();
		dos.close();
	      } catch (Exception e) {
		    Log.e(TAG, "mergeSmallData failed.");
		    e.printStackTrace();
		}
	}

	private static void handleLogData() {
		
		// Checks in order: saved data exists, wifi, and a non-zero bit count. Then it writes the
		// data file and the info file, zips both and uploads the directory.
		if (!hasDataToUpload()) {
			return;
		}
		
		// if user is not in wifi, just return
		if (!isWifi()) {
			LogException("myAPM---not in wifi, no upload zip !!!");
			return;
		}
		
		long mergeStartTime = System.nanoTime();
		
		if (getTotalClassCount() == 0) {
			Log.d(TAG, "no classes has marked, not upload");
			return ;
		}
		mergeSmallData();
		
		long genZipStartTime = System.nanoTime();

		genBaseInfoFile();
		
		// generate the zip file
		List<String> zipFileList = new ArrayList<String>();
		// These paths must match the names written by genBaseInfoFile and mergeSmallData.
		String mergeFilePath = C.myAPM_Data_Path+curProcessName+"/"+C.BASE_INFO_FILE+getProcessNameExt();
		zipFileList.add(mergeFilePath);
		mergeFilePath = C.myAPM_Data_Path+curProcessName+"/"+C.SMALL_DATA_FILE+getProcessNameExt();
		zipFileList.add(mergeFilePath);
		UploadManager.genZipFiles(zipFileList);
		LogException("myAPM---zip finish");
		
		uploadZipList();
		
		LogException("myAPM---upload finish");

		long finishTime = System.nanoTime();

		// Integer division by NS_TO_MS_UNIT truncates, so 2500000 ns logs as 2 ms.
		Log.d(TAG, "merge file time: " + (genZipStartTime - mergeStartTime) / NS_TO_MS_UNIT + " ms");
		Log.d(TAG, "upload file time: " + (finishTime - genZipStartTime) / NS_TO_MS_UNIT + " ms");
	}

	// upload the log data
	private static void uploadZipList() {
		UploadManager.uploadFileList(C.myAPM_Data_Path+curProcessName+"/", "" + getUin(), "8");
	}

	// return if user is in wifi
	private static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) Envi.context()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null active network, meaning no connection, counts as not wifi.
		boolean isWifi = (netInfo != null) && netInfo.isAvailable()
						&& netInfo.getType() == ConnectivityManager.TYPE_WIFI;
		return isWifi;
	}

	// 获取用户的uin
	private static long getUin() {
		return LoginManager.getInstance().getUin();
	} 

	private static String getQUA() {
		// The process check picks which client supplies the QUA string.
		if (Envi.process().isWnsProcess()) {
			return WnsGlobal.getClient().getQUA();
		} else {
			return Qzone.getQua();
		}
	} 

	private static String getPhoneModel() {
		return Build.MODEL;
	} 

	private static void genBaseInfoFile() {
		// Writes one "key:value" line per field, for example "model:" followed by Build.MODEL;
		// code_time is always empty.
		StringBuffer sb = new StringBuffer();
		sb.append("appName:");
		sb.append(LoaderContext.context().getPackageName()+"\n");
		sb.append("version:");
		sb.append(LoaderContext.getVersionId()+"\n");
		sb.append("qua:");
		sb.append(getQUA()+"\n");
		sb.append("uin:");
		sb.append(getUin()+"\n");
		sb.append("model:");
		sb.append(getPhoneModel()+"\n");
		sb.append("code_time:");
		sb.append(""+"\n");
		sb.append("isDebug:");
		sb.append(DebugConfig.isDebug+"\n");
		fileWriterNotAppend(C.myAPM_Data_Path+curProcessName+"/"+C.BASE_INFO_FILE+getProcessNameExt(), sb.toString());
	}

	/**
	 * A missing file is created and stamped with now, so the first interval counts from first use.
	 * A parse failure on empty content stamps the file with now and returns -1 for this run.
	 */
	private static long getLastUploadTime() {
		File file = new File(C.myAPM_Data_Path + LAST_UPLOAD_TIME_FILE + getProcessNameExt());
		if (!file.exists()) {
		    try {
		        file.createNewFile();
		        setLastUploadTime();
		        Log.d(TAG, "have created: "+ file.toString());
		    } catch (IOException e1) {
			e1.printStackTrace();
			}
		}
		BufferedReader br = null;
		String timedata = "";
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line = br.readLine();
			if (line != null) {
				timedata += line;
			}
		} catch(FileNotFoundException e) {
			LogException("File Not Found Exception !");
			return -1;
		} catch (IOException e) {
			LogException("read lastUploadTime: the file is locked by others !!");
			return -1;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			return Long.parseLong(timedata);
		} catch (NumberFormatException e) {
			setLastUploadTime();
			return -1;
		}
	}

	private static void setLastUploadTime() {
		File file = new File(C.myAPM_Data_Path+LAST_UPLOAD_TIME_FILE+getProcessNameExt());
		RandomAccessFile raf = null;
		FileLock lock = null;
		FileChannel channel = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			channel = raf.getChannel();
			// tryLock returns null when another process holds the lock; the file is then left
			// unchanged and this stamp is lost.
			lock = channel.tryLock();
		} catch (Exception e) {
			LogException("write lastUploadTime: the file is locked by others !!");
		}

		if (lock == null) {
		    // Without a lock, nothing is written; close errors, including those after a failed
		    // open, are only printed.
		    try {
			channel.close();
			raf.close();
			} catch (Exception e) {
                            e.printStackTrace();
			}
		} else {
		    try {
			long rafTime = System.currentTimeMillis();
			String s = (""+rafTime);
			byte[] b = s.getBytes("utf-8");
			// Writes the millisecond time as UTF-8 digits starting at offset 0, for example
			// "12345".
			raf.write(b);
			lock.release();
			channel.close();
			raf.close();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
	}


	public static void LogException(String content) {
		// The log file path is passed, but fileLogWriter sends content only to the debug log.
		fileLogWriter(C.myAPM_Data_Path + C.EXCEPTION_LOG, content);
	}

}
