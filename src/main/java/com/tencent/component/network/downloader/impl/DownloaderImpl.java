package com.tencent.component.network.downloader.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.network.downloader.common.Utils;
import com.tencent.component.network.downloader.handler.ContentHandler;
import com.tencent.component.network.downloader.handler.ReportHandler;
import com.tencent.component.network.downloader.iprace.IpRaceManager;
import com.tencent.component.network.downloader.strategy.DownloadConnectionReuseStrategy;
import com.tencent.component.network.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.component.network.downloader.strategy.DownloadRedirectStrategy;
import com.tencent.component.network.module.base.QDLog;
import com.tencent.component.network.utils.HttpUtils;
import com.tencent.component.thread.ThreadPool;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.support.http.client.HttpClient;
import org.apache.support.http.impl.client.AbstractHttpClient;

/**
 * Downloader running each download as a FastDownloadTask on a worker pool chosen by the
 * preprocess strategy. Requests for the same URL and path share one task. Each download also
 * asks the IP race to check the routes of its domain (it acts only where the config enables it).
 */
public class DownloaderImpl extends Downloader {
    private static final String TAG = "downloader";
    private static final int THREADS_PER_POOL = 3;

    private final HttpClient mHttpClient;
    private final Map<DownloadPreprocessStrategy.DownloadPool, ThreadPoolExecutor> mPools =
            new EnumMap<DownloadPreprocessStrategy.DownloadPool, ThreadPoolExecutor>(DownloadPreprocessStrategy.DownloadPool.class);
    private final Map<String, PendingDownload> mDownloads = new HashMap<String, PendingDownload>();
    private volatile DownloadPreprocessStrategy mPreprocessStrategy;
    private volatile ContentHandler mContentHandler;
    private volatile ReportHandler mReportHandler;

    public DownloaderImpl(Context context, String name) {
        super(context, name);
        HttpUtils.ClientOptions options = new HttpUtils.ClientOptions();
        options.multiConnection = true;
        options.maxConnection = DownloadPreprocessStrategy.DownloadPool.size() * THREADS_PER_POOL;
        options.maxConnectionPerRoute = THREADS_PER_POOL;
        options.timeToLive = 120;
        options.timeToLiveUnit = TimeUnit.SECONDS;
        mHttpClient = HttpUtils.createHttpClient(options);
        if (mHttpClient instanceof AbstractHttpClient) {
            ((AbstractHttpClient) mHttpClient).setReuseStrategy(new DownloadConnectionReuseStrategy());
            ((AbstractHttpClient) mHttpClient).setRedirectStrategy(new DownloadRedirectStrategy());
        }
        IpRaceManager.init(context);
    }

    public void setPreprocessStrategy(DownloadPreprocessStrategy strategy) {
        mPreprocessStrategy = strategy;
    }

    public void setContentHandler(ContentHandler handler) {
        mContentHandler = handler;
    }

    public void setReportHandler(ReportHandler handler) {
        mReportHandler = handler;
    }

    @Override
    public boolean download(String url, String path, boolean sliceRequest, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return false;
        }
        PendingDownload download;
        synchronized (mDownloads) {
            String key = url + "\n" + path;
            download = mDownloads.get(key);
            if (download != null) {
                download.addListener(listener);
                return true;
            }
            FastDownloadTask task = new FastDownloadTask(mContext, mHttpClient, url, null, sliceRequest);
            task.pDirectIPConfigStrategy = pDirectIPConfigStrategy;
            task.pBackupIPConfigStrategy = pBackupIPConfigStrategy;
            task.pPortConfigStrategy = pPortConfigStrategy;
            task.pKeepAliveStrategy = pKeepAliveStrategy;
            task.pPreprocessStrategy = mPreprocessStrategy;
            task.pContentHandler = mContentHandler;
            task.pReportHandler = mReportHandler;
            download = new PendingDownload(key, url, path, task);
            download.addListener(listener);
            mDownloads.put(key, download);
        }
        getPool(url).execute(download);
        IpRaceManager.getInstance().runIpRace(url);
        return true;
    }

    @Override
    public void cancel(String url, DownloadListener listener) {
        List<DownloadListener> canceled = new ArrayList<DownloadListener>();
        synchronized (mDownloads) {
            Iterator<PendingDownload> it = mDownloads.values().iterator();
            while (it.hasNext()) {
                PendingDownload download = it.next();
                if (!download.url.equals(url)) {
                    continue;
                }
                if (download.listeners.remove(listener) && listener != null) {
                    canceled.add(listener);
                }
                if (download.listeners.isEmpty()) {
                    download.cancelled = true;
                    it.remove();
                }
            }
        }
        for (DownloadListener l : canceled) {
            l.onDownloadCanceled(url);
        }
    }

    @Override
    public void abort(String url, DownloadListener listener) {
        if (listener != null) {
            cancel(url, listener);
            return;
        }
        List<DownloadListener> canceled = new ArrayList<DownloadListener>();
        synchronized (mDownloads) {
            Iterator<PendingDownload> it = mDownloads.values().iterator();
            while (it.hasNext()) {
                PendingDownload download = it.next();
                if (download.url.equals(url)) {
                    download.cancelled = true;
                    canceled.addAll(download.listeners);
                    it.remove();
                }
            }
        }
        for (DownloadListener l : canceled) {
            l.onDownloadCanceled(url);
        }
    }

    private ThreadPoolExecutor getPool(String url) {
        DownloadPreprocessStrategy strategy = mPreprocessStrategy;
        DownloadPreprocessStrategy.DownloadPool type = strategy == null ? null : strategy.downloadPool(url, Utils.getDomin(url));
        if (type == null) {
            type = DownloadPreprocessStrategy.DownloadPool.COMMON;
        }
        synchronized (mPools) {
            ThreadPoolExecutor pool = mPools.get(type);
            if (pool == null) {
                final String prefix = "Downloader-" + mName + "-" + type + "-";
                pool = new ThreadPoolExecutor(THREADS_PER_POOL, THREADS_PER_POOL, 60, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger();

                    public Thread newThread(Runnable r) {
                        return new Thread(r, prefix + mCount.incrementAndGet());
                    }
                });
                pool.allowCoreThreadTimeOut(true);
                mPools.put(type, pool);
            }
            return pool;
        }
    }

    /** A queued or running download with the listeners waiting for it. */
    private class PendingDownload implements Runnable, ThreadPool.JobContext, DownloadTask.ProgressListener {
        final String key;
        final String url;
        final String path;
        final DownloadTask task;
        final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
        volatile boolean cancelled;

        PendingDownload(String key, String url, String path, DownloadTask task) {
            this.key = key;
            this.url = url;
            this.path = path;
            this.task = task;
        }

        void addListener(DownloadListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void onProgress(long totalSize, float progress) {
            List<DownloadListener> snapshot;
            synchronized (mDownloads) {
                snapshot = new ArrayList<DownloadListener>(listeners);
            }
            for (DownloadListener l : snapshot) {
                l.onDownloadProgress(url, totalSize, progress);
            }
        }

        public void run() {
            if (cancelled) {
                return;
            }
            DownloadResult result = new DownloadResult(url);
            result.setPath(path);
            task.mProgressListener = this;
            try {
                task.run(this, result);
            } catch (Throwable t) {
                QDLog.e(TAG, "download task crashed: " + url, t);
                result.getStatus().setFailed(t);
            }
            List<DownloadListener> snapshot;
            synchronized (mDownloads) {
                if (cancelled) {
                    return;
                }
                if (mDownloads.get(key) == this) {
                    mDownloads.remove(key);
                }
                snapshot = new ArrayList<DownloadListener>(listeners);
            }
            boolean succeed = result.getStatus().isSucceed();
            for (DownloadListener l : snapshot) {
                if (succeed) {
                    l.onDownloadSucceed(url, result);
                } else {
                    l.onDownloadFailed(url, result);
                }
            }
        }
    }
}
