package com.tencent.component.network.downloader.impl;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadReport;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.common.Utils;
import com.tencent.component.network.downloader.handler.ContentHandler;
import com.tencent.component.network.downloader.handler.ReportHandler;
import com.tencent.component.network.downloader.iprace.IpRaceManager;
import com.tencent.component.network.downloader.strategy.DownloadGlobalStrategy;
import com.tencent.component.network.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.component.network.downloader.strategy.IPConfigStrategy;
import com.tencent.component.network.downloader.strategy.KeepAliveStrategy;
import com.tencent.component.network.downloader.strategy.PortConfigStrategy;
import com.tencent.component.network.downloader.strategy.ResumeTransfer;
import com.tencent.component.network.statistics.ProxyStatistics;
import com.tencent.component.network.statistics.SpeedStatistics;
import com.tencent.component.network.utils.HttpUtils;
import com.tencent.component.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.support.http.Header;
import org.apache.support.http.HttpEntity;
import org.apache.support.http.HttpRequest;
import org.apache.support.http.HttpResponse;
import org.apache.support.http.client.HttpClient;
import org.apache.support.http.client.methods.HttpGet;

/**
 * One download of a URL into a file. Subclasses run the attempts (execute); this class writes
 * the body to path + ".tmp", moves it into place on success and keeps the shared state of the
 * attempts (strategies, attempt count, request).
 */
public abstract class DownloadTask {
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final AtomicInteger sConcurrent = new AtomicInteger();

    protected static final ThreadLocal<HttpUtils.RequestOptions> sRequestOptions = new ThreadLocal<HttpUtils.RequestOptions>() {
        @Override
        protected HttpUtils.RequestOptions initialValue() {
            return new HttpUtils.RequestOptions();
        }
    };

    interface ProgressListener {
        void onProgress(long totalSize, float progress);
    }

    protected final Context mContext;
    protected final HttpClient pHttpClient;
    private final String mUrl;
    private final String mRequestRefer;
    private final boolean mSliceRequest;
    private String mDomain;
    private int mCurrAttempt;
    private long mContentLength = -1;

    protected HttpGet request;
    protected long t_recv_data;
    protected DownloadGlobalStrategy.StrategyLib pDownloadStrategyLib;
    protected DownloadGlobalStrategy.StrategyInfo pCurrStrategyInfo;
    protected DownloadGlobalStrategy.StrategyInfo pOldStrategyInfo;
    protected IPConfigStrategy pDirectIPConfigStrategy;
    protected IPConfigStrategy pBackupIPConfigStrategy;
    protected PortConfigStrategy pPortConfigStrategy;
    protected KeepAliveStrategy pKeepAliveStrategy;
    protected DownloadPreprocessStrategy pPreprocessStrategy;
    protected ContentHandler pContentHandler;
    protected ReportHandler pReportHandler;
    protected ResumeTransfer pResumeTransfer;
    ProgressListener mProgressListener;

    /**
     * refer, when given, replaces the Referer derived from the URL; with siliceRequest the data
     * of a broken download is kept and the next attempt asks for the rest with a range.
     */
    public DownloadTask(Context c, HttpClient httpClient, String url, String refer, boolean siliceRequest) {
        mContext = c;
        pHttpClient = httpClient;
        mUrl = url;
        mRequestRefer = refer;
        mSliceRequest = siliceRequest;
    }

    public abstract void execute(ThreadPool.JobContext jc, DownloadResult result);

    /** Called once before the first attempt, after construction has finished. */
    protected void initTask() {
        mDomain = Utils.getDomin(mUrl);
    }

    /** Runs the attempts, then moves the file into place and records the outcome. */
    final void run(ThreadPool.JobContext jc, DownloadResult result) {
        initTask();
        File tmp = getTmpFile(result.getPath());
        if (mSliceRequest) {
            pResumeTransfer = new RangeResumeTransfer(tmp);
        }
        long start = SystemClock.uptimeMillis();
        sConcurrent.incrementAndGet();
        try {
            execute(jc, result);
        } finally {
            sConcurrent.decrementAndGet();
        }
        DownloadResult.Status status = result.getStatus();
        if (status.isSucceed()) {
            File dest = new File(result.getPath());
            if (dest.exists() && !dest.equals(tmp)) {
                dest.delete();
            }
            if (tmp.renameTo(dest)) {
                result.setDestPath(dest.getAbsolutePath());
                SpeedStatistics.getInstance().addSample(result.getContent().realsize, SystemClock.uptimeMillis() - start);
                if (pCurrStrategyInfo != null) {
                    ProxyStatistics.getInstance().report(pCurrStrategyInfo.allowProxy, pCurrStrategyInfo.useConfigApn);
                    IpRaceManager race = IpRaceManager.getInstance();
                    if (race != null && pCurrStrategyInfo.getIPInfo() != null && DownloaderFactory.getInstance().getDownLoaderConfig() != null) {
                        race.reportUseIpType(pCurrStrategyInfo.getIPInfo().type);
                    }
                }
            } else {
                status.setFailed(DownloadResult.Status.FAIL_DATA);
            }
        }
        if (!status.isSucceed() && pResumeTransfer == null) {
            tmp.delete();
        }
        if (result.getReport() != null) {
            result.getReport().fileRealSize = result.getContent().realsize;
        }
        if (pCurrStrategyInfo != null && !jc.isCancelled()) {
            DownloadGlobalStrategy.getInstance(mContext).report(mContext, mUrl, mDomain, pCurrStrategyInfo, status.isSucceed());
        }
    }

    static File getTmpFile(String path) {
        return new File(path + ".tmp");
    }

    public String getUrl() {
        return mUrl;
    }

    public String getDomain() {
        return mDomain;
    }

    protected int getCurrAttemptCount() {
        return mCurrAttempt;
    }

    protected int getTotalAttemptCount() {
        return pDownloadStrategyLib == null ? 1 : pDownloadStrategyLib.size();
    }

    /** Moves to the next attempt; false when all strategies have been tried. */
    protected boolean canAttempt() {
        return ++mCurrAttempt < getTotalAttemptCount();
    }

    protected long getContentLength() {
        return mContentLength;
    }

    protected int getTaskConcurrentCount() {
        return sConcurrent.get();
    }

    protected void prepareRequest(String url, String domain, HttpRequest request) {
        if (mRequestRefer != null) {
            request.setHeader("Referer", mRequestRefer);
        }
        if (pPreprocessStrategy != null) {
            pPreprocessStrategy.prepareRequest(url, domain, request);
        }
    }

    protected void applyKeepAliveStrategy(String url, String domain, HttpRequest request) {
        if (pKeepAliveStrategy != null && !pKeepAliveStrategy.supportKeepAlive(domain)) {
            request.setHeader("Connection", "close");
        }
    }

    protected void handleDownloadReportForTask(DownloadResult result, DownloadReport report) {
        if (pReportHandler != null && report != null) {
            pReportHandler.handleReport(result, report);
        }
    }

    @SuppressWarnings("deprecation")
    protected void cleanExpireConnection() {
        try {
            pHttpClient.getConnectionManager().closeExpiredConnections();
        } catch (Exception e) {
            // the client was shut down
        }
    }

    /**
     * Writes the body of a 200/206 answer (206 appends to the kept data of a slice request).
     * False, with the fail reason set, when the content handler refuses the body, the job is
     * cancelled or fewer bytes than announced arrived.
     */
    protected boolean handleResponse(HttpResponse response, DownloadResult result, ThreadPool.JobContext jc, int statusCode) throws IOException {
        DownloadResult.Content content = result.getContent();
        HttpEntity entity = response.getEntity();
        content.type = headerValue(response, "Content-Type");
        content.lastModified = headerValue(response, "Last-Modified");
        content.length = entity == null ? -1 : entity.getContentLength();
        content.size = 0;
        mContentLength = content.length;
        if (pContentHandler != null && !pContentHandler.handleContentType(result, response)) {
            result.getStatus().setFailed(DownloadResult.Status.FAIL_CONTENT_TYPE);
            return false;
        }
        if (entity == null) {
            result.getStatus().setFailed(DownloadResult.Status.FAIL_DATA);
            return false;
        }
        File tmp = getTmpFile(result.getPath());
        File parent = tmp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean append = statusCode == 206 && pResumeTransfer != null;
        long offset = append ? tmp.length() : 0;
        long total = content.length < 0 ? -1 : offset + content.length;
        long begin = SystemClock.uptimeMillis();
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(tmp, append);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (jc.isCancelled()) {
                    request.abort();
                    result.getStatus().setFailed(DownloadResult.Status.FAIL_CANCELED);
                    return false;
                }
                out.write(buffer, 0, n);
                content.size += n;
                if (mProgressListener != null && total > 0) {
                    mProgressListener.onProgress(total, (float) (offset + content.size) / total);
                }
            }
            in.close();
        } catch (IOException e) {
            request.abort();
            throw e;
        } finally {
            out.close();
            t_recv_data = SystemClock.uptimeMillis() - begin;
            content.realsize = tmp.length();
        }
        if (content.length >= 0 && content.size != content.length) {
            result.getStatus().setFailed(DownloadResult.Status.FAIL_DATA);
            return false;
        }
        return true;
    }

    private static String headerValue(HttpResponse response, String name) {
        Header header = response.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }
}
