/*
 * Downloads video files into a local cache directory and reports each result to VideoLoadListener
 * callbacks. Requests arrive as VideoKey messages on a private HandlerThread: what 0 serves a
 * cached file or starts a download, and what 1 removes one waiter and cancels the download once no
 * waiters remain. Concurrent maps link a URL key to a request hash, the hash to the set of waiting
 * keys, and finished hashes to file paths. The download listener consumes these entries when the
 * Downloader reports back. The cache directory is static state that is rebuilt on storage mount
 * broadcasts and when free space falls under 5 MB, and HTTP 403 failures go through a URL refresh
 * and retry path.
 */
package com.syteria.adapter.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.syteria.adapter.feedcomponent.FeedEnv;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.proxy.photo.PhotoProxy;
import com.jalnovik.utils.log.FeedLogUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.Ext;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.network.downloader.impl.ipc.DownloaderProxyManager;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.support.http.Header;

/**
 * One download can serve several VideoKey waiters: the request hash from VideoKey.computeHash is
 * the common key that ties waiters, the in-flight URL and the finished path together.
 */
public class VideoDownloadManager {
    private Context context;
    private Downloader downloader;
    private boolean recovering;
    /**
     * Finished downloads, mapping request hash to absolute file path; filled after a file is found
     * or copied, emptied by clearCache.
     */
    private ConcurrentHashMap<Integer, String> hashCodeToPath;
    /**
     * Reverse lookup from a cache file's bare name to its request hash, kept in step with
     * hashCodeToPath.
     */
    private ConcurrentHashMap<String, Integer> fileNameToHashCode;
    /**
     * Waiters per request hash; a set stays here from queueing until success, failure, cancel or
     * clearCache removes it, and notifyLoaded or notifyFailed empty it after calling back.
     */
    private ConcurrentHashMap<Integer, HashSet<VideoKey>> hashCodeToKeys;
    /**
     * In-flight downloads; the listener looks entries up by VideoKey.extractPath(url, false) of
     * the reported URL, while handleDownloadMessage and handleCancelMessage use keys.videoUrl.
     */
    private ConcurrentHashMap<String, Integer> urlKeyToHashCode;
    /**
     * Replacement URL obtained after a 403, keyed by the failed URL key; clearCache does not clear
     * it.
     */
    private ConcurrentHashMap<String, String> urlKeyToRetryUrl;
    /**
     * Files added by successful downloads; volatile so other threads read the latest value, reset
     * to zero by clearCache.
     */
    private volatile long cachedCount;
    /**
     * While false, onDownloadProgress returns at once; the constructor sets it false.
     */
    private boolean notifyProgress;
    private final BroadcastReceiver mediaReceiver;
    private VideoLoadListener preDownloadListener;
    /**
     * Package-private list guarded by its own monitor in removeFromPreDownload; the pre-download
     * listener prunes entries whose name matches a finished or failed URL.
     */
    ArrayList<VideoKey> preDownloadKeys;

    /**
     * Time of the last real free-space check; checkSpaceFor skips checking for 5000 ms after it.
     */
    private long lastSpaceCheckTime;
    /**
     * Result of the last space check, returned unchanged by checkSpaceFor inside that 5000 ms
     * window.
     */
    private boolean lowSpace;
    private HandlerThread handlerThread;
    private BaseHandler handler;
    /**
     * Monitor for the lazy creation of handler in getHandler.
     */
    private Object handlerLock;

    /**
     * notifyLoaded and notifyFailed pass VideoKey.name as url and VideoKey.extra as extra;
     * progress reaches only the listener of the first key in a set.
     */
    public static interface VideoLoadListener
    {
        public abstract void onVideoProgress(String url, float progress, long totalSize, Object extra);

        public abstract void onVideoFailed(String url, Object extra);

        public abstract void onVideoDownloaded(String url, String path, Object extra);
    }
    /**
     * 是否使用外部存储空间，不可用时使用内部空间应急
     */
    private static boolean useExternal = true;
    /**
     * 外部存储空间的缓存大小
     */
    private static long externalCacheSize = 100L;
    /**
     * 内部存储空间应急的缓存大小
     */
    private static long internalCacheSize = 38L;
    /**
     * 当前的存储空间
     */
    private static long currentCacheSize = externalCacheSize;
    private static volatile boolean cacheCleared = false;
    /**
     * 判断当前进程是否是主进程
     */
    private static boolean isMainProcess = true;
    /**
     * 单例
     */
    private static VideoDownloadManager instance = null;
    /**
     * Set true once registerMediaReceiver has handed the receiver to the context.
     */
    private static boolean receiverRegistered = false;
    /**
     * The same instance is passed to every download, retry and cancel call made by this class.
     */
    private Downloader.DownloadListener downloadListener;
    private VideoDownloadManager()
    {
        context = Ext.getContext();
        // Small maps with initial capacity 8, load factor 0.75 and a concurrency level of 2.
        hashCodeToPath = new ConcurrentHashMap<Integer, String>(8, 0.75f, 2);
        fileNameToHashCode = new ConcurrentHashMap<String, Integer>(8, 0.75f, 2);
        hashCodeToKeys = new ConcurrentHashMap<Integer, HashSet<VideoKey>>(8, 0.75f, 2);
        urlKeyToHashCode = new ConcurrentHashMap<String, Integer>(8, 0.75f, 2);
        urlKeyToRetryUrl = new ConcurrentHashMap<String, String>(8, 0.75f, 2);
        cachedCount = 0L;
        notifyProgress = false;
        // Any storage broadcast with an action drops the static cacheDirPath, so getVideoCacheDir
        // rebuilds it from the current mount state; the post also makes getHandler create the
        // handler if it does not yet exist.
        mediaReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction() != null)
                {
                    // 存储挂载状态变化后重新计算缓存目录
                    cacheDirPath = null;
                    getVideoCacheDir(context);
                    VideoDownloadManager.this.getHandler().post(new Runnable()
                    {
                        public void run()
                        {
                        }
                    });
                }
            }
        };
        preDownloadListener = new VideoLoadListener()
        {
            public void onVideoProgress(String url, float progress, long totalSize, Object extra)
            {
                QZLog.d("preDownLoadVedio", "onVideoProcess totalSize==" + totalSize + ",progress=" + progress + ",url=" + url);
            }

            public void onVideoFailed(String url, Object extra)
            {
                QZLog.d("preDownLoadVedio", "onVideoFailed ,url=" + url);
                // Entries are pruned on failure as well as on success, so a finished or failed URL
                // leaves the pre-download list either way.
                VideoDownloadManager.this.removeFromPreDownload(url);
            }

            public void onVideoDownloaded(String url, String path, Object extra)
            {
                QZLog.d("preDownLoadVedio", "onVideoDownloaded ,url=" + url + ",path=" + path);
                VideoDownloadManager.this.removeFromPreDownload(url);
            }
        };
        preDownloadKeys = new ArrayList<VideoKey>();
        handlerLock = new Object();
        // Each callback maps the reported URL to a URL key, the key to a request hash, and the
        // hash to the waiter set. Success, failure and cancel remove both map entries first, so a
        // repeated callback for the same URL finds nothing and returns.
        downloadListener = new Downloader.DownloadListener()
        {
            public void onDownloadSucceed(String url, DownloadResult result)
            {
                VideoKey key = null;

                // Because the entry is removed here, a second success report for the same URL
                // takes the null branch and only logs an error.
                Integer hashCode = VideoDownloadManager.this.urlKeyToHashCode.remove(VideoKey.extractPath(url, false));
                if (hashCode == null)
                {
                    QZLog.e("VideoDownloadManager", "hashCode == null onDownloadSucceed !");
                    return;
                }

                HashSet<VideoKey> keys = VideoDownloadManager.this.hashCodeToKeys.remove(hashCode);
                if ((keys == null) || (keys.size() <= 0))
                    return;

                // The first key the set's iterator yields decides which file path is checked; the
                // other keys are only notified.
                for (VideoKey key1: keys) {
                    key = key1;
                    break;
                }

                if (key == null)
                    return;
                VideoDownloadManager.this.ensureKeyPath(key);
                File file = new File(key.path);
                // key.path is the target path given to download, so an existing file is touched,
                // announced to every waiter and recorded under the key's hash and file name.
                if (file.exists())
                {
                    VideoDownloadManager.this.touchLruFile(key);
                    VideoDownloadManager.this.notifyLoaded(keys, key.path);
                    VideoDownloadManager.this.hashCodeToPath.put(key.computeHash(), key.path);
                    VideoDownloadManager.this.fileNameToHashCode.put(file.getName(), key.computeHash());

                    VideoDownloadManager.this.cachedCount += 1L;
                }
                else if (!key.path.startsWith("/data"))
                {
                    // Overwrites the static cacheDirPath with an internal-only image directory, so
                    // later getVideoCacheDir calls and newly built key paths use it as well.
                    cacheDirPath = buildCacheDir(context, "image", true, false);
                    key.path = (getVideoCacheDir(context) + VideoDownloadManager.this.toUrlKey(key.videoUrl, true));
                    File copiedFile = new File(key.path);
                    // Copies from the downloader's own result path; key.path now names the copy,
                    // made under the hashed file name.
                    boolean copied = FileUtils.copyFiles(new File(result.getPath()), copiedFile);
                    if (copied)
                    {
                        VideoDownloadManager.this.cachedCount += 1L;
                        VideoDownloadManager.this.touchLruFile(key);
                        VideoDownloadManager.this.notifyLoaded(keys, key.path);
                        int keyHash = key.computeHash();
                        VideoDownloadManager.this.hashCodeToPath.put(keyHash, key.path);
                        VideoDownloadManager.this.fileNameToHashCode.put(copiedFile.getName(), keyHash);
                    }
                }
            }

            public void onDownloadProgress(String url, long contentLength, float percent)
            {
                if (!VideoDownloadManager.this.notifyProgress)
                    return;
                VideoKey key = null;

                // Uses get, not remove, because the download is still running and its entries must
                // survive until success or failure.
                Integer hashCode = VideoDownloadManager.this.urlKeyToHashCode.get(VideoKey.extractPath(url, false));
                if (hashCode == null)
                    return;

                HashSet<VideoKey> keys = VideoDownloadManager.this.hashCodeToKeys.get(hashCode);
                if ((keys == null) || (keys.size() <= 0))
                    return;

                for (VideoKey key1 : keys) {
                    key = key1;
                    break;
                }

                if (key == null)
                    return;
                VideoLoadListener listener = key.listener;
                if (listener == null)
                    return;
                // percent is passed as the progress value and contentLength as totalSize, to the
                // first key's listener only.
                listener.onVideoProgress(url, percent, contentLength, null);
            }

            public void onDownloadFailed(String url, DownloadResult result)
            {
                VideoKey key = null;
                String urlKey = VideoKey.extractPath(url, false);
                Integer hashCode = VideoDownloadManager.this.urlKeyToHashCode.remove(urlKey);
                if (hashCode == null)
                    return;

                HashSet<VideoKey> keys = VideoDownloadManager.this.hashCodeToKeys.remove(hashCode);
                if ((keys == null) || (keys.size() <= 0))
                    return;

                for (VideoKey key1 : keys) {
                    key = key1;
                    break;
                }

                if (key == null)
                    return;

                // Fail reason 6 also shows a network-error toast before the status-specific
                // handling below.
                if (result.getStatus().getFailReason() == 6)
                    ToastUtils.show(context, "网络异常，请检查网络");

                // A 403 does not notify the waiters yet: the map entries removed above are put
                // back, so the retry's own callbacks can find them.
                if (result.getStatus().httpStatus == 403)
                {
                    QZLog.i("VideoDownloadManager", "status: 403 url=" + url);
                    String retryUrl = VideoDownloadManager.this.urlKeyToRetryUrl.get(urlKey);
                    // A cached retry URL is used only if it differs from the URL that just failed;
                    // otherwise the same URL would be requested again.
                    if ((!TextUtils.isEmpty(retryUrl)) && (!retryUrl.equals(url)))
                    {
                        QZLog.i("VideoDownloadManager", "use retry url cache. retryUrl=" + retryUrl);
                        VideoDownloadManager.this.urlKeyToHashCode.put(urlKey, hashCode);
                        VideoDownloadManager.this.hashCodeToKeys.put(hashCode, keys);
                        VideoDownloadManager.this.getDownloader().download(retryUrl, key.path, downloadListener);
                    }
                    else
                    {
                        // Without a usable cached URL, any stale retry entry is dropped, the maps
                        // are restored and a fresh URL is requested; the callback then resumes the
                        // download or fails all waiters.
                        VideoDownloadManager.this.urlKeyToRetryUrl.remove(urlKey);

                        VideoDownloadManager.this.urlKeyToHashCode.put(urlKey, hashCode);
                        VideoDownloadManager.this.hashCodeToKeys.put(hashCode, keys);

                        QZLog.i("VideoDownloadManager", "refresh vkey url=" + url);
                        PhotoProxy.instance.getServiceInterface().refreshVideoKey(url, new QZoneServiceCallback()
                        {
                            public void onResult(QZoneResult result)
                            {
                                QZLog.d("VideoDownloadManager", "QZoneResult result.what=" + result.what);
                                // Only result code 1000326 is handled; any other code returns and
                                // leaves the waiters registered.
                                switch (result.what)
                                {
                                    default:
                                        return;
                                    case 1000326:
                                        Bundle bundle = (Bundle)result.getData();
                                        if (bundle == null) {
                                            return;
                                        }
                                        // The callback identifies the download by the oldUrl in
                                        // its bundle, reduced to the same URL key used above.
                                        String oldUrlKey = VideoKey.extractPath(bundle.getString("oldUrl"), false);
                                        if (result.isSucceed()) {
                                            // Entries are looked up again rather than captured, so
                                            // a cancel or clearCache that runs before this
                                            // callback leaves nothing to resume.
                                            Integer hashCode = VideoDownloadManager.this.urlKeyToHashCode.get(oldUrlKey);
                                            if (hashCode != null) {
                                                String retryUrl = bundle.getString("retryUrl");
                                                // The retry URL is stored under the old key before
                                                // downloading, so a later failure under the same key
                                                // can take the cached branch.
                                                VideoDownloadManager.this.urlKeyToRetryUrl.put(oldUrlKey, retryUrl);
                                                HashSet<VideoKey> keys = VideoDownloadManager.this.hashCodeToKeys.get(hashCode);
                                                if (keys != null)
                                                {
                                                    VideoKey key = null;
                                                    for (VideoKey key1 : keys) {
                                                        key = key1;
                                                        break;
                                                    }

                                                    if (key == null)
                                                        return;
                                                    QZLog.i("VideoDownloadManager", "download using retryurl=" + retryUrl);
                                                    VideoDownloadManager.this.getDownloader().download(retryUrl, key.path, true, downloadListener);
                                                }
                                            }
                                        } else {
                                            QZLog.e("VideoDownloadManager", "change vkey failed urlkey=" + oldUrlKey);

                                            // When the refresh fails, the entries are removed and
                                            // every waiter with a listener gets onVideoFailed,
                                            // with error code 1112 in the FeedEnv report.
                                            Integer hashCode = VideoDownloadManager.this.urlKeyToHashCode.remove(oldUrlKey);
                                            if (hashCode != null)
                                            {
                                                HashSet<VideoKey> keys = VideoDownloadManager.this.hashCodeToKeys.remove(hashCode);
                                                if ((keys != null) && (keys.size() > 0)) {
                                                    VideoKey key = null;
                                                    for (VideoKey key1 : keys) {
                                                        key = key1;
                                                        break;
                                                    }

                                                    if (key == null)
                                                        return;

                                                    VideoDownloadManager.this.notifyFailed(keys, Integer.valueOf(1112));
                                                }
                                            }

                                            return;
                                        }
                                }
                            }
                        });
                    }
                }
                else
                {
                    int httpStatus = result.getStatus().httpStatus;
                    // Header logging and the override below need a report with a response;
                    // otherwise the plain HTTP status is used.
                    if ((result.getReport() != null) && (result.getReport().response != null))
                    {
                        Header[] headers = result.getReport().response.getAllHeaders();
                        String message = "";
                        for (Header header : headers)
                        {
                            if (header != null)
                            {
                                String name = header.getName();
                                String value = header.getValue();
                                // A response header named error replaces the HTTP status reported
                                // to waiters; a non-numeric value makes parseInt throw
                                // NumberFormatException out of this callback.
                                if (name.equals("error"))
                                    httpStatus = Integer.parseInt(value, 10);
                                // Builds a log line such as error:404;Server:x; from every
                                // non-null header.
                                message = message + name + ":";
                                message = message + value + ";";
                            }
                        }
                        QZLog.i("VideoDownloadManager", message);
                    }
                    VideoDownloadManager.this.notifyFailed(keys, Integer.valueOf(httpStatus));
                }
            }

            // Only drops the bookkeeping; waiters get no callback on cancel.
            public void onDownloadCanceled(String url)
            {
                String urlKey = VideoKey.extractPath(url, false);
                Integer hashCode = VideoDownloadManager.this.urlKeyToHashCode.remove(urlKey);
                if (hashCode != null)
                    VideoDownloadManager.this.hashCodeToKeys.remove(hashCode);
                QZLog.i("VideoDownloadManager", "download canceled " + url);
            }
        };
        recovering = false;
        // All queued download and cancel messages run one after another on this thread, whose
        // looper backs the lazily created handler.
        handlerThread = new HandlerThread("Qzone_video_manager_thread");
        handlerThread.start();

        // Decides whether checkSpaceFor may show its low-space toast.
        isMainProcess = ProcessUtils.isMainProcess(context);
        registerMediaReceiver();
    }

    /**
     * 监听存储挂载状态的变化
     */
    private void registerMediaReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media broadcasts carry a file: URI, and an intent with data matches only a filter that
        // declares its scheme, so without this line none of the actions above would be delivered.
        filter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Removes every entry whose name equals url, not just the first; a null url does nothing.
     */
    private void removeFromPreDownload(String url)
    {
        QZLog.d("preDownLoadVedio", "removeFromPreDownLoad ,url=" + url);
        if (url != null)
        {
            synchronized (preDownloadKeys)
            {
                Iterator<VideoKey> iterator = preDownloadKeys.iterator();
                while (iterator.hasNext())
                {
                    VideoKey key = iterator.next();
                    if ((key != null) && (url.equals(key.name)))
                        iterator.remove();
                }
            }
        }
    }

    /**
     * Fills only a missing path, from the current cache dir and the decimal hash of videoUrl; for
     * example videoUrl abc has hashCode 96354, giving <cacheDir>96354. An existing path is kept
     * even if the cache dir has moved since.
     */
    private void ensureKeyPath(VideoKey key)
    {
        if ((key.path == null) || (key.path.length() == 0))
            key.path = (getVideoCacheDir(context) + toUrlKey(key.videoUrl, true));
    }

    private String toUrlKey(String videoUrl, boolean force)
    {
        if (force)
            videoUrl = String.valueOf(videoUrl.hashCode());
        else if (videoUrl.startsWith("file://"))
            videoUrl = videoUrl.substring("file://".length(), videoUrl.length());
        return videoUrl;
    }

    /**
     * 根据存储的条件使用内置或者外置的存储空间
     */
    private static String buildCacheDir(Context context, String cacheMountPoint, boolean forceInternal, boolean forceHighest)
    {
        String rootPath = "";
        // Rescanned on every call, so bestExternalPath reflects current free space.
        scanMountPoints();

        String storageState = Environment.getExternalStorageState();
        // Defaults assume internal storage; the branches below overwrite them only when an
        // external root qualifies.
        currentCacheSize = internalCacheSize;
        useExternal = false;
        if ((!forceInternal) && ("mounted".equals(storageState)))
            if ((forceHighest) && (!TextUtils.isEmpty(bestExternalPath)))
            {
                root = bestExternalPath;
                rootPath = root + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "cache";
                currentCacheSize = externalCacheSize;
                useExternal = true;
            }
            else if ((Environment.getExternalStorageDirectory().canWrite()) && (isWritableDir(Environment.getExternalStorageDirectory().getAbsolutePath()) == true))
            {
                root = Environment.getExternalStorageDirectory().getAbsolutePath();
                rootPath = root + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "cache";
                currentCacheSize = externalCacheSize;
                useExternal = true;
            }

        // root becomes the data partition for isLowSpace, while files go under the app's private
        // cache directory.
        if (!useExternal)
        {
            root = Environment.getDataDirectory().getAbsolutePath();
            rootPath = context.getCacheDir().getAbsolutePath();
        }

        // Normalises the sub-directory to /name/; for video on external storage the result is
        // <root>/Android/data/<package>/cache/video/.
        if (!cacheMountPoint.startsWith(File.separator))
            cacheMountPoint = File.separator + cacheMountPoint;
        if (!cacheMountPoint.endsWith(File.separator))
            cacheMountPoint = cacheMountPoint + File.separator;

        File file = new File(rootPath + cacheMountPoint);
        if (!file.exists())
            file.mkdirs();

        String path = file.getAbsolutePath();
        // getAbsolutePath drops any trailing separator, so it is appended again, because callers
        // concatenate file names directly onto the result.
        if (!path.endsWith(File.separator))
            path = path + File.separator;

        return path;
    }

    /**
     * Volume whose free space isLowSpace measures; set by buildCacheDir.
     */
    private static String root;
    /**
     * Current cache directory, ending in a separator; null makes getVideoCacheDir rebuild it.
     */
    private static String cacheDirPath;
    /**
     * Device name to mount path from the fstab files; filled and read under its own monitor in
     * scanMountPoints.
     */
    private static HashMap<String, String> mountPoints = new HashMap<String, String>();
    /**
     * Reset before each scan and set only when a mount passes the writability probe and beats the
     * best free space so far.
     */
    private static String bestExternalPath;
    private static long bestAvailableSpace;
    static {
        root = "";
        bestExternalPath = "";
        bestAvailableSpace = 0L;
    }

    /**
     * The three fstab files are parsed in order, and a device name seen again overwrites the
     * earlier path. Each mount that exists, is writable and accepts a probe file is measured, and
     * the largest free space wins. A tie keeps whichever came first in the map's unspecified
     * order, and an error on one mount is printed and that mount skipped.
     */
    private static void scanMountPoints()
    {
        synchronized (mountPoints)
        {
            mountPoints.clear();
            bestExternalPath = "";
            bestAvailableSpace = 0L;

            String[] fstabPaths = { "/etc/vold.fstab", "/etc/internal_sd.fstab", "/etc/external_sd.fstab" };

            for (String path : fstabPaths) {
                parseFstab(path);
            }

            for (String path : mountPoints.values())
            {
                try
                {
                    File file = new File(path);
                    if ((file.exists()) && (file.canWrite()) && (isWritableDir(path)))
                    {
                        StatFs fs = new StatFs(path);
                        long blockSize = fs.getBlockSize();
                        long availableBlocks = fs.getAvailableBlocks();
                        // For example, 1,000,000 available blocks of 4096 bytes give 4,096,000,000
                        // bytes; the product is taken in long.
                        long availableSpace = availableBlocks * blockSize;
                        if ((availableSpace > 0L) && (bestAvailableSpace < availableSpace))
                        {
                            bestAvailableSpace = availableSpace;
                            bestExternalPath = path;
                        }
                    }
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Only lines starting with dev_ are read; split on single spaces, field 1 is the device name
     * and field 2 the mount path, kept only if that path exists. For example dev_mount sdcard
     * /mnt/sdcard auto maps sdcard to /mnt/sdcard. A run of spaces produces empty fields and
     * shifts the positions, and a missing file is skipped.
     */
    private static void parseFstab(String path)
    {
        File file = new File(path);
        if (file.exists())
        {
            BufferedReader bufferedReader = null;
            try
            {
                bufferedReader = new BufferedReader(new FileReader(file));
                String nextline;
                while ((nextline = bufferedReader.readLine()) != null)
                    if (nextline.startsWith("dev_"))
                    {
                        String[] points = nextline.split(" ");
                        if (points.length >= 3)
                        {
                            String loadPoint = points[2];
                            String devPoint = points[1];
                            File file2 = new File(loadPoint);
                            if (file2.exists())
                                mountPoints.put(devPoint, loadPoint);
                        }
                    }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (bufferedReader != null)
                    try
                    {
                        bufferedReader.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

            }
        }
    }

    /**
     * Creates a file named qz plus the current thread id, recreating it if it already exists, and
     * always deletes it in finally; the per-thread name keeps concurrent probes apart. Returns
     * false on any exception, or when an old probe file cannot be deleted.
     */
    private static boolean isWritableDir(String cacheFileDir)
    {
        boolean ret = false;
        long threadId = Thread.currentThread().getId();
        File file = new File(cacheFileDir + "/qz" + threadId);
        try
        {
            if (file.exists())
            {
                if (file.delete())
                    ret = file.createNewFile();
            }
            else
                ret = file.createNewFile();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            file.delete();
        }
        return ret;
    }

    /**
     * 可用空间是否小于5M
     */
    private boolean isLowSpace()
    {
        // Measures free bytes on the static root chosen by buildCacheDir against 5242880, which is
        // 5 * 1024 * 1024; any StatFs error counts as enough space.
        boolean lowSpace = false;
        try
        {
            StatFs fs = new StatFs(root);
            long blockSize = fs.getBlockSize();
            long availableBlocks = fs.getAvailableBlocks();
            long storageSpace = availableBlocks * blockSize;
            long cacheSpace = 5242880L;
            if (storageSpace < cacheSpace)
                lowSpace = true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return lowSpace;
    }

    /**
     * 下载前检查存储空间是否足够，5秒内只检查一次
     */
    private boolean checkSpaceFor(VideoKey keys)
    {
        long now = System.currentTimeMillis();
        if (now - lastSpaceCheckTime > 5000L)
        {
            lastSpaceCheckTime = now;
            lowSpace = isLowSpace();
            if (lowSpace)
            {
                clearCache();// 清除之前的视频缓存文件
                lowSpace = isLowSpace();// 再次检查剩余空间是否够用
                if ((lowSpace) && (useExternal))
                {
                    if (!TextUtils.isEmpty(bestExternalPath))
                    {
                        cacheDirPath = buildCacheDir(context, "video", false, true);
                        keys.path = (getVideoCacheDir(context) + toUrlKey(keys.videoUrl, true));
                        clearCache();// 清除之前的视频缓存文件
                        lowSpace = isLowSpace();
                        if (lowSpace)
                        {
                            cacheDirPath = buildCacheDir(context, "video", true, false);
                            keys.path = (getVideoCacheDir(context) + toUrlKey(keys.videoUrl, true));
                            clearCache();// 清除之前的视频缓存文件
                            lowSpace = isLowSpace();
                        }
                    }
                    else
                    {
                        cacheDirPath = buildCacheDir(context, "video", true, false);
                        keys.path = (getVideoCacheDir(context) + toUrlKey(keys.videoUrl, true));
                        clearCache();// 清除之前的视频缓存文件
                        lowSpace = isLowSpace();
                    }
                }
            }
            // The toast is shown only in the main process; other processes just get the low
            // result.
            if ((lowSpace) && (isMainProcess))
                ToastUtils.show(0, context, "手机存储空间不足，视频无法下载，请及时清理！", 17);
        }
        return lowSpace;
    }

    /**
     * Forgets all in-flight and finished bookkeeping except retry URLs, and waiters in the dropped
     * sets get no callback. It then deletes the plain files directly inside the current cache
     * directory, .lru markers included; File.delete fails on non-empty subdirectories.
     */
    private void clearCache()
    {
        cachedCount = 0L;// reset cachedCount
        recovering = false;
        cacheCleared = false;
        hashCodeToPath.clear();
        fileNameToHashCode.clear();
        hashCodeToKeys.clear();
        urlKeyToHashCode.clear();
        String path = getVideoCacheDir(context);
        File cacheDir = new File(path);
        if ((!cacheDir.exists()) || (!cacheDir.isDirectory()))
            return;
        File[] files = cacheDir.listFiles();
        if ((files == null) || (files.length <= 0))
            return;
        for (File file : files)
            file.delete();
    }

    /**
     * 优先使用本进程的通用下载器，否则使用跨进程的下载器
     */
    private synchronized Downloader getDownloader()
    {
        if (downloader != null)
            return downloader;
        Downloader downloader1 = null;
        try
        {
            downloader1 = DownloaderFactory.getInstance().getCommonDownloader();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        if (downloader1 == null)
            downloader1 = DownloaderProxyManager.getCommonDownloader(context);
        downloader = downloader1;
        if (downloader == null)
            throw new RuntimeException("no downloader available");
        return downloader;
    }

    /**
     * 重建缓存文件旁的 .lru 标记文件
     */
    private void touchLruFile(VideoKey keys)
    {
        if (keys == null)
            return;

        ensureKeyPath(keys);

        String lruFilePath = keys.path + ".lru";
        File lruFile = new File(lruFilePath);
        if (lruFile.exists())
            lruFile.delete();
        try
        {
            lruFile.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calls every key that has a listener, with its own name and extra but the shared file path,
     * then empties the set so it cannot notify twice.
     */
    private void notifyLoaded(HashSet<VideoKey> keys, String realFile)
    {
        if ((keys != null) && (keys.size() > 0))
        {
            for (VideoKey key : keys)
            {
                if (key.listener != null)
                {
                    key.listener.onVideoDownloaded(key.name, realFile, key.extra);
                    FeedLogUtil.debug("mars", "onImageLoaded:" + key.name + ",path:" + realFile);
                }
            }
            keys.clear();
        }
    }

    /**
     * extra is cast to Integer for the report string, so a key that has a listener must carry an
     * Integer or null extra, or this throws ClassCastException; each failure is also reported to
     * FeedEnv.
     */
    private void notifyFailed(HashSet<VideoKey> keys, Integer errCode)
    {
        if ((keys != null) && (keys.size() > 0))
        {
            for (VideoKey key : keys)
            {
                if (key.listener != null)
                {
                    key.listener.onVideoFailed(key.name, key.extra);

                    String info = String.format("{video_url=%s, videoadvstatus=%d, errcode=%d}", new Object[] { key.name, (Integer)key.extra, errCode });
                    FeedEnv.getInstance().notifyState(false, info);
                }
            }
            keys.clear();
        }
    }

    /**
     * Removes one waiter, relying on VideoKey's equals and hashCode through HashSet.remove; the
     * download is cancelled only once the set becomes empty, so other waiters on the same hash
     * keep it running.
     */
    private void handleCancelMessage(Message msg)
    {
        if (!(msg.obj instanceof VideoKey))
            return;

        VideoKey keys = (VideoKey)msg.obj;
        int hashCode = keys.computeHash();

        boolean needCancel = false;
        HashSet<VideoKey> outKeys = hashCodeToKeys.get(hashCode);
        if (outKeys != null)
        {
            outKeys.remove(keys);
            if (outKeys.size() == 0)
                needCancel = true;
        }

        if (needCancel)
        {
            hashCodeToKeys.remove(hashCode);
            // The URL entry is removed under keys.videoUrl, and the cancel names keys.name, the
            // URL that was passed to download.
            Integer urlHashCode = urlKeyToHashCode.remove(keys.videoUrl);
            getDownloader().cancel(keys.name, downloadListener);
        }
    }

    /**
     * Acts only if the caller put a waiter set for the key's hash into hashCodeToKeys before
     * posting; otherwise the message is ignored. An existing file answers every waiter at once.
     * Otherwise, after the space check, only the first request for a URL starts a download, and
     * later requests wait in the shared set.
     */
    private void handleDownloadMessage(Message msg)
    {
        if (!(msg.obj instanceof VideoKey))
            return;

        VideoKey keys = (VideoKey)msg.obj;
        int hashCode = keys.computeHash();

        HashSet<VideoKey> outKeys = hashCodeToKeys.get(hashCode);
        if (outKeys == null)
            return;

        ensureKeyPath(keys);
        File file = new File(keys.path);
        if (file.exists())
        {
            hashCodeToPath.put(hashCode, keys.path);
            fileNameToHashCode.put(file.getName(), hashCode);

            hashCodeToKeys.remove(hashCode);
            notifyLoaded(outKeys, keys.path);
            // Recycled only after notifyLoaded, because notifying reads name and extra from the
            // keys in the set.
            keys.recycle();
        }
        else
        {
            // A low-space result starts nothing and leaves the set registered, so this message
            // gives its waiters no callback.
            lowSpace = checkSpaceFor(keys);
            if (lowSpace)
                return;
            hashCodeToKeys.put(hashCode, outKeys);
            ensureKeyPath(keys);
            Integer urlHashCode = urlKeyToHashCode.get(keys.videoUrl);
            // A URL already in flight gets no second download; the existing download's callbacks
            // serve the waiters in the set for that hash.
            if (urlHashCode == null)
            {
                urlKeyToHashCode.put(keys.videoUrl, Integer.valueOf(keys.computeHash()));
                getDownloader().download(keys.name, keys.path, true, downloadListener);
            }
            else
            {
                QZLog.w("VideoDownloadManager", "mUrlKey2HashCode is not null");
            }
        }
    }
    /**
     * 返回视频缓存的目录
     */
    public static String getVideoCacheDir(Context context)
    {
        if (cacheDirPath == null)
        {
            synchronized (VideoDownloadManager.class)
            {
                if (cacheDirPath == null)
                    cacheDirPath = buildCacheDir(context, "video", false, false);
            }
        }
        return cacheDirPath;
    }

    /**
     * Created once under handlerLock on handlerThread's looper; what 0 goes to
     * handleDownloadMessage, what 1 to handleCancelMessage, and any other message is ignored once
     * the base handler has run.
     */
    private BaseHandler getHandler()
    {
        if (handler == null)
        {
            synchronized (handlerLock)
            {
                if (handler == null)
                    handler = new BaseHandler(handlerThread.getLooper())
                    {
                        public void handleMessage(Message msg)
                        {
                            super.handleMessage(msg);
                            if (msg.what == 0)
                            {
                                VideoDownloadManager.this.handleDownloadMessage(msg);
                            }
                            else
                            {
                                if (msg.what != 1)
                                    return;
                                VideoDownloadManager.this.handleCancelMessage(msg);
                            }
                        }
                    };
            }
        }
        return handler;
    }

}
