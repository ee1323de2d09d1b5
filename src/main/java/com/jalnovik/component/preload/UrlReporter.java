/*
 * Persists int hashes of preloaded image URL keys to a parcel file in the external cache directory
 * and mirrors them in the preloadKeys set. The singleton loads that file and an hour range from
 * config on first use, skipping both below API 14. savePreloadUrls appends new keys, keeps the
 * newest 1000 and rewrites the file. reportTask turns hitRecords into a hit-ratio report, then
 * clears the records and deletes the hit cache file.
 */
package com.jalnovik.component.preload;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.util.FileUtils;
import com.tencent.component.media.image.ImageKey;
import com.tencent.component.network.downloader.common.Utils;
import com.tencent.component.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UrlReporter {
	/**
	 * getInstance checks without the lock and again inside it, so only one instance is built.
	 */
	private static UrlReporter instance = null;
	private int startHour = 20;
	private int endHour = 24;
	private boolean reportPending = false;
	private HashSet<Integer> preloadKeys = new HashSet<Integer>();
	/**
	 * Value true marks a hit; reportTask counts true entries against the total size.
	 */
	private SparseBooleanArray hitRecords = new SparseBooleanArray(); 
	/**
	 * Errors, including a missing external cache directory, are logged and leave the default hours
	 * and an empty key set.
	 */
	private UrlReporter() {
		if(isUnsupported() == false) {
			try
			{
				initTimeRegion();
				loadKeys();
			} catch(Exception e) {
				QZLog.d("UrlReporter", "UrlReporter init failed.", e);
			}
		}
	}
	
	public static UrlReporter getInstance() {
		if(instance != null) {
			return instance;
		}
		synchronized (UrlReporter.class) {
			if(instance == null) {
				instance = new UrlReporter();
			}
		}
		return instance;
	}

	/**
	 * Config has the form "start-end", e.g. "8-22" gives 8 to 22. If only the second number fails
	 * to parse, the first is kept: "21-x" gives 21-24. An inverted range such as "23-6" falls back
	 * to 20-24.
	 */
	private void initTimeRegion() {
		String config = QzoneConfig.getInstance().getConfig("PhotoDownload", "StatTimeRegion");
		if(TextUtils.isEmpty(config) == false) {
			String[] results = config.split("-");
			if(results.length > 1) {
				try {
					startHour = Integer.parseInt(results[0]);
					endHour = Integer.parseInt(results[1]);
				} catch (NumberFormatException e) {
					QZLog.e("UrlReporter", "initTimeRegion failed.", e);
				}
			}
		}
		QZLog.d("UrlReporter", String.format("hour region:%d-%d", startHour, endHour));
		if(startHour > endHour)
		{
			startHour = 20;
			endHour = 24;
		}
	}
	

	private void loadKeys() {
		preloadKeys.clear();
		ArrayList<Integer> list = readKeysFromFile();
		if(list != null) {
			preloadKeys.addAll(list);
		}
	}

	/**
	 * Returns null when the file is absent or the cache directory or read fails. Bytes that do not
	 * unmarshal to a Parcel cause the file to be deleted, so the next save starts a new list.
	 */
	private ArrayList<Integer> readKeysFromFile() {
		ArrayList<Integer> list = null;
		try
		{
			File cacheFile = getCacheFile(PRELOAD_CACHE_FILE);
			if(cacheFile.exists()) {
				byte[] buffer = FileUtils.readBytesFromFile(cacheFile);
				Parcel p = Utils.unmarshall(buffer);
				if(p != null) {
					list = (ArrayList<Integer>)p.readArrayList(Qzone.getContext().getClassLoader());
				} else {
					cacheFile.delete();
				}
			}
		} catch(Exception e) {
			QZLog.e("UrlReporter", "getListFromFile failed", e);
		}
		return list;
	}
	
	/**
	 * Merges into the file's list rather than the in-memory set, then replaces the set with what
	 * was written. Duplicate keys may stay in the file list but collapse in the set.
	 */
	public void savePreloadUrls(List<String> finishedUrls) {
		if(isUnsupported() == true) {
			return ;
		}

		if(finishedUrls == null || finishedUrls.isEmpty()) {
			return;
		}
		
		List<Integer> keys = null;
		try {
			keys = readKeysFromFile();
		} catch(Exception e) {
			QZLog.e("UrlReporter", "savePreloadUrlToFile getListFromFile failed.");
		}
		List<Integer> newKeys = new ArrayList<Integer>(finishedUrls.size());
		for(String url : finishedUrls) {
			// Only the hashCode of the URL key is kept, so URLs whose keys share a hash share one
			// entry in preloadKeys.
			int key = ImageKey.getUrlKey(url, false).hashCode();
			newKeys.add(key);
		}
		if(keys == null) {
			keys = newKeys;
			
		} else {
			keys.addAll(newKeys);
		}
		
		// Keeps the newest keys: 950 stored plus 100 new gives 1050, and subList(50, 1050) keeps
		// the last 1000.
		if(keys.size() > 1000) {
			keys = keys.subList(keys.size() - 1000, keys.size());
		}
		try {
			File f = getCacheFile(PRELOAD_CACHE_FILE);
			Parcel p = Parcel.obtain();
			p.writeArray(keys.toArray());
			byte[] buffer = p.marshall();
			FileUtils.saveBytes2File(f, buffer);
			preloadKeys.clear();  // update preloadKeys directly after saving to cache
			preloadKeys.addAll(keys);
		} catch (Exception e) {
			QZLog.e("UrlReporter", "getListFromFile failed.", e);
		}
	}

	private static final String PRELOAD_CACHE_FILE = "preload_image_key.list";
	private static final String HIT_RATIO_CACHE_FILE = "hit_image_key.list";
	private Runnable reportTask = new Runnable() {
		@Override
		public void run() {
			// With 3 true among 8 records, reportHitRatio gets (3, 8); an empty record set sends
			// nothing and keeps the file.
			int totalCount = hitRecords.size();
			if(totalCount >= 1) {
				int count = 0;
				for(int i = 0; i < totalCount; ++i) {
					int key = hitRecords.keyAt(i);
					boolean hit = hitRecords.get(key);
					if(hit) {
						++count;
					}
				}
				
				QZLog.d("UrlReporter", String.format("report with preloadCount:%d total:%d", count, totalCount));
				PreloadReporter.reportHitRatio(count, totalCount);
				hitRecords = new SparseBooleanArray();
				try {
					File f = getCacheFile(HIT_RATIO_CACHE_FILE);
					if(f.exists()) {
						f.delete();
					}
				} catch(Exception e) {
					QZLog.e("UrlReporter", "del HIT_RATIO_CACHE_FILE failed.", e);
				}
			}
		}
	};
	
	/**
	 * ICE_CREAM_SANDWICH is API level 14.
	 */
	private boolean isUnsupported() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Throws instead of returning a file so that each caller's catch handles a missing external
	 * cache directory.
	 */
	private File getCacheFile(String fileName) throws Exception {
		String path = StorageUtils.getExternalCacheDir(Qzone.getContext(), false);
		if(TextUtils.isEmpty(path)) {
			String message = "getExternalCacheDir return null";
			throw new Exception(message);
		}
		File f = new File(path, fileName);
		return f;
	}
}
