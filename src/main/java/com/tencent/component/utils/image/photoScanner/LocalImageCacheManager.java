/*
 * Keeps a database cache of image directories and their images in step with storage. startAllScan
 * and startUpdate submit a ScanRunnable to the heavy thread pool. Each task posts beginScan to the
 * main looper, scans and writes the database on the worker thread, then posts finishScan, which
 * resets the status, notifies listeners and drops them. mAllDirMap holds the known directories
 * between tasks. mAllChangedMap and mDeleteDirs are per-update work lists, filled by
 * getAllChangedDirs or updateImageDir and then emptied by updateImageDirs.
 */
package com.tencent.component.utils.image.photoScanner;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.tencent.component.debug.TimeTracer;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.handler.BaseHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalImageCacheManager {
	public static final String TAG = "LocalImageCacheManager";
	public final static boolean DEBUG = true;

	/**
	 * Set to scanning when a task is submitted and again in the begin post, and back to idle in
	 * the end post.
	 */
	private int mScanStatus;
	private static LocalImageCacheManager mLocalImageCacheManager;
	private LocalImageDirCache mLocalImageDirCache;
	private final BaseHandler mMainHandler;
	/**
	 * Directory path to record. Filled by preHandleNewDirs, or loaded from the database when
	 * empty; entries are removed once their directory is gone.
	 */
	private HashMap<String, FileInfo> mAllDirMap = new HashMap<String, FileInfo>();
	/**
	 * Known directories whose modification time changed, queued for rescanning by updateImageDirs.
	 */
	private ArrayList<FileInfo> mAllChangedMap = new ArrayList<FileInfo>();
	/**
	 * Known directories that no longer exist on disk, queued for deletion from the database.
	 */
	private ArrayList<FileInfo> mDeleteDirs = new ArrayList<FileInfo>();

	/**
	 * Weakly held, so registering does not keep a listener alive. Cleared after each end
	 * notification, so a caller must pass its listener again on every start.
	 */
	private final ArrayList<WeakReference<OnImageScanListener>> mScanListeners;
	
	/**
	 * 扫描当前状态
	 */
	private final static int SCAN_STATUS_IDLE = 0;
	private final static int SCAN_STATUS_ING = 1;
	
	private final static int TASK_SCAN_ALLDIR = 0;
	private final static int TASK_UPDATE_ALLDIR = 1;
	private final static int TASK_UPDATE_DIR = 2;
	
	/**
	 * Returns the shared instance, creating it under the class lock. The context is used only by
	 * the call that creates it.
	 */
	public static LocalImageCacheManager getInstance(Context context) {
		if (mLocalImageCacheManager != null) {
			return mLocalImageCacheManager;
		}
		synchronized(LocalImageCacheManager.class) {
			if (mLocalImageCacheManager != null) {
				return mLocalImageCacheManager;
			}

			mLocalImageCacheManager = new LocalImageCacheManager(context);
			return mLocalImageCacheManager;
		}
	}
	
	public LocalImageCacheManager(Context context) {
		mMainHandler = new BaseHandler(Looper.getMainLooper());
		mScanListeners = new ArrayList<WeakReference<OnImageScanListener>>();
		mScanStatus = SCAN_STATUS_IDLE;
		mLocalImageDirCache = new LocalImageDirCache(context);
	}


	public boolean isNeedToForceScan() {
		return mLocalImageDirCache.isNeedToForceScan();
	}


	/**
	 * Returns false while a task is running, so callers do not queue a second full scan.
	 */
	public boolean isNeedToScanAll(boolean repeatedly) {
		if (mScanStatus == SCAN_STATUS_ING) {
			return false;
		}
		return mLocalImageDirCache.isNeedToScannAll(repeatedly);
	}

	public ArrayList<FileInfo> getImageDirsFromDb() {
		return mLocalImageDirCache.loadImageDirsArrayFromDb();
	}
	
	public Cursor queryImageCursor(String bucketId) {
		return mLocalImageDirCache.queryImageCursor(bucketId);
	}
	
	public Cursor queryLastestImageCursor(int limit, int type) {
		return mLocalImageDirCache.queryLastestImageCursor(limit, type);
	}

	/**
	 * The listener is added even when a scan is already running, so it still gets that scan's end
	 * callback.
	 */
	public void startAllScan(ArrayList<String> externalDirs, OnImageScanListener onImageScanListener) {
		addImageScanListener(onImageScanListener);
		if (mScanStatus == SCAN_STATUS_ING) {
			LogUtil.i(TAG, "startScan isScanning");
			return;
		}
		// The status is set before submitting, not just in the begin post, so a second start call
		// is refused before the worker has run.
		mScanStatus = SCAN_STATUS_ING;
		SmartThreadPool.getHeavyThreadPool().submit(new ScanRunnable(TASK_SCAN_ALLDIR, externalDirs));
	}

	public void startUpdate(ArrayList<String> externalDirs, OnImageScanListener onImageScanListener) {
		addImageScanListener(onImageScanListener);
		if (mScanStatus == SCAN_STATUS_ING) {
			LogUtil.i(TAG, "startScan isScanning");
			return;
		}
		mScanStatus = SCAN_STATUS_ING;
		SmartThreadPool.getHeavyThreadPool().submit(new ScanRunnable(TASK_UPDATE_ALLDIR, externalDirs));
	}
	
	private void beginScan(boolean isUpdateAll) {
		mScanStatus = SCAN_STATUS_ING;
		notifyImageScanBegin(isUpdateAll);
	}
	
	private void finishScan(boolean isUpdateAll) {
		mScanStatus = SCAN_STATUS_IDLE;
		notifyImageScanEnd(isUpdateAll);
		synchronized(mScanListeners) {
			mScanListeners.clear();
		}
	}
	
	private class ScanRunnable implements Runnable {
		int what;
		ArrayList<String> dirPaths;
		
		ScanRunnable(int what, ArrayList<String> dirPaths) {
			this.what = what;
			this.dirPaths = dirPaths;
		}

		@Override
		public void run() {
			performTask(what, dirPaths);
		}
	}

	@SuppressWarnings("unchecked")
	private void performTask(int what, Object obj) {
		switch(what) {
		case TASK_SCAN_ALLDIR: {
			mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    beginScan(true);
                }
            });
			
			TimeTracer.TimeRecord timeScaner = TimeTracer.start("scan_all_dir");
			ArrayList<String> externalDirs = (ArrayList<String>)obj;
			scanDirAndSaveToDb(externalDirs);
			TimeTracer.stop(timeScaner);
			
			// UI刷新在主线程
			mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A full scan always reports true to listeners.
                    finishScan(true);
                }
            });
			break;
		}
		
		case TASK_UPDATE_ALLDIR: {
			// UI刷新在主线程
			mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    beginScan(false);
                }
            });
			
			// Starting at true makes the && below yield just updateImages' result. Each directory
			// is then ORed in, so the task reports true if anything changed.
			boolean updated = true;
			ArrayList<String> externalDirs = (ArrayList<String>)obj;
			
			TimeTracer.TimeRecord timeUpdate = TimeTracer.start("update_all_dir");
			
			// updateImages always runs, and every external directory is updated in the loop.
			updated = updateImages() && updated;
			if (externalDirs != null) {
				for (int i = 0; i < externalDirs.size(); i++) {
					// The call comes before ||, so it runs for every directory even once updated
					// is already true.
					updated = updateImageDir(externalDirs.get(i)) || updated;
				}
			}
			TimeTracer.stop(timeUpdate);
			
			// UI刷新在主线程
			final boolean update = updated;
			mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The change flag reaches listeners as onImageScanEnd's argument.
                    finishScan(update);
                }
            });
			break;
		}
		
		case TASK_UPDATE_DIR: {
            // UI刷新在主线程
			mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    beginScan(false);
                }
            });
			
			final boolean updated = updateImageDir((String)obj);
			
			// UI刷新在主线程
			mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishScan(updated);
                }
            });
            break;
		}
		}
	}
	
	/**
	 * A root whose native scan throws or returns null is skipped. preHandleNewDirs runs before
	 * insertNewDirs so that covers and counts are set on the rows being inserted.
	 */
	private void scanDirAndSaveToDb(ArrayList<String> externalDirs) {
		for (int i = 0; i < externalDirs.size(); i++) {
			ArrayList<FileInfo> allDbDirs = null;
			try {
				allDbDirs = PicScannerJni.scanImageDirs(externalDirs.get(i), true);
			} catch(Exception e) {
			}
			if (allDbDirs == null) {
				continue;
			}
			
			LogUtil.d(TAG, "Scan dir--" + externalDirs.get(i) + " size:" + allDbDirs.size());
			preHandleNewDirs(allDbDirs);
			mLocalImageDirCache.insertNewDirs(allDbDirs);
		}
	}
	
	/**
	 * Directories flagged as holding images get their images scanned and stored under their bucket
	 * ID, with count and cover taken from the newest image. Every directory, with or without
	 * images, is recorded in mAllDirMap.
	 */
	private void preHandleNewDirs(ArrayList<FileInfo> allDbDirs) {
		if (allDbDirs == null) {
			return;
		}
		
		for (FileInfo info : allDbDirs) {
			if (info.getType() == FileInfo.HAS_IMAGE_TYPE) {
				ArrayList<FileInfo> subImages = PicScannerJni.scanImages(info.getFilePath());
				if (subImages != null) {
					// 缓存封面及数量
					int newest = LocalImageUtils.getNewestFile(subImages);
					// Count and cover are set only when getNewestFile returns an index.
					if (newest >= 0) {
						info.setImageCount(subImages.size());
						info.setThumbPath(subImages.get(newest).getFilePath());
					}
					// 缓存子图片
					mLocalImageDirCache.insertNewDirImages(subImages, LocalImageUtils.getBucketID(info.getFilePath()));
				}
			}
			mAllDirMap.put(info.getFilePath(), info);
		}
	}
	
	/**
	 * A directory whose native modification time is -1 is treated as gone: it is queued for
	 * deletion and removed through the iterator, which avoids a concurrent modification of the
	 * map. A changed time is stored on the record, and the record is queued.
	 */
	private void getAllChangedDirs() {
		TimeTracer.TimeRecord time = TimeTracer.start("getAllChangedDirs");
		// Empty when no full scan has run in this process, so the directory list comes from the
		// database.
		if (mAllDirMap.isEmpty()) {
			// 加载数据库到 mAllDirMap
			mAllDirMap = mLocalImageDirCache.loadDirsMapFromDb();
		}
		mAllChangedMap.clear();
		mDeleteDirs.clear();
		
		for (Iterator<Map.Entry<String, FileInfo>> it = mAllDirMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, FileInfo> entry = it.next();
			FileInfo dbInfo = entry.getValue();
			long curTime = PicScannerJni.getFileLastModifiedTime(dbInfo.getFilePath());
			if (curTime == -1) {
				mDeleteDirs.add(dbInfo);
				it.remove();
			} else if (curTime != dbInfo.getLastModTime()) {
				dbInfo.setModTime(curTime);
				mAllChangedMap.add(dbInfo);
			}
		}
		TimeTracer.stop(time);
	}
	
	/**
	 * An unknown path gets a fresh record with type 0 and time 0 and is always rescanned. A known
	 * path is skipped if it is missing or its time is unchanged. The shared work lists are reset,
	 * so this must not run between getAllChangedDirs and updateImageDirs.
	 */
	private boolean updateImageDir(String dirPath) {
		FileInfo dbInfo = mAllDirMap.get(dirPath);
		if (dbInfo == null) {
			dbInfo = new FileInfo();
			dbInfo.setFilePath(dirPath);
		} else {
			long curTime = PicScannerJni.getFileLastModifiedTime(dirPath);
			if (curTime == -1) {
				return false;
			} else if (curTime == dbInfo.getLastModTime()) {
				return false;
			}
			dbInfo.setModTime(curTime);
		}
		mAllChangedMap.clear();
		mDeleteDirs.clear();
		mAllChangedMap.add(dbInfo);
		return updateImageDirs();
	}
	
	private boolean updateImages() {
		getAllChangedDirs();
		return updateImageDirs();
	}
	
	/**
	 * Returns false, touching nothing, when there is no work; otherwise it applies all changes to
	 * the database and returns true.
	 */
	private boolean updateImageDirs() {
		if (mAllChangedMap.isEmpty() && mDeleteDirs.isEmpty()) {
			return false;
		}
		
		ArrayList<FileInfo> allDirs = new ArrayList<FileInfo>();
		ArrayList<FileInfo> deleteImageDirFiles = new ArrayList<FileInfo>();
		ArrayList<String> needDeleteImagePaths = new ArrayList<String>();
		for (FileInfo info : mAllChangedMap) {
			final String path = info.getFilePath();
			// 扫描当前文件夹所有文件夹
			ArrayList<FileInfo> subDirs = PicScannerJni.scanImageDirs(path, false);
			if (subDirs != null && subDirs.size() > 0) {
				for (FileInfo subDir : subDirs) {
					String subDirPath = subDir.getFilePath();
					if (!mAllDirMap.containsKey(subDirPath)) {
						ArrayList<FileInfo> scanSubDirs = PicScannerJni.scanImageDirs(subDirPath, false);
						if (scanSubDirs != null && scanSubDirs.size() > 0) {
							allDirs.addAll(scanSubDirs);
						}
					}
				}
			}
			
			// 扫描当前文件夹下的图片
			int previousType = info.getType();
			ArrayList<FileInfo> imageDirs = PicScannerJni.scanImages(path);
			int curType = (imageDirs == null || imageDirs.size() == 0) ? FileInfo.NO_IMAGE_TYPE : FileInfo.HAS_IMAGE_TYPE;
			info.setType(curType);
			if (curType == FileInfo.HAS_IMAGE_TYPE) {
				// 缓存封面及数量
				int newest = LocalImageUtils.getNewestFile(imageDirs);
				info.setImageCount(imageDirs.size());
				info.setThumbPath(imageDirs.get(newest).getFilePath());
			} else {
				info.setImageCount(0);
				info.setThumbPath("");
			}
			
			// typeChanged为true需要刷新
			boolean typeChanged = curType != previousType;
			if (typeChanged && curType == FileInfo.HAS_IMAGE_TYPE) {
				// 有图片
				mLocalImageDirCache.insertNewDirImages(imageDirs, LocalImageUtils.getBucketID(path));
			}
			if (typeChanged && curType == FileInfo.NO_IMAGE_TYPE) {
				// 无图片
				deleteImageDirFiles.add(info);
			}
			if (!typeChanged && curType == FileInfo.HAS_IMAGE_TYPE) {
				// The map holds the images found on disk. Database rows whose file is gone are
				// queued for deletion, and rows still present are removed from the map, leaving
				// only new files to insert. Example: disk {a,b,c} and rows {a,d} with d missing
				// gives delete d, insert b and c.
				HashMap<String, FileInfo> imagesInDB = new HashMap<String, FileInfo>();
				for (FileInfo imageInfo: imageDirs) {
					imagesInDB.put(imageInfo.getFilePath(), imageInfo);
				}
				Cursor cursor = queryImageCursor(LocalImageUtils.getBucketID(path));
                if (cursor != null) {
                    try {
                        while(cursor.moveToNext()) {
                            String imagePath = cursor.getString(0);
                            long time = PicScannerJni.getFileLastModifiedTime(imagePath);
                            if (time == -1) {
                                needDeleteImagePaths.add(imagePath);
                            } else if (imagesInDB.containsKey(imagePath)) {
                                imagesInDB.remove(imagePath);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
		        }
				mLocalImageDirCache.insertNewDirImages(imagesInDB, LocalImageUtils.getBucketID(info.getFilePath()));
			}
		}
		// Directory rows are deleted only for vanished directories. Image rows are deleted for
		// both vanished and emptied directories, then stale image paths are removed and changed
		// directory rows updated. New directories are handled and inserted last, which also adds
		// them to mAllDirMap.
		mLocalImageDirCache.deleteDBDirs(mDeleteDirs);
		mDeleteDirs.addAll(deleteImageDirFiles);
		mLocalImageDirCache.deleteDirImages(mDeleteDirs);
		mLocalImageDirCache.deleteImageItems(needDeleteImagePaths);
		mLocalImageDirCache.updateDBDirs(mAllChangedMap);
		preHandleNewDirs(allDirs);
		mLocalImageDirCache.insertNewDirs(allDirs);
		// Emptied so that the next updateImageDir or getAllChangedDirs starts from empty lists.
		mAllChangedMap.clear();
		mDeleteDirs.clear();
		return true;
	}
	
	private void notifyImageScanBegin(boolean isScanAll) {
		List<OnImageScanListener> listeners = collectScanListener();
		if (listeners != null) {
			for (OnImageScanListener listener : listeners) {
				if (listener != null) {
					listener.onImageScanBegin(isScanAll);
				}
			}
		}
	}
	
	private void notifyImageScanEnd(boolean isScanAll) {
		List<OnImageScanListener> listeners = collectScanListener();
		if (listeners != null) {
			for (OnImageScanListener listener : listeners) {
				if (listener != null) {
					listener.onImageScanEnd(isScanAll);
				}
			}
		}
	}
	
	public void addImageScanListener(OnImageScanListener listener) {
		if (listener != null) {
			synchronized(mScanListeners) {
				mScanListeners.add(new WeakReference<OnImageScanListener>(listener));
			}
		}
	}
	
	/**
	 * Returns a strong-reference snapshot, so callbacks run outside the lock. Returns null when
	 * nothing is registered; cleared references are skipped.
	 */
	private List<OnImageScanListener> collectScanListener() {
		synchronized (mScanListeners) {
			if (mScanListeners.size() > 0) {
				ArrayList<OnImageScanListener> listeners = new ArrayList<OnImageScanListener>();
				for (WeakReference<OnImageScanListener> r : mScanListeners) {
					OnImageScanListener listener = r == null ? null : r.get();
					if (listener != null) {
						listeners.add(listener);
					}
				}
				return listeners;
			}
		}
		return null;
	}
	
	public interface OnImageScanListener {
		
		void onImageScanBegin(boolean isScanAll);

		void onImageScanEnd(boolean result);
	}
}
