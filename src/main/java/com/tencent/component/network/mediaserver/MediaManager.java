/*
 * Runs a local HTTP media proxy on the loopback address and rewrites media URLs to go through it,
 * unless a cached file already exists for them. The singleton starts a MediaHttpServer in init,
 * first on the default port and then on one random higher port. The port that was tried last is
 * kept in mCurrPort, and both URL builders read it. The server is given an anonymous handler that
 * fills in and uploads a report for each finished download. Separately, callers register weak
 * listeners per URL, and the two notify methods fan result and progress events out to them under a
 * read-write lock.
 */
package com.tencent.component.network.mediaserver;

import android.text.TextUtils;

import com.syteria.util.Envi;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadReporter;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.handler.ReportHandler;
import com.tencent.component.network.downloader.report.BusinessReport;
import com.tencent.component.network.mediaserver.http.MediaHttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaManager {
	
	private static final String TAG = "MediaManager";
	
	public static final int DEFAULT_SERVER_PORT = 15003;
	
	private static final byte[] INSTANCE_LOCK = new byte[0];
	private static final byte[] INIT_LOCK = new byte[0];
	private static MediaManager mInstance = null;
	
	private MediaHttpServer mediaHttpServer;
	/**
	 * Port the server was last started on; the URL builders fall back to DEFAULT_SERVER_PORT while
	 * it is still 0.
	 */
	private int mCurrPort;
	/**
	 * volatile so a thread that skips the lock in init, or calls isServerWorking, sees the value
	 * another thread wrote.
	 */
	private volatile boolean inited = false;
	
	private MediaManager() {
	}
	
	/**
	 * Double-checked creation: the outer test avoids locking once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static MediaManager getInstance() {
		if (null == mInstance) {
			synchronized (INSTANCE_LOCK) {
			    if (null == mInstance) {
			        mInstance = new MediaManager();
			    }
			}
		}
		return mInstance;
	}
	
    /**
     * Can be called repeatedly: it rebuilds the server only when none was started or the current
     * one has stopped, and it repeats the check under INIT_LOCK so concurrent callers start just
     * one.
     */
    public void init() {
    	if (!inited || mediaHttpServer == null || !mediaHttpServer.isServerWorking()) {
    		synchronized (INIT_LOCK) {
    			if (!inited || mediaHttpServer == null || !mediaHttpServer.isServerWorking()) {
    		    	try {
    		    		mCurrPort = DEFAULT_SERVER_PORT;
    		    		mediaHttpServer = new MediaHttpServer("127.0.0.1", mCurrPort, null, true);
    		    		mediaHttpServer.mResultHandler = mDownloadResultHandler;
    		    		mediaHttpServer.start();
    		    		inited = true;
    		    	} catch (Throwable e) {
    		    		Envi.log().i(TAG, "MediaMaanger init error in first time!", e);
    		    		inited = false;
    		    		// retry on a random port above the default one
    		    		try {
    		    			// nextInt(1000) gives 0..999, so the fallback port lies in
    		    			// 15004..16003. Only one such attempt is made; if it fails, inited
    		    			// stays false and the next init call starts over at the default port.
    		    			mCurrPort = new Random().nextInt(1000) + DEFAULT_SERVER_PORT + 1;
    		    			mediaHttpServer = new MediaHttpServer("127.0.0.1", mCurrPort, null, true);
    		    			mediaHttpServer.mResultHandler = mDownloadResultHandler;
    		    			mediaHttpServer.start();
    		    			inited = true;
    		    		} catch (Throwable ex) {
    		    			Envi.log().i(TAG, "MediaMaanger init error in second time!", ex);
    		    			inited = false;
    		    		}
    		    	}
    			}
    		}
    	}
    }
    
    public void close() {
    }
    
    public boolean isServerWorking() {
    	return inited && mediaHttpServer != null && mediaHttpServer.isServerWorking();
    }
	
    /**
     * Resolution order: return the input when the proxy is disabled; return null when it is empty;
     * return a value starting with '/' as is, as a local path; otherwise return a cached file for
     * originUrl, then for each non-empty backup URL in turn. Only when nothing is cached is a
     * proxy URL built, and it is built from originUrl alone.
     */
    public String getVideoRequestApiUrl(String originUrl, String... originUrls) {
    	if (!enableMediaProxy()) {
        	return originUrl;
        }
    	
    	String url = originUrl;
    	
    	if (TextUtils.isEmpty(originUrl)) {
    		return null;
    	} else if (!originUrl.startsWith("/")){
    		String cachePath = MediaCache.getInstance().getCacheFilePath(originUrl);
    		if (!TextUtils.isEmpty(cachePath)) {
    			return cachePath;
    		}
    		
    		if (originUrls != null) {
				for (String backUrl : originUrls) {
					if (!TextUtils.isEmpty(backUrl)) {
						cachePath = MediaCache.getInstance().getCacheFilePath(backUrl);
						if (!TextUtils.isEmpty(cachePath)) {
							return cachePath;
						}
					}
				}
			}    		
    		
    	} else {
    		return url;
    	}
    	
        int port = mCurrPort > 0 ? mCurrPort : DEFAULT_SERVER_PORT;
        StringBuilder builder = new StringBuilder();
        builder.append("http://").append("127.0.0.1");
        builder.append(":").append(port).append("/request_video");
        builder.append("?source=").append(encodeUrl(url));
        builder.append("&report=true");
        return builder.toString();
    }
    
    /**
     * getProxyRequestApiUrl方法获取拼装的url，可让下载的结果直接返回给用户，同时将下载文件写入到指定的目录中。
     */
    public String getProxyRequestApiUrl(String originUrl, String cacheSubPath, String expectContentType) {
    	if (!enableMediaProxy()) {
        	return originUrl;
        }
    	
    	String url = originUrl;
    	
    	if (TextUtils.isEmpty(originUrl)) {
    		return null;
    	} else if (!originUrl.startsWith("/")){
    		String cachePath = MediaCache.getInstance().getCacheFilePath(originUrl);
    		if (!TextUtils.isEmpty(cachePath)) {
    			return cachePath;
    		}
    	} else {
    		return url;
    	}
    	
        int port = mCurrPort  > 0 ? mCurrPort : DEFAULT_SERVER_PORT;
        StringBuilder builder = new StringBuilder();
        builder.append("http://").append("127.0.0.1");
        builder.append(":").append(port).append("/request_video");
        builder.append("?source=").append(encodeUrl(url));
        // cacheSubPath and expectContentType are appended as given, not URL-encoded like source; a
        // null value leaves its parameter out entirely.
        builder.append((cacheSubPath != null) ? ("&cachepath=" + cacheSubPath) : "");
        builder.append((expectContentType != null) ? ("&content-type=" + expectContentType) : "");
        return builder.toString();
    }
    
    /**
     * Both are instance fields, so they already exist when init hands the handler to each new
     * server.
     */
    private DownloadReporter mDownloadReporter = new DownloadReporter();
    private MediaHttpServer.DownloadResultHandler mDownloadResultHandler = new MediaHttpServer.DownloadResultHandler() {
    	@Override
    	public void handlerResult(DownloadResult result) {
    		// A result without a report object is dropped and nothing is uploaded.
    		if (result == null || result.getReport() == null) {
    			return;
    		}
    		
    		// Takes the failure exception from the status only when the report has none, so an
    		// exception already recorded is kept.
    		if (result.getReport().exception == null) {
    			result.getReport().exception = result.getStatus().getFailException();
    		}
    		ReportHandler.DownloadReportObject reportObj = mDownloadReporter.obtainReportObj(result, result.getReport());
            if (reportObj != null) {
                // Stamps the type, the real file size cast to int, and the sample rate from the
                // downloader config before the upload.
                reportObj.type = 2;
                reportObj.realFilesize = (int) result.getReport().fileRealSize;
                reportObj.sample = getReportSample();
                Envi.log().d(TAG, "minivideo report:" + reportObj.retCode + " " + convertDetail(reportObj));
                BusinessReport.uploadReport(reportObj, 2, 1);
            }    		
    	}
    	
    	// Gives the report as JSON text for the log line: an empty string if toJSON returns null
    	// or throws, and null only for a null report.
    	private String convertDetail(final ReportHandler.DownloadReportObject report) {
            if (report == null) {
            	return null;
            }

            JSONObject json = null;
            String retobj = "";
            try {
                json = report.toJSON();
                if (json != null) {
                    retobj = json.toString();
                }
            } catch (JSONException e) {
                Envi.log().d(TAG, "JSONException when report.");
            }

            return retobj;
        }
    };
    
    private int getReportSample() {
        return DownloaderFactory.getInstance().getDownLoaderConfig().getAccReportSamples();
    }
    
    /**
     * Null or empty input is returned unchanged; otherwise the text is form-encoded in UTF-8, so
     * spaces become '+' and ':' and '/' become %3A and %2F. UTF-8 is a required charset, so the
     * catch is not reached in practice.
     */
    public static String encodeUrl(String url) {
    	String result = url;
		if (!TextUtils.isEmpty(result)) {
			try {
				result = URLEncoder.encode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
    }
    
    /**
     * Inverse of encodeUrl: null or empty passes through, and '+' decodes to a space.
     */
    public static String decodeUrl(String url) {
    	String result = url;
		if (!TextUtils.isEmpty(result)) {
			try {
				result = URLDecoder.decode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
    }
    
    /**
     * Both URL builders return their input unchanged when this is false.
     */
    public boolean enableMediaProxy() {
    	return true;
    }
    

	/**
	 * Listeners per URL, held weakly so that registering does not keep a listener alive; a
	 * collected reference is skipped when events are sent.
	 */
	private final Map<String, List<WeakReference<MediaDownloadListener>>> mDownloadListeners = new ConcurrentHashMap<String, List<WeakReference<MediaDownloadListener>>>();
    
	/**
	 * The map is concurrent but the per-URL ArrayLists are not, so every read or change of a list
	 * happens under this lock: the write lock for register and unregister, the read lock for both
	 * notify methods.
	 */
	private final ReadWriteLock LIST_LOCK = new ReentrantReadWriteLock();
	
	public void notifyDownloadResult(final String url, final boolean succeed, final String filePath) {
		Envi.log().i(TAG, "notifyDownloadResult:" + url + " succeed:" + succeed + " path:" + filePath);
		
		if (url == null) {
			return;
		}
		
		List<WeakReference<MediaDownloadListener>> listeners = null;
		try {
			LIST_LOCK.readLock().lock();
			if (mDownloadListeners.containsKey(url)) {
				List<WeakReference<MediaDownloadListener>> list = mDownloadListeners.get(url);
				if (list != null) {
					// The list is copied under the read lock and the listeners are called after it
					// is released. This lets a callback register or unregister without trying to
					// take the write lock while its own thread holds the read lock, which would
					// deadlock.
					listeners = new ArrayList<WeakReference<MediaDownloadListener>>(list);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			LIST_LOCK.readLock().unlock();
		}

		if (listeners != null) {
			try {
				for (WeakReference<MediaDownloadListener> listener : listeners) {
					MediaDownloadListener item = listener.get();
					if (item != null) {
						try {
							// Each callback is guarded on its own, so one throwing listener does
							// not stop the others from being called.
							item.onDownloadResult(url, succeed, filePath);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same snapshot-then-call pattern as notifyDownloadResult, without the log line.
	 */
	public void notifyDownloadProgress(String url, long totalSize, float progress) throws IOException {		
		if (url == null) {
			return;
		}
		
		List<WeakReference<MediaDownloadListener>> listeners = null;
		try {
			LIST_LOCK.readLock().lock();
			if (mDownloadListeners.containsKey(url)) {
				List<WeakReference<MediaDownloadListener>> list = mDownloadListeners.get(url);
				if (list != null) {
					listeners = new ArrayList<WeakReference<MediaDownloadListener>>(list);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			LIST_LOCK.readLock().unlock();
		}

		if (listeners != null) {
			try {
				for (WeakReference<MediaDownloadListener> listener : listeners) {
					MediaDownloadListener item = listener.get();
					if (item != null) {
						try {
							item.onDownloadProgress(url, totalSize, progress);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates the list for a new URL, and adds the listener only if the same instance, compared by
	 * identity, is not already in it, so registering twice still delivers each event once.
	 */
	public void registDownloadListener(final String url, final MediaDownloadListener listener) {
		if (url == null || listener == null) {
			return;
		}
		try {
			LIST_LOCK.writeLock().lock();
			List<WeakReference<MediaDownloadListener>> list;
			if (mDownloadListeners.containsKey(url)) {
				list = mDownloadListeners.get(url);
			} else {
				list = new ArrayList<WeakReference<MediaDownloadListener>>();
				mDownloadListeners.put(url, list);
			}
			
			boolean registered = false;
			if (list != null) {
				for (WeakReference<MediaDownloadListener> item : list) {
					if (item.get() == listener) {
						registered = true;
						break;
					}
				}
			}
			if (list != null && !registered) {
				WeakReference<MediaDownloadListener> ref = new WeakReference<MediaDownloadListener>(listener);
				if (ref != null) {
					list.add(ref);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LIST_LOCK.writeLock().unlock();
		}
	}
	
	public void unregistDownloadListener(String url, MediaDownloadListener listener) {
		if (url == null || listener == null) {
			return;
		}
		
		try {
			LIST_LOCK.writeLock().lock();
			List<WeakReference<MediaDownloadListener>> list;
			if (mDownloadListeners.containsKey(url)) {
				list = mDownloadListeners.get(url);
			} else {
				list = null;
			}
			if (list == null) {
				return;
			}
			// Removes the first live reference to this exact instance and drops the URL entry once
			// its list is empty. Breaking right after the remove keeps the for-each iterator from
			// advancing over the changed list.
			for (WeakReference<MediaDownloadListener> ref : list) {
				MediaDownloadListener item = ref.get();
				if (item != null && item == listener) {
					list.remove(ref);
					if (list.size() <= 0) {
						mDownloadListeners.remove(url);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LIST_LOCK.writeLock().unlock();
		}
	}
	
    public interface OnMediaCallback {
    	public void onResult(String filePath);
    }
    
    public interface MediaDownloadListener {
    	public void onDownloadResult(String url, boolean succeed, String filePath);
    	public void onDownloadProgress(String url, long totalSize, float progress);
    }
    
}
