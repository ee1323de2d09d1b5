/*
 * Loads a native library when the class initializes. If the loader utility already reports a
 * library path, the library is loaded with System.load; otherwise a download is started and
 * nothing is loaded in this run. The outcome is kept in nativeLibLoaded, while the weights and
 * feature count are only stored.
 */
package com.tencent.multilabel;

import com.jalnovik.utils.log.QZLog;

import cooperation.qzone.util.AlbumMarkerFileLoaderUtil;

public class MultiLabel {

	private static boolean nativeLibLoaded = false;
	private static int featureCount = 6+7;
	/**
	 * Thirteen values, which matches featureCount of 6+7.
	 */
	private static float[] weights = new float[]{0.518f, 0.5236f, 0.5313f, 0.6729f, 0.382f, 0.5635f, 0.5194f,
			0.4444f, 0.2663f, 0.2978f, 0.5387f, 0.339f, 0.5476f};

	static{
		loadNativeLibrary();
	}

	public static void loadNativeLibrary()
	{
		AlbumMarkerFileLoaderUtil.getInstance();
		if (AlbumMarkerFileLoaderUtil.getSoPath() != null ) {
			QZLog.d("MultiLabel","loadLibrary");
			AlbumMarkerFileLoaderUtil.getInstance();
			loadLibrary(AlbumMarkerFileLoaderUtil.getSoPath());
		} else {
			QZLog.d("MultiLabel","download");
			AlbumMarkerFileLoaderUtil.getInstance();
			AlbumMarkerFileLoaderUtil.startDownload();
		}
	}

	private static synchronized boolean loadLibrary(String sopath) {
		try {
			QZLog.d("MultiLabel", "System.load libmultiLabel.so, sopath="+sopath);
			System.load(sopath);
			nativeLibLoaded = true;
		} catch(Throwable e) {
			nativeLibLoaded = false;
			QZLog.d("MultiLabel", "loadLibrary failed exception "+ sopath);
		}
		QZLog.d("MultiLabel", "mNativeLibLoaded :"+ nativeLibLoaded);
		return nativeLibLoaded;
	}

}
