/*
 * Downloads an app update as either a binary patch applied to the installed package or a full
 * package, checks it against an expected digest, and opens the system installer. startUpdate
 * validates the request and reuses a matching apk already on disk if there is one. Otherwise it
 * picks a save directory by free space and starts the shared downloader, whose listener patches or
 * copies the result, verifies it and installs it. Observers learn the outcome through notify
 * codes, and outcomes are also sent to the reporter. All of this state lives in instance fields of
 * one shared instance.
 */
package com.jalnovik.module.upgrade.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.report.UpdateDownloadReporter;
import com.jalnovik.proxy.upgrade.UpgradeConst;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.utils.InternalMemoryUtil;
import com.tencent.component.utils.SDCardUtil;
import com.tencent.component.utils.SecurityUtils;
import com.tencent.component.utils.StorageUtils;
import com.tencent.component.utils.bspatch.BspatchUtil;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.handler.BaseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Observers receive negative codes for failures, 4 with the apk path when the package is ready,
 * and 10 when a download is cancelled.
 */
public class QzoneUpdateDownloadService extends Observable {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance.
     */
    private static volatile QzoneUpdateDownloadService sInstance = null;
    private UpdateDownloadReporter mReporter;
    private BaseHandler mHandler = new BaseHandler();
    private String mSaveDir = "";
    private String mPatchUrl = "";
    private String mFullUrl = "";
    /**
     * 2 selects the patch path; 3 and every other value take the full-download path in doDownload
     * and onDownloadSucceed.
     */
    private int mUpdateType = 0;
    /**
     * Counts failed attempts for the current download; checkSpaceAndDownload resets it to zero
     * before the first attempt.
     */
    private int mRetryCount = 0;
    private int mFileSize = 0;
    private String mExpectedMd5 = "";
    private String mExtraInfo = "";
    /**
     * Set from the downloader's return value when a download starts and cleared on success, cancel
     * and final failure. startUpdate ignores requests while it is true, and a pending retry runs
     * only while it stays true.
     */
    private boolean downloading = false;
    /**
     * Set when a download fails for network reasons and reset at the start of each accepted
     * startUpdate.
     */
    private boolean networkFailed = false;
    private final Context mContext;
    /**
     * Path of the last verified package; hasNewestApk reuses it on a later startUpdate when its
     * digest still matches.
     */
    private String mNewestApkPath;
    Downloader.DownloadListener mDownloadListener = new Downloader.DownloadListener() {			

		@Override
		public void onDownloadSucceed(String url, DownloadResult result) {
			
            downloading = false;
            Context context = Qzone.getContext();
            // An empty save directory means no download location was chosen, so observers get -2
            // and nothing is verified.
            if ((mSaveDir != null) && (mSaveDir.length() != 0))
            {
            	if (mUpdateType == 2)
            	{
            		// The patch needs the currently installed package as its base, so a copy of it
            		// is made before patching.
            		boolean isserLocalBspatchData = copyDataApkToSDCard(context,mSaveDir);
            		QZLog.v("QzoneUpdateDownloadService","copyDataApkToSDCard is "+isserLocalBspatchData);
            		if (!isserLocalBspatchData){
            			deleteBspatchTempFiles(mSaveDir,mUpdateType);
            			QzoneUpdateDownloadService.this.notify(-4);
            			return;
            		}
            		// Checked again here because native support is needed at patch time, not only
            		// when startUpdate chose the update type.
            		if(!BspatchUtil.support())
            		{
            			deleteBspatchTempFiles(mSaveDir,mUpdateType);
            			QzoneUpdateDownloadService.this.notify(-4);
            			reportError(-113,"无法Load bspatch lib");
            			return;
            		}
            		// In internal storage the patch output goes to a temporary ".apk.apk" name and
            		// is then copied to the final name by copyInternalBspatchData. On external
            		// storage the output is written straight to the final name.
            		if(mSaveDir.startsWith(StorageUtils.getInternalFileDir(context, true)))
            		{
                		boolean status = BspatchUtil.patch(mSaveDir + "qzone_incremental_old.apk",mSaveDir + "qzone_incremental.patch",mSaveDir + "qzone_incremental_newest.apk.apk");
                		if (!status){
                			deleteBspatchTempFiles(mSaveDir,mUpdateType);
                			QzoneUpdateDownloadService.this.notify(-4);
                			reportError(-104,"系统盘进行bspatch失败");
                			return;
                		}
                		boolean internalStatus = copyInternalBspatchData();
                		QZLog.v("QzoneUpdateDownloadService","copyInternalBspatchData is "+internalStatus);
                		if (!internalStatus){
                			QzoneUpdateDownloadService.this.notify(-4);
                			deleteBspatchTempFiles(mSaveDir,mUpdateType);
                			return;
                		}
            		}
            		else
            		{
                		boolean status = BspatchUtil.patch(mSaveDir + "qzone_incremental_old.apk",mSaveDir + "qzone_incremental.patch",mSaveDir + "qzone_incremental_newest.apk");
                		QZLog.v("QzoneUpdateDownloadService","bspatch sdcard is "+status);
                		if (!status){
                			deleteBspatchTempFiles(mSaveDir,mUpdateType);
                			reportError(-105,"SD卡进行bspatch失败");
                			QzoneUpdateDownloadService.this.notify(-4);
                			return;
                		}
            		}
            		// Cleanup runs before the digest check. It removes the old-package copy, the
            		// patch and any internal temporary file, and keeps only
            		// qzone_incremental_newest.apk.
            		deleteBspatchTempFiles(mSaveDir,mUpdateType);
            		// The rebuilt package must hash to the value sent with the request; a null or
            		// empty hash is reported as -112 rather than treated as a mismatch.
            		String fileMd5 = SecurityUtils.encrypt(new File(mSaveDir+"qzone_incremental_newest.apk"));
            		if (fileMd5 == null || fileMd5.length()<=0)
            		{
            			reportError(-112,"无法获取文件的MD5");
            			QzoneUpdateDownloadService.this.notify(-4);
            			QZLog.d("QzoneUpdateDownloadService", "无法获取文件的MD5");
            			return;
            		}
            		if (!fileMd5.equalsIgnoreCase(mExpectedMd5))
            		{
            			reportError(-110,"后台下发的MD5与bspatch合成的MD5不一样");
            			QzoneUpdateDownloadService.this.notify(-4);
            			QZLog.d("QzoneUpdateDownloadService", "后台下发的MD5与bspatch合成的MD5不一样 fileMd5"+fileMd5 +" ApkMd5:"+mExpectedMd5);
            			return;
            		}
            		// reportError is also used to record success: -116 for a patch applied and
            		// verified, -109 for a full download verified.
            		reportError(-116,"增量下载并合成成功");
            	}
            	else
            	{
            		// A full download into internal storage also landed under the ".apk.apk" name,
            		// so it is copied to the final name before hashing.
            		if(mSaveDir.startsWith(StorageUtils.getInternalFileDir(context, true)))
            		{
            			boolean internalStatus = copyInternalBspatchData();
            			deleteBspatchTempFiles(mSaveDir,mUpdateType);
            			QZLog.d("QzoneUpdateDownloadService", "copyInternalBspatchData is "+internalStatus);
                		if (!internalStatus){
                			QzoneUpdateDownloadService.this.notify(-4);
                			deleteBspatchTempFiles(mSaveDir,mUpdateType);
                			return;
                		}
            		}
            		File apkFile = new File(mSaveDir+"qzone_incremental_newest.apk");
            		String fileMd5 = SecurityUtils.encrypt(apkFile);
            		if (fileMd5 == null || fileMd5.length()<=0 || apkFile==null)
            		{
            			reportError(-112,"无法获取文件的MD5");
            			deleteBspatchTempFiles(mSaveDir,mUpdateType);
            			QzoneUpdateDownloadService.this.notify(-4);
            			QZLog.d("QzoneUpdateDownloadService", "无法获取文件的MD5");
            			return;
            		}
            		
            		// The comparison ignores case, so an upper-case and a lower-case hex digest of
            		// the same bytes match.
            		if (!fileMd5.equalsIgnoreCase(mExpectedMd5)){
            			reportError(-114,"后台下发的MD5与下载的文件不符");
            			deleteBspatchTempFiles(mSaveDir,mUpdateType);
            			QzoneUpdateDownloadService.this.notify(-4);
            			QZLog.e("QzoneUpdateDownloadService", "后台下发的MD5与下载的文件不符: ApkMd5:"+mExpectedMd5+" file Md5:"+fileMd5+"apkFile size:"+apkFile.length());
            			return;
            		}
            		reportError(-109,"全量下载成功");
            	}
            	// Kept so that a later startUpdate with the same digest can install this file
            	// through hasNewestApk without downloading again.
            	mNewestApkPath = mSaveDir+"qzone_incremental_newest.apk";
            	installApk(mNewestApkPath);
                QzoneUpdateDownloadService.this.notify(4,mNewestApkPath);
                QZLog.v("QzoneUpdateDownloadService","startInstall");
            }else{
            	QzoneUpdateDownloadService.this.notify(-2);
            }			
		}
		
		@Override
		public void onDownloadProgress(String url, long total, float percent) {
			// Marks the service busy again in case a retried download reports progress after the
			// flag was cleared.
			downloading = true;
			
            // The fraction is scaled to a percentage and capped at 99. For example, 0.995 gives 99
            // and 1.0 gives 100, which is lowered to 99; completion is signalled only by notify(4)
            // after verification.
            int progressValue = (int)(100.0F * percent);
            if (progressValue > 99)
              progressValue = 99;
            
            YYBService.getInstance().onStatusChanged(2, progressValue);
		}
		
		@Override
		public void onDownloadFailed(String url, DownloadResult result) {
                QZLog.d("QzoneUpdateDownloadService", "onDownloadFailed"+mRetryCount);
                // Fail reason 6 is handled as a network failure: it gets no retry and sends -5 to
                // observers.
                if ((result != null) && (result.getStatus().getFailReason() == 6))
                {
                	reportError(-117,"网络原因");
                	QzoneUpdateDownloadService.this.notify(-5);
                    downloading = false;
                    networkFailed = true;
                }
                else{
                	// Other failures retry after 300 ms. The counter reaches 1, then 2, and on 3
                	// the download gives up, so there are at most three attempts in total.
                	mRetryCount = mRetryCount+1;
                	if (mRetryCount < 3)
                	{
                		mHandler.postDelayed(new Runnable()
                		{
                			public void run()
                			{
                				// A cancelDownload during the 300 ms delay clears downloading,
                				// which stops this retry. The retry reuses the stored URLs and
                				// save directory without checking space again.
                				if (downloading)
                					doDownload(mPatchUrl,mFullUrl,mUpdateType,mFileSize,mContext);
                			}
                		},300L);
                	}
                	else
                	{
                		// Final failure sends the failing URL to observers and passes the
                		// downloader's result to the reporter.
                		downloading = false;
                		QzoneUpdateDownloadService.this.notify(-2,url);
                		mReporter.reportUpdateFailure(-118,result,"");
                	}
                }
		}
		
		@Override
		public void onDownloadCanceled(String url) {
			downloading = false;
		}
	};
    
    /**
     * Uses the application context, which is kept for retries and for choosing storage.
     */
    public QzoneUpdateDownloadService()
    {
      super("update_download");
      this.mContext = Qzone.getContext();
      mReporter = new UpdateDownloadReporter();
    }
    
    /**
     * Returns one shared instance, created on first use. The second null check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static QzoneUpdateDownloadService getInstance()
    {
      if (sInstance == null)
        synchronized (QzoneUpdateDownloadService.class)
        {
          if (sInstance == null)
          {
        	  sInstance = new QzoneUpdateDownloadService();
          }
        }
      return sInstance;
    }
    
    /**
     * The call is ignored entirely while a download is in progress. Every rejection reports an
     * error code and sends -1 to observers before any download starts.
     */
    public void startUpdate(String patchUrl,String fullUrl,String apkMd5,String extraInfo,int sizeInApk,int updateType)
    {
      if (!downloading){
    	networkFailed = false;
        mExpectedMd5 = apkMd5;
        mPatchUrl = patchUrl;
        mFullUrl = fullUrl;
        mFileSize = sizeInApk;
        mUpdateType = updateType;
        mExtraInfo = extraInfo;
        // A missing expected digest stops the update, because every later path compares the result
        // against it.
        if (mExpectedMd5 == null || mExpectedMd5.length()<=0){
        	reportError(-111,"后台下发的增量升级的最新安装包MD5错误");
      		QZLog.e("QzoneUpdateDownloadService", "后台下发的增量升级的最新安装包MD5为空");
      		notify(-1);
      		return;
        }
        mUpdateType = updateType;
        // Patch requests need a valid network patch URL. If the native patch library is missing,
        // the request drops to a full download (type 3), which then needs a valid full URL.
        if (mUpdateType == 2){
        	if (TextUtils.isEmpty(mPatchUrl) || (!URLUtil.isNetworkUrl(mPatchUrl))){
        		reportError(-106,"后台下发的patch url不合法");
        		notify(-1);
        		return;
        	}
        	// without the native bspatch library fall back to downloading the whole apk
        	if(!BspatchUtil.support()){
        		mUpdateType  = 3;
        		reportError(-113,"无法Load bspatch lib");
        	}
        }
        if((mUpdateType == 3) && (TextUtils.isEmpty(mFullUrl) || (!URLUtil.isNetworkUrl(mFullUrl))))
        {
        	reportError(-107,"后台下发的全量 url不合法");
        	notify(-1);
        	return;
        }
        // Calls setRejectTime(0) on QZoneIncrementalUpdateService before the local search or
        // download begins.
        QZoneIncrementalUpdateService.setRejectTime(0);
        // A matching apk already on disk is installed at once, skipping both the space check and
        // the download.
        if(hasNewestApk())
        {
        	notify(4,mNewestApkPath);
        	installApk(mNewestApkPath);
        }else{
        	checkSpaceAndDownload(patchUrl,fullUrl,mUpdateType,sizeInApk,mContext);
        }
      }
    }
    
    /**
     * Downloads only when chooseSaveDir finds room. Otherwise the service stays idle and observers
     * get -3 with both URLs so they can react.
     */
    public void checkSpaceAndDownload(String patchUrl,String fullUrl,int updateType,int fileSize,Context context)
    {
      this.mRetryCount = 0;
      boolean remainSpaceIsEnough = chooseSaveDir(context,fileSize);
      if (remainSpaceIsEnough)
      {
        doDownload(patchUrl,fullUrl,updateType,fileSize,context);
      }else{
        this.downloading = false;
        QZLog.d("QzoneUpdateDownloadService", "remainSpaceIsEnough is not enough, notification");
        notify(-3,patchUrl,fullUrl);
      }
    }
    
    /**
     * Relies on chooseSaveDir having set mSaveDir. For full downloads an empty mSaveDir starts
     * nothing and leaves downloading unchanged.
     */
    private void doDownload(String patchUrl,String fullUrl,int updateType,int fileSize,Context context)
    {
      if (updateType == 2){
        // The patch file name here is the one onDownloadSucceed passes to BspatchUtil.patch and
        // deleteBspatchTempFiles removes.
        this.downloading = DownloaderFactory.getInstance().getCommonDownloader().download(patchUrl, this.mSaveDir + "qzone_incremental.patch", true, mDownloadListener);
      }
      else if ((this.mSaveDir != null) && (this.mSaveDir.length() != 0)){
    	  // in internal storage the apk is saved under a temporary name and copied out after download
    	  if(this.mSaveDir.startsWith(StorageUtils.getInternalFileDir(context, true)))
    	  {
              this.downloading = DownloaderFactory.getInstance().getCommonDownloader().download(fullUrl, this.mSaveDir + "qzone_incremental_newest.apk.apk", true, mDownloadListener);
    	  }
    	  else
    	  {
              this.downloading = DownloaderFactory.getInstance().getCommonDownloader().download(fullUrl, this.mSaveDir + "qzone_incremental_newest.apk", true, mDownloadListener);
    	  }
      }
    }
    
    /**
     * A location qualifies when its free space exceeds four times fileSize. External storage is
     * tried first, using its remaining figure divided by 1024; internal memory is compared without
     * that division. For example, fileSize 20000 needs an external remaining value above 80000
     * after the division. When neither fits, mSaveDir becomes empty and -100 is reported.
     */
    private boolean chooseSaveDir(Context context,long fileSize)
    {
      boolean remainSpaceIsEnough = true;
      long remain = SDCardUtil.getSDCardRemain() / 1024L;
      if (remain > fileSize * 4L){
    	QZLog.v("QzoneUpdateDownloadService", "remainSpaceIsEnough : SD card is enough");
        this.mSaveDir = UpgradeConst.apkDir;
      }
      else{
    	long insize = InternalMemoryUtil.getAvailableInternalMemorySize();
    	if(insize > fileSize * 4L)
    	{
    		QZLog.v("QzoneUpdateDownloadService", "remainSpaceIsEnough : internalMemorySize is enough");
    		this.mSaveDir = StorageUtils.getInternalFileDir(context, true);
    	}
    	else
    	{
    		QZLog.v("QzoneUpdateDownloadService", "remainSpaceIsEnough is not enough");
    		this.mSaveDir = "";
        	remainSpaceIsEnough = false;	
        	reportError(-100,"空间不够，不能进行增量升级");
    	}
      }
      return remainSpaceIsEnough;
    }
    /**
     * Logs the code and message, then sends them to the reporter with no download result attached.
     */
    private void reportError(int code,String message)
    {
      QZLog.i("QzoneUpdateDownloadService", String.format("errcode:%d msg:%s", new Object[] { Integer.valueOf(code), message }));
      mReporter.reportUpdateFailure(code,null,message);
    }
    /**
     * Copies the installed package file, found through the package manager's sourceDir, into
     * saveDir as qzone_incremental_old.apk, creating the directory if needed. It returns false for
     * a null context or empty saveDir, and for a missing package (code -103) or an IO error (code
     * -102 or -101).
     */
    private boolean copyDataApkToSDCard(Context context,String saveDir) {
        boolean isCopySuccess = true;
		try {
			if( context != null && saveDir != null && saveDir.length()!=0)
			{
				File dataApkFile= null;
				File newApkFile = null;
				ApplicationInfo info= context.getPackageManager().getApplicationInfo(Qzone.getPackageName(), 0);
				String dataApkName = info.sourceDir;
				dataApkFile = new File(dataApkName);
				
				newApkFile = new File(saveDir);
				if (dataApkFile != null && newApkFile != null){
					if (!newApkFile.exists())
						newApkFile.mkdirs();
				}
				else
				{
					return false;
				}
				File oldApkFile = new File(saveDir + "qzone_incremental_old.apk");
				FileInputStream in = null;
				FileOutputStream out = null;
				try
				{
					
    				if (!oldApkFile.exists())
    					oldApkFile.createNewFile();
            	    in = new FileInputStream(dataApkFile);
        	    	// The branch is chosen from mSaveDir, not the saveDir argument. For internal
        	    	// storage the copy is written through openFileOutput under the same file name.
        	    	if(mSaveDir.startsWith(StorageUtils.getInternalFileDir(context, true)))
        	    	{
        	    		out = context.openFileOutput("qzone_incremental_old.apk", Context.MODE_WORLD_READABLE);
        	    	}else{
        	    		out = new FileOutputStream(oldApkFile);
        	    	}
            	    // Copies in 16 KB chunks until read returns no more bytes. Errors from close
            	    // are ignored, so they never change the result.
            	    byte buffer[] = new byte[16 * 1024];
            	    int size = 0;
            	    while((size = in.read(buffer)) > 0)
            	    {
            	    	out.write(buffer,0,size);
            	    }
				}catch(IOException e)
				{
					isCopySuccess = false;
            	    if(mSaveDir.startsWith(StorageUtils.getInternalFileDir(context, true)))
        	    	{
            	    	reportError(-102,"拷贝/data/app目录下原安装包文件到 系统盘上失败");
        	    	}else{
        	    		reportError(-101,"拷贝/data/app目录下原安装包文件到 SD卡上失败(此种情况应该极少)");
        	    	}
				}finally
				{
					if(in != null)
					{
						try{
						in.close();
						}catch(IOException e)
						{
							
						}
					}
					if(out != null)
					{
						try{
							out.close();
							}catch(IOException e)
							{
								
							}
					}
				}
			}else
			{
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			isCopySuccess = false;
			QZLog.v("QzoneUpdateDownloadService","copyDataApkToSDCard : getApplicationInfo error");
        	reportError(-103,"找不到原始安装包");}
		return isCopySuccess;
    }
    /**
     * Copies the internal ".apk.apk" temporary file to qzone_incremental_newest.apk through
     * openFileOutput. It returns false and reports -108 on any IO error, including a missing
     * source file.
     */
    private boolean copyInternalBspatchData()
    {
    	String internalDir = StorageUtils.getInternalFileDir(Qzone.getContext(), true);
		File newApkFile = new File(internalDir + "qzone_incremental_newest.apk.apk");
		FileInputStream in = null;
		FileOutputStream out = null;
		boolean isCopysuccess = true;
		try
		{
			in = new FileInputStream(newApkFile);
			out = Qzone.getContext().openFileOutput("qzone_incremental_newest.apk", Context.MODE_WORLD_READABLE);
			QZLog.v("QzoneUpdateDownloadService","copyInternalBspatchData ：openFileOutput ");
			
			byte buffer[] = new byte[16 * 1024];
			int size = 0;
			while((size = in.read(buffer)) > 0)
			{
				out.write(buffer,0,size);
			}
		}catch (IOException e) {
			isCopysuccess = false;
			QZLog.v("QzoneUpdateDownloadService","copyInternalBspatchData ：openFileOutput error");
			reportError(-108,"拷贝bspatch生成文件到C盘失败(此种情况只有在SD卡不可用才会执行)");
		}
		finally
		{
			if(in != null)
			{
				try{
					in.close();
					}catch(IOException e)
					{
						
					}
			}
			if(out != null)
			{
				try{
					out.close();
					}catch(IOException e)
					{
						
					}
			}
		}
		return isCopysuccess;
    }
    /**
     * Never removes qzone_incremental_newest.apk, so the verified package survives cleanup.
     * Nothing happens for a null or empty dir.
     */
    private void deleteBspatchTempFiles(String dir,int patchType)
    {
    	if(dir != null && dir.length() != 0)
    	{
			File apkFile = null;
			File patch = null;
			File oldApkFile= null;
    		// The ".apk.apk" temporary file is only produced in internal storage, so it is only
    		// removed there.
    		if(dir.startsWith(StorageUtils.getInternalFileDir(Qzone.getContext(), true)))
        	{
				apkFile = new File(dir + "qzone_incremental_newest.apk.apk");
				if (apkFile != null && apkFile.isFile() && apkFile.exists()){
					apkFile.delete();
					QZLog.v("QzoneUpdateDownloadService", "deleteBspatchTempFile INCREMENTAL_NEWEST_APK file is "+apkFile.getAbsolutePath());
				}
        	}
			oldApkFile = new File(dir + "qzone_incremental_old.apk");
			if (oldApkFile != null && oldApkFile.isFile() && oldApkFile.exists()){
				oldApkFile.delete();
				QZLog.v("QzoneUpdateDownloadService", "deleteBspatchTempFile INCREMENTAL_OLD_APKfile is "+oldApkFile.getAbsolutePath());
			}
			// The patch file exists only for patch downloads, so other types leave that name
			// alone.
			if(patchType == 2){
				patch = new File(dir + "qzone_incremental.patch");
				if (patch != null && patch.isFile() && patch.exists()){
					patch.delete();
					QZLog.v("QzoneUpdateDownloadService", "deleteBspatchTempFile mFileName file is "+patch.getAbsolutePath());
				}
			}
    	}
    }
	
	/**
	 * First checks the remembered path, whose length must be over 10 characters. A file that is
	 * missing, or whose hash differs from mExpectedMd5, falls through to a full directory search.
	 */
	private boolean hasNewestApk(){
		if(mNewestApkPath != null && mNewestApkPath.length() > 10)
		{
			File file = new File(mNewestApkPath);
			if(file.exists() && mExpectedMd5.equalsIgnoreCase(SecurityUtils.encrypt(file)))
			{
				QZLog.i("QzoneUpdateDownloadService","exist apkFile:"+mNewestApkPath);
				return true;
			}
			else
				QZLog.i("QzoneUpdateDownloadService","not exist apkFile:"+mNewestApkPath);
		}
		return searchLocalApk(); 
	}
	
	/**
	 * Clears the remembered path and then scans the internal files directory, plus the external
	 * apk directory if it is readable. The first ".apk" file whose hash matches mExpectedMd5 wins.
	 * Files ending in ".apk.apk" are skipped because they are temporary copies.
	 */
	private boolean searchLocalApk(){
		mNewestApkPath = null;
		ArrayList<File> listFiles = new ArrayList<File>();
		String internalDir = StorageUtils.getInternalFileDir(Qzone.getContext(), true);
		File [] files = new File(internalDir).listFiles();
		if(files != null)
			listFiles.addAll(Arrays.asList(files));
		if(SDCardUtil.isReadable())
		{
			files = new File(UpgradeConst.apkDir).listFiles();
			if(files != null)
				listFiles.addAll(Arrays.asList(files));
		}
		for (File file:listFiles){
			if (file != null && file.isFile() && file.getName() != null && file.getName().endsWith(".apk") && !file.getName().endsWith(".apk.apk"))
			{
				String apkMd5=SecurityUtils.encrypt(file);
				if (apkMd5 != null && apkMd5.equalsIgnoreCase(mExpectedMd5))
				{
					mNewestApkPath = file.getAbsolutePath();
					QZLog.d("QzoneUpdateDownloadService", "the newest file is exist in dir, path is "+mNewestApkPath);
					break;
				}
			}
		}
		return mNewestApkPath != null;
	}
	
	private void installApk(String apkPath)
	{
		Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://"+apkPath), "application/vnd.android.package-archive");
        Qzone.getContext().startActivity(intent);
	}
	
	public boolean isDownloading(){
		return this.downloading;
	}
    
	/**
	 * Aborts both the full and the patch URL, since either may be in flight, then sends 10 to
	 * observers. It always returns true.
	 */
	public boolean cancelDownload(){
		this.downloading = false;
		DownloaderFactory.getInstance().getCommonDownloader().abort(mFullUrl, null);
		DownloaderFactory.getInstance().getCommonDownloader().abort(mPatchUrl, null);
		notify(10);
		return true;
	}
  }
