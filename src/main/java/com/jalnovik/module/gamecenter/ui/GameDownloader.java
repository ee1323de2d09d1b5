/*
 * Finds a local file for a game resource URL and either reports a copy already on disk or
 * downloads it, telling a GameDownListener through onLoad with a result code. download and
 * getCacheFilePath resolve the path the same way: first the browser proxy's mapped path for the
 * bid and URL, and when that is null, a path from the file cache service keyed by bid plus the
 * URL's path component. download reports an existing file at once unless forced; otherwise it
 * hands the path to the shared Downloader. DownloaderListener turns the downloader's callbacks
 * into SUCC, CANCEL or FAILED.
 */
package com.jalnovik.module.gamecenter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.file.FileCacheService;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class GameDownloader implements IGameDownloader{

	private final static String TAG = "GameDownload";
	private Downloader downloader = null;
	private FileCacheService cacheService = null;
	
	public GameDownloader(Context context)
	{
		downloader = DownloaderFactory.getInstance().getCommonDownloader();
		// Both download and getCacheFilePath depend on this cache service for their fallback path,
		// so it must be created before either runs.
		cacheService = CacheManager.getFileCacheService(context, TAG, 1, 1, true);
	}
	/**
	 * Bridges one Downloader request to a GameDownListener, passing along the bid and the local
	 * path that the request writes to.
	 */
	static class DownloaderListener implements Downloader.DownloadListener
	{
		final static int SUCC = 0;
		final static int CANCEL = 1;
		final static int FAILED = 2;
		private String bid = null;
		private IGameDownloader.GameDownListener mGameDownistner = null;
		private String cacheFilePath = null;
		/**
		 * 
		 * @param bid
		 * @param cacheFilePath local path of the downloaded file
		 */
		public DownloaderListener(String bid,String cacheFilePath,IGameDownloader.GameDownListener distener)
		{
			this.bid = bid;
			mGameDownistner = distener;
			this.cacheFilePath = cacheFilePath;
		}

		@Override
		public void onDownloadCanceled(String url) {
			// instanceof is false for null, so a null listener simply gets no callback; the same
			// check guards the other callbacks.
			if(mGameDownistner instanceof IGameDownloader.GameDownListener)
			{
				mGameDownistner.onLoad(bid, url, cacheFilePath, CANCEL);
			}
		}

		@Override
		public void onDownloadFailed(String url, DownloadResult result) {
			if(mGameDownistner instanceof IGameDownloader.GameDownListener)
			{
				mGameDownistner.onLoad(bid, url, cacheFilePath, FAILED);
			}
		}

		/**
		 * Progress is not forwarded; listeners only hear the final outcome.
		 */
		@Override
		public void onDownloadProgress(String url, long total, float progress) {
			
		}

		@Override
		public void onDownloadSucceed(String url, DownloadResult result)
		{
			if(mGameDownistner instanceof IGameDownloader.GameDownListener)
			{
				mGameDownistner.onLoad(bid, url, cacheFilePath, SUCC);
			}
		}
		
	}
	
	
	@Override
	public void download(String url, String bid,boolean isForce,IGameDownloader.GameDownListener distener) {
		String fileName = getFileName(url);
		// An unparsable or empty URL ends the call here, and the listener is never called.
		if(fileName != null)
		{
			QZLog.i(TAG, "prepear to download file,bid=" + bid + ",filename" + fileName + " ,which url is " + url);
		}else
		{
			QZLog.e(TAG, "file name resolve failed");
			return;
		}
		String filePath = QzoneBrowserProxy.INSTANCE.getUiInterface().getMappedFilePath(bid, url);
		// The proxy mapping takes precedence; for bid "g1" and a URL path "/sound/bg.mp3" the
		// fallback cache key is "g1/sound/bg.mp3".
		if(filePath == null){
			filePath = cacheService.getPath(bid+fileName);
		}
		// A null or empty path means nothing is downloaded and no callback fires.
		if(!TextUtils.isEmpty(filePath))
		{
			File cacheFile =  new File(filePath);
			// With a cached file and isForce false, the listener runs synchronously on the
			// caller's thread with SUCC; isForce true downloads again into the same path.
			if(cacheFile.exists() && !isForce)
			{
				QZLog.i(TAG, fileName +" had cache,use the cache file and dispatcher onload");
				if(distener instanceof IGameDownloader.GameDownListener)
				{
					distener.onLoad(bid, url, filePath, DownloaderListener.SUCC);
				}else
				{
					QZLog.w(TAG, "GameDownListener is null");
				}
			}else{
				if(filePath.length() > 0)
				{
				    QZLog.i(TAG, fileName +" had not cache,do download now");
					// A new listener per request keeps each request's bid and path separate.
					downloader.download(url, filePath, new DownloaderListener(bid,filePath,distener));
				}
			
			}
		}
	}
	/**
	 * Uses the same path resolution as download but never downloads: it returns the path only if
	 * that file exists, and null otherwise.
	 */
	public String getCacheFilePath(String url,String bid)
	{
		String fileName = getFileName(url);
		File mFile = null;
		if(fileName != null)
		{
			String filePath = QzoneBrowserProxy.INSTANCE.getUiInterface().getMappedFilePath(bid, url);
			if(filePath == null){
				filePath = cacheService.getPath(bid+fileName);
			}
			if(filePath == null)
			{
				return null;
			}else{
				mFile = new File(filePath);
				if(mFile.exists())
				{
					return filePath;
				}else{
					return null;
				}
			}
		}else{
			return null;
		}
	}
	/**
	 * Returns the URL's path component, so a URL whose path is "/sound/bg.mp3" yields
	 * "/sound/bg.mp3". A null, empty or malformed URL yields null.
	 */
	public static String getFileName(String urlString)
	{
		String fileName = null;
		if(urlString != null && urlString.length() != 0)
		{
			URL url = null;
			try {
				url = new URL(urlString);
				if(url != null)
				{
					fileName = url.getPath();
				}else{
					return fileName;
				}
			} catch (MalformedURLException e) {
				QZLog.e(e);
				return fileName;
			}
		}else{
			QZLog.e(TAG, "param urlString is null");
			return fileName;
		}
		return fileName;
	}
}
