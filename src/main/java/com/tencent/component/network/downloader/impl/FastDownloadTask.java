/*
 * Downloads one URL with retries, choosing a network strategy for each attempt: a backup IP, a
 * DNS-resolved IP, a direct IP, or a system or APN proxy. execute loops while canAttempt() allows.
 * On each pass it calls setStrategy to pick and check the strategy, rewrites a plain-HTTP URL to
 * point at the chosen IP and port, sends a GET through the shared HttpClient, and passes 200 or
 * 206 responses to handleResponse. After each attempt that reaches the request stage, timings are
 * read from the HttpContext, and the outcome is logged, fed back to the IP config strategies and
 * stored in a DownloadReport. execute and setStrategy share the current and previous strategy, the
 * proxy flags and the last tried proxy through fields.
 */
package com.tencent.component.network.downloader.impl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.component.network.NetworkManager;
import com.tencent.component.network.common.DnsService;
import com.tencent.component.network.common.NetworkStatus;
import com.tencent.component.network.downloader.DownloadReport;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.common.IPInfo;
import com.tencent.component.network.downloader.common.Utils;
import com.tencent.component.network.downloader.strategy.DownloadGlobalStrategy;
import com.tencent.component.network.module.base.QDLog;
import com.tencent.component.network.module.extra.DownloadDiagnosis;
import com.tencent.component.network.utils.HttpUtils;
import com.tencent.component.network.utils.NetworkUtils;
import com.tencent.component.thread.ThreadPool;

import dalvik.system.Zygote;

import java.net.UnknownHostException;

import org.apache.support.http.HttpResponse;
import org.apache.support.http.client.HttpClient;
import org.apache.support.http.protocol.HttpContext;

public class FastDownloadTask extends DownloadTask {
    /**
     * Whether the current attempt may use a proxy; copied from the chosen strategy in setStrategy
     * and passed into the request options in execute.
     */
    private boolean mAllowProxy;
    /**
     * Set together with mAllowProxy from the same strategy; also passed to NetworkUtils.getProxy
     * when the used proxy is logged.
     */
    private boolean mAPNProxy;
    /**
     * Kept across all attempts of this task and compared with equals, so a proxy strategy that
     * would reuse the last tried proxy is passed.
     */
    private NetworkUtils.NetworkProxy triedNetworkProxy;//用于标记代理列表的使用
    /**
     * Host-and-port text of the URL, computed once in initTask; it is the text replaced by ip:port
     * when an IP strategy rewrites the URL.
     */
    private String mDomainWithPort;
    /**
     * Port written in the URL; a value of zero or less makes execute fall back to the port carried
     * by the strategy's IP info.
     */
    private int mOrigPort = 0;
    private String mRealUrl;//如果使用预解析IP，需要替换URL的host为IP替换执行请求
    private String mRefer;

    /**
     * Creation time on the uptime clock; totalDuration and t_wait measure from here, so they
     * include queueing and all earlier attempts.
     */
    private final long mTimeStamp = SystemClock.uptimeMillis();

    public FastDownloadTask(Context c, HttpClient httpClient, String url, String refer, boolean siliceRequest) {
        super(c, httpClient, url, refer, siliceRequest);
        Zygote.class.getName();
    }

    @Override
    protected void initTask() {
        // Computes the URL-based values once so every attempt reuses them; the IP rewrite in
        // execute depends on mDomainWithPort and mOrigPort.
        super.initTask();
        mDomainWithPort = Utils.getDominWithPort(getUrl());
        mOrigPort = Utils.getPort(getUrl());
        mRefer = HttpUtils.prepareRefer(getUrl());
    }

    /**
     * Description of the data received in the current attempt; cleared at the start of each
     * attempt and extended with the size and t_recv_data before logging.
     */
    private String recvDesc = "";
    /**
     * Timing and retry figures for the latest attempt. They are reset to zero in execute's finally
     * block and then read from HttpContext attributes, and they stay zero when an attribute is
     * absent.
     */
    long connect_time;
    int connect_retry;
    long exe_time;
    int exe_retry;
    long send_req_time;
    long recv_rsp_time;
    long recv_data_time;

    @Override
    public void execute(final ThreadPool.JobContext jc, final DownloadResult result) {
        // One id is shared by the reports of every attempt of this download. errorCount counts
        // attempts that reach the request stage and is recorded before it is incremented, so the
        // first attempt reports 0.
        int id = TaskHelper.generateRandomId(getUrl(), result);
        int errorCount = 0;
        long t_prepare = 0;
        do {
            if (jc.isCancelled()) {
                break;
            }
            // Without a network the loop stops at once with failure code 6, instead of spending
            // retries.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                result.getStatus().setFailed(6);
                break;
            }
            // Start of this attempt on the uptime clock, later used for the process duration.
            final long timestamp = SystemClock.uptimeMillis();
            DownloadReport report = new DownloadReport();
            report.id = id;
            report.url = getUrl();
            report.domain = getDomain();
            report.startTime = System.currentTimeMillis();
            HttpResponse response = null;
            UnknownHostException unknownHost = null;

            // request is a field shared with the superclass; it is reset here and again after
            // release, so each attempt builds its own.
            request = null;
            recvDesc = "";
            final long currTimeStamp = System.currentTimeMillis();
            try {
                // A false result skips the attempt entirely: continue jumps to canAttempt(),
                // bypassing the request, errorCount, logging and report. An UnknownHostException
                // is kept instead and rethrown below, so it takes the normal failure path.
                if (!setStrategy(getCurrAttemptCount())) {
                    continue;
                }
            } catch (UnknownHostException uex) {
                unknownHost = uex;
            }
            HttpContext context = null;
            int statusCode = 0;
            Throwable exception = null;
            try {
                // Rethrowing inside this try lets the catch record the failure and lets finally
                // log and report it like any other attempt.
                if (unknownHost != null) {
                    throw unknownHost;
                }
                HttpUtils.RequestOptions options = sRequestOptions.get();
                options.allowProxy = mAllowProxy;
                options.apnProxy = mAPNProxy;
                report.currAttempCount = errorCount;
                report.refer = mRefer;
                // Starts as the original URL and is rewritten only for non-https URLs whose
                // strategy carries a non-empty IP; otherwise the request uses the URL unchanged.
                mRealUrl = getUrl();
                if (!mRealUrl.startsWith("https") && (pCurrStrategyInfo != null && pCurrStrategyInfo.getIPInfo() != null && !TextUtils.isEmpty(pCurrStrategyInfo.getIPInfo().ip))) {
                    String ip = pCurrStrategyInfo.getIPInfo().ip;
                    String domian = getDomain();
                    // Addresses with two or more colons, such as IPv6 literals, are not
                    // substituted, but the strategy is still recorded and logged.
                    if (Utils.count(ip, ':') < 2) {
                        int port = mOrigPort;
                        if (port <= 0) {
                            port = pCurrStrategyInfo.getIPInfo().port;
                        } else {
                            pCurrStrategyInfo.getIPInfo().port = port;
                        }
                        if (!Utils.isPortValid(port)) {
                            port = 80;
                        }
                        domian = ip + ":" + port;
                        if (mDomainWithPort != null && domian != null) {
                            // Only the first match is replaced, which is the host part, since the
                            // host is the first place the domain text appears after the scheme.
                            mRealUrl = mRealUrl.replaceFirst(mDomainWithPort, domian);
                        }
                    }
                    report.strategyInfo = pCurrStrategyInfo.toString();
                    QDLog.d("downloader", "downloader strategy run: " + report.strategyInfo + " domain:" + domian + " url:" + getUrl() + " threadId:" + Thread.currentThread().getId());
                }
                request = HttpUtils.createHttpGet(mContext, getUrl(), getDomain(), mRealUrl, mRefer, options);
                // When resume transfer is set up, it adjusts the request first; the generic
                // preparation and the keep-alive strategy are applied after it.
                if (pResumeTransfer != null) {
                    pResumeTransfer.prepareRequest(request, getUrl(), getDomain());
                }
                prepareRequest(getUrl(), getDomain(), request);
                applyKeepAliveStrategy(getUrl(), getDomain(), request);
                context = HttpUtils.createHttpContext();
                // t_prepare runs from the start of this attempt through strategy selection and
                // request building, and is logged as getIP.
                t_prepare = System.currentTimeMillis() - currTimeStamp;
                response = pHttpClient.execute(request, context);
                // A null response counts as failure code 3, the same code used for a status other
                // than 200 or 206.
                if (response == null) {
                    result.getStatus().setFailed(3);
                } else {
                    statusCode = response.getStatusLine().getStatusCode();
                    result.getStatus().httpStatus = statusCode;
                    //非200时，输出错误
                    if (200 == statusCode || 206 == statusCode) {
                        if (handleResponse(response, result, jc, statusCode)) {
                            result.getStatus().setSucceed();
                            // break still runs finally, so the successful attempt is logged and
                            // reported before the loop ends.
                            break;
                        }
                    } else {
                        result.getStatus().setFailed(3);
                        // A status other than 200 or 206 is passed to the resume transfer helper
                        // with true before the loop decides whether to retry.
                        if (pResumeTransfer != null) {
                            pResumeTransfer.onDownloadResult(getUrl(), true);
                        }
                    }
                }
            } catch (Throwable e) {
                // Any throwable, including the rethrown UnknownHostException, is logged, kept for
                // the report and stored as the failure reason.
                QDLog.e("downloader", "", e);
                exception = e;
                result.getStatus().setFailed(e);
            } finally {
                // Incremented in finally so that every attempt reaching the request stage counts,
                // whatever its outcome.
                errorCount++;
                result.getProcess().setDuration(timestamp, SystemClock.uptimeMillis());
                NetworkUtils.DNS dns = NetworkStatus.getInstance(mContext).getDNS();
                String remoteAddress = TaskHelper.generateAddressInfo(context, true);
                String localAddress = TaskHelper.generateAddressInfo(context, false);

                // context is null when the attempt failed before createHttpContext. Each attribute
                // read below then throws, the empty catch swallows it and the value stays 0. A
                // missing attribute fails the same way, when its null is unboxed.
                connect_time = 0;
                connect_retry = 0;
                exe_time = 0;
                exe_retry = 0;
                send_req_time = 0;
                recv_rsp_time = 0;
                try {
                    connect_time = (Long) context.getAttribute("http.connect.timecost");
                } catch (Exception e) {
                }
                try {
                    connect_retry = (Integer) context.getAttribute("http.connect.retry");
                } catch (Exception e) {
                }
                try {
                    exe_time = (Long) context.getAttribute("http.execute.timecost");
                } catch (Exception e) {
                }
                try {
                    exe_retry = (Integer) context.getAttribute("http.execute.retry");
                } catch (Exception e) {
                }
                try {
                    send_req_time = (Long) context.getAttribute("http.send_request.timecost");
                } catch (Exception e) {
                }
                try {
                    // is360Wifi is written only when the attribute is present; otherwise the
                    // status keeps its earlier value.
                    boolean is360Wifi = (Boolean) context.getAttribute("360wifi");
                    result.getStatus().is360Wifi = is360Wifi;
                } catch (Exception e) {
                }
                try {
                    recv_rsp_time = (Long) context.getAttribute("http.recv_response.timecost");
                } catch (Exception e) {
                }
                // On failure, resume transfer receives the target path and the response, which is
                // null when the request threw or returned nothing.
                if (!result.getStatus().isSucceed()) {
                    if (pResumeTransfer != null) {
                        pResumeTransfer.addCacheTmpFile(getUrl(), result.getPath(), response);
                    }
                }
                // A cancelled job skips logging, strategy feedback and the report fields, but
                // handleDownloadReportForTask below still runs with the report as built so far.
                if (!jc.isCancelled()) {
                    // Appends the received size and t_recv_data, for example --[2048,150] for 2048
                    // bytes received.
                    recvDesc += "--[" + result.getContent().size + "," + t_recv_data + "]";
                    if (!result.getStatus().isSucceed()) {
                        // The failure log also flags content-length != realsize when the declared
                        // length and the received size differ.
                        QDLog.e("downloader", "Downloader, fail to download:" + getUrl() + ", dns=" + dns + ", remoteAddress=" + remoteAddress
                                + ", localAddress=" + localAddress + ", thread=" + Thread.currentThread().getId() + ", apn=" + NetworkManager.getApnValue()
                                + ", allowProxy=" + mAllowProxy + ", apnProxy=" + mAPNProxy + ", useProxy=" + (mAllowProxy ? NetworkUtils.getProxy(mContext, mAPNProxy) : null) + ", netAvailable="
                                + NetworkUtils.isNetworkAvailable(mContext) + ", contentType=" + result.getContent().type + ", duration=" + result.getProcess().duration + ", totalDuration="
                                + (SystemClock.uptimeMillis() - mTimeStamp) + ", size=(" + result.getContent().length + "," + result.getContent().size + ")"

                                + ", realsize=" + result.getContent().realsize
                                + ", lastModified=" + (TextUtils.isEmpty(result.getContent().lastModified) ? "" : result.getContent().lastModified)
                                + (result.getContent().length != result.getContent().realsize ? ", content-length != realsize" : "")
                                + ", retry=(" + getCurrAttemptCount() + "," + getTotalAttemptCount()
                                + "), reason=" + (result.getStatus().getFailReason()) + ", httpStatus=" + statusCode + " ipUrl:" + mRealUrl + ", strategyId=" + (pCurrStrategyInfo != null ? pCurrStrategyInfo.id : 0)
                                + ", clientip=" + result.getContent().clientip
                                + ", getIP:(" + t_prepare
                                + "), connect:(" + connect_time + "," + connect_retry
                                + "), exeReqest:(" + exe_time + "," + exe_retry
                                + "), sendReq:(" + send_req_time
                                + "), recvRsp:(" + recv_rsp_time
                                + "), recvData:(" + recvDesc
                                + "), Concurrent:(" + getTaskConcurrentCount()
                                + "), SignalStrength:(" + NetworkManager.getSignalStrength(mContext) + ")", exception);
                    } else {
                        QDLog.i("downloader", "Downloader, succeed to download:" + getUrl() + ", dns=" + dns + ", remoteAddress=" + remoteAddress
                                + ", localAddress=" + localAddress + ", thread=" + Thread.currentThread().getId() + ", apn=" + NetworkManager.getApnValue()
                                + ", allowProxy=" + mAllowProxy + ", apnProxy=" + mAPNProxy + ", useProxy=" + (mAllowProxy ? NetworkUtils.getProxy(mContext, mAPNProxy) : null)
                                + ", duration=" + result.getProcess().duration + ", totalDuration=" + (SystemClock.uptimeMillis() - mTimeStamp) + ", size=(" + result.getContent().length + ","
                                + result.getContent().size + ")"

                                + ", realsize=" + result.getContent().realsize
                                + ", lastModified=" + (TextUtils.isEmpty(result.getContent().lastModified) ? "" : result.getContent().lastModified)
                                + ", retry=(" + getCurrAttemptCount() + "," + getTotalAttemptCount() + "), httpStatus=" + statusCode + ", contentType=" + result.getContent().type + " ipUrl:" + mRealUrl + ", strategyId=" + (pCurrStrategyInfo != null ? pCurrStrategyInfo.id : 0)
                                + ", clientip=" + result.getContent().clientip
                                + ", getIP:(" + t_prepare
                                + "), connect:(" + connect_time + "," + connect_retry
                                + "), exeReqest:(" + exe_time + "," + exe_retry
                                + "), sendReq:(" + send_req_time
                                + "), recvRsp:(" + recv_rsp_time
                                + "), recvData:(" + recvDesc
                                + "), Concurrent:(" + getTaskConcurrentCount()
                                + "), SignalStrength:(" + NetworkManager.getSignalStrength(mContext) + ")");
                    }

                    // Feedback goes to the backup IP config strategy only after a backup IP
                    // attempt. The host taken from mRealUrl is the IP that was used, or the domain
                    // when no rewrite happened.
                    if (DownloadGlobalStrategy.Strategy_BACKUPIP.id == pCurrStrategyInfo.id && pBackupIPConfigStrategy != null) {
                        try {
                            pBackupIPConfigStrategy.onIPAccessResult(getDomain(), Utils.getDomin(mRealUrl), result.getStatus().isSucceed());
                        } catch (Exception e) {
                            QDLog.i("downloader", "", e);
                        }
                    }

                    // The same success or failure feedback, sent to the direct IP config strategy
                    // after a DomainDirect attempt.
                    if (DownloadGlobalStrategy.Strategy_DomainDirect.id == pCurrStrategyInfo.id && pDirectIPConfigStrategy != null) {
                        try {
                            pDirectIPConfigStrategy.onIPAccessResult(getDomain(), Utils.getDomin(mRealUrl), result.getStatus().isSucceed());
                        } catch (Exception e) {
                            QDLog.i("downloader", "", e);
                        }
                    }

                    DownloadDiagnosis.getInstance().onDownloadResult(result);
                    report.endTime = System.currentTimeMillis();
                    report.fileSize = getContentLength();
                    report.response = response;
                    report.httpStatus = statusCode;
                    report.exception = exception;
                    report.dns = dns == null ? null : dns.toString();
                    report.remoteAddress = TaskHelper.generateAddressIP(context, true);
                    report.localAddress = localAddress;
                    report.clientip = result.getContent().clientip;
                    report.totaltime = SystemClock.uptimeMillis() - mTimeStamp;
                    // t_wait is the total time since creation minus this attempt's duration; for
                    // example, 1000 ms in total with a 300 ms attempt gives 700 ms.
                    report.t_wait = SystemClock.uptimeMillis() - mTimeStamp - result.getProcess().duration;
                    report.t_prepare = t_prepare;
                    report.t_conn = connect_time;
                    report.t_recvrsp = recv_rsp_time;
                    report.t_recvdata = t_recv_data;
                    report.t_process = 0;
                    report.concurrent = getTaskConcurrentCount();

                    // Each attempt that is not cancelled overwrites the report, so the result
                    // keeps the latest one.
                    result.setReport(report);
                } else {
                    QDLog.w("downloader", "download task has been canceled. " + getUrl());
                }

                handleDownloadReportForTask(result, report);

                // Releasing and clearing the request on every path keeps the next attempt from
                // touching this connection; expired pooled connections are then cleaned.
                if (request != null) {
                    request.releaseConnection();
                    request = null;
                }
                cleanExpireConnection();
            }
        } while (canAttempt());
    }

    /**
     * 设置策略
     *
     * @throws UnknownHostException 域名解析失败
     */
    private boolean setStrategy(int currAttempCount) throws UnknownHostException {
        // Returns false when the strategy for this attempt cannot offer a new address, port or
        // proxy, and execute then skips the attempt. On true, pCurrStrategyInfo is ready, and for
        // IP strategies it is a clone carrying an IPInfo.
        int port = 80;
        boolean re = true;
        final String domain = getDomain();
        // The strategy library is fetched once per task and reused by later attempts.
        if (pDownloadStrategyLib == null) {
            pDownloadStrategyLib = DownloadGlobalStrategy.getInstance(mContext).getStrategyLib(getUrl(), getDomain());
        }
        // The previous attempt's strategy is kept so that a repeat of the same strategy can be
        // detected and moved to another port.
        pOldStrategyInfo = pCurrStrategyInfo;
        pCurrStrategyInfo = pDownloadStrategyLib.getStrategyInfo(currAttempCount);
        QDLog.i("downloader", "downloader strategy: " + pCurrStrategyInfo.toString() + " currAttempCount:" + currAttempCount
                + " best:" + pDownloadStrategyLib.getBestId()
                + " url:" + getUrl()
                + " Apn:" + NetworkManager.getApnValue()
                + " ISP:" + NetworkManager.getIspType()
                + " threadid:" + Thread.currentThread().getId());

        mAllowProxy = pCurrStrategyInfo.allowProxy;
        mAPNProxy = pCurrStrategyInfo.useConfigApn;

        // An invalid library port is reset to 80 in the library itself, so later attempts also
        // start from 80.
        int dPort = pDownloadStrategyLib.getPort();
        if (!Utils.isPortValid(dPort)) {
            pDownloadStrategyLib.setPort(80);
            dPort = port;
        }
        port = dPort;

        if (DownloadGlobalStrategy.Strategy_BACKUPIP.id == pCurrStrategyInfo.id) {
            // A second backup IP attempt in a row is only worth making on a different port. The
            // port config strategy must support extra ports for the domain and return a valid port
            // that differs from the current one; for example, 80 changed to 8080 proceeds, while
            // 80 returned as 80 passes the attempt.
            if (pOldStrategyInfo != null && DownloadGlobalStrategy.Strategy_BACKUPIP.id == pOldStrategyInfo.id) {
                if (pPortConfigStrategy != null && pPortConfigStrategy.supportExtraPort(domain)) {
                    int newPort = pPortConfigStrategy.changePort(domain, port);
                    if (newPort != port && Utils.isPortValid(newPort)) {
                        port = newPort;
                    } else {
                        QDLog.i("downloader", "downloader strategy: Pass! port:" + port + " newport:" + newPort + " threadId:" + Thread.currentThread().getId());
                        return false;
                    }
                } else {
                    QDLog.i("downloader", "downloader strategy: Pass! Not support !80. threadId:" + Thread.currentThread().getId());
                    return false;
                }
            }
            String backupIP = pDownloadStrategyLib.getBackupIP();
            // An invalid backup IP is cleared from the library before a fresh one is resolved, so
            // a failed resolve leaves no stale value behind.
            if (pBackupIPConfigStrategy != null && !pBackupIPConfigStrategy.isIPValid(domain, backupIP)) {
                pDownloadStrategyLib.setBackupIP(null);
                backupIP = pBackupIPConfigStrategy.resolveIP(domain);
                if (TextUtils.isEmpty(backupIP)) {
                    QDLog.i("downloader", "downloader strategy: backup ip is null. Pass! threadId:" + Thread.currentThread().getId());
                    return false;
                } else {
                    pDownloadStrategyLib.setBackupIP(backupIP);
                }
            }

            // Passes when the backup IP is missing or equals the direct or DNS IP already held, so
            // the same address is not tried twice.
            if (backupIP == null || backupIP.equals(pDownloadStrategyLib.getDirectIP()) || backupIP.equals(pDownloadStrategyLib.getDnsIP())) {
                QDLog.i("downloader", "downloader strategy: Pass! Domain IP 重复. threadId:" + Thread.currentThread().getId());
                return false;
            }

            int ipType = IPInfo.IPTYPE_BACKEUP;
            // The recent variant marks an IP taken while this strategy is the library's best
            // strategy and that strategy's IP is still valid; the identity check happens before
            // cloning.
            if (pCurrStrategyInfo == pDownloadStrategyLib.getBestStrategy() && pDownloadStrategyLib.getBestStrategy().isIPValid()) {
                ipType = IPInfo.IPTYPE_RECENT_BACKEUP;
            }
            // Cloned so the IP info is attached to a copy instead of the strategy object held by
            // the library.
            pCurrStrategyInfo = pCurrStrategyInfo.clone();
            pCurrStrategyInfo.setIPInfo(new IPInfo(ipType, backupIP, port));
            re = true;
        } else if (DownloadGlobalStrategy.Strategy_DOMAIN_FORCE.id == pCurrStrategyInfo.id) {
            // Same rule as the backup IP branch: a repeated DOMAIN_FORCE attempt must move to
            // another valid port or pass.
            if (pOldStrategyInfo != null && DownloadGlobalStrategy.Strategy_DOMAIN_FORCE.id == pOldStrategyInfo.id) {
                if (pPortConfigStrategy != null && pPortConfigStrategy.supportExtraPort(domain)) {
                    int newPort = pPortConfigStrategy.changePort(domain, port);
                    if (newPort != port && Utils.isPortValid(newPort)) {
                        port = newPort;
                    } else {
                        QDLog.i("downloader", "downloader strategy: Pass! port:" + port + " newport:" + newPort + " threadId:" + Thread.currentThread().getId());
                        return false;
                    }
                } else {
                    QDLog.i("downloader", "downloader strategy: Pass! Not support !80. threadId:" + Thread.currentThread().getId());
                    return false;
                }
            }
            String ip = DnsService.getInstance().getDomainIP(domain);
            // The DNS IP must differ from the backup and direct IPs; when it is null or a
            // duplicate, the stored DNS IP is cleared and the attempt passes.
            if (ip == null || ip.equals(pDownloadStrategyLib.getBackupIP()) || ip.equals(pDownloadStrategyLib.getDirectIP())) {
                pDownloadStrategyLib.setDnsIP(null);
                QDLog.i("downloader", "downloader strategy: Pass! Domain IP 重复. threadId:" + Thread.currentThread().getId());
                return false;
            }
            // Stored so that later backup and direct strategies can avoid repeating this address.
            pDownloadStrategyLib.setDnsIP(ip);

            int ipType = IPInfo.IPTYPE_DOMAIN;
            if (pCurrStrategyInfo == pDownloadStrategyLib.getBestStrategy() && pDownloadStrategyLib.getBestStrategy().isIPValid()) {
                ipType = IPInfo.IPTYPE_RECENT_DOMAIN;
            }
            pCurrStrategyInfo = pCurrStrategyInfo.clone();
            pCurrStrategyInfo.setIPInfo(new IPInfo(ipType, ip, port));
            re = true;
        } else {
            if (DownloadGlobalStrategy.Strategy_DomainDirect.id == pCurrStrategyInfo.id) {
                // DomainDirect follows the same port rule, then falls through to the direct IP
                // handling below.
                if (pOldStrategyInfo != null && DownloadGlobalStrategy.Strategy_DomainDirect.id == pOldStrategyInfo.id) {
                    if (pPortConfigStrategy != null && pPortConfigStrategy.supportExtraPort(domain)) {
                        int newPort = pPortConfigStrategy.changePort(domain, port);
                        if (newPort != port && Utils.isPortValid(newPort)) {
                            port = newPort;
                        } else {
                            QDLog.i("downloader", "downloader strategy: Pass! port:" + port + " newport:" + newPort + " threadId:" + Thread.currentThread().getId());
                            return false;
                        }
                    } else {
                        QDLog.i("downloader", "downloader strategy: Pass! Not support !80. threadId:" + Thread.currentThread().getId());
                        return false;
                    }
                }
            } else if (DownloadGlobalStrategy.Strategy_DomainProxy_SYS.id == pCurrStrategyInfo.id
                    || DownloadGlobalStrategy.Strategy_DomainProxy_CON.id == pCurrStrategyInfo.id) {
                // The boolean argument is true only for the CON variant. Proxy strategies return
                // true without attaching new IP info.
                NetworkUtils.NetworkProxy proxy = NetworkUtils.getProxy(mContext, DownloadGlobalStrategy.Strategy_DomainProxy_CON.id == pCurrStrategyInfo.id);
                if (proxy == null) {
                    QDLog.i("downloader", "downloader strategy: proxy is null. Pass! threadId:" + Thread.currentThread().getId());
                    return false;
                }
                // An equal proxy passes the attempt, so the SYS and CON strategies do not try the
                // same proxy one after the other.
                if (proxy.equals(triedNetworkProxy)) {
                    QDLog.i("downloader", "downloader strategy: proxy 重复. Pass! threadId:" + Thread.currentThread().getId());
                    return false;
                }
                triedNetworkProxy = proxy;
                return true;
            }
            // 其余策略均按直连IP处理
            String directIP = pDownloadStrategyLib.getDirectIP();
            // An invalid direct IP is cleared from the library and resolved again; an empty result
            // passes the attempt.
            if (pDirectIPConfigStrategy != null && !pDirectIPConfigStrategy.isIPValid(domain, directIP)) {
                pDownloadStrategyLib.setDirectIP(null);
                directIP = pDirectIPConfigStrategy.resolveIP(domain);
                if (TextUtils.isEmpty(directIP)) {
                    QDLog.i("downloader", "downloader strategy: direct ip is null. Pass! threadId:" + Thread.currentThread().getId());
                    return false;
                } else {
                    pDownloadStrategyLib.setDirectIP(directIP);
                }
            }

            // As with the other IP strategies, a missing direct IP, or one already held as backup
            // or DNS IP, passes the attempt.
            if (directIP == null || directIP.equals(pDownloadStrategyLib.getBackupIP()) || directIP.equals(pDownloadStrategyLib.getDnsIP())) {
                QDLog.i("downloader", "downloader strategy: Pass! Domain IP 重复. threadId:" + Thread.currentThread().getId());
                return false;
            }

            int ipType = IPInfo.IPTYPE_DIRECT;
            // The recent direct type is chosen only when this strategy is the library's best one
            // and that strategy's IP is still valid.
            if (pCurrStrategyInfo == pDownloadStrategyLib.getBestStrategy() && pDownloadStrategyLib.getBestStrategy().isIPValid()) {
                ipType = IPInfo.IPTYPE_RECENT_DIRECT;
            }
            pCurrStrategyInfo = pCurrStrategyInfo.clone();
            pCurrStrategyInfo.setIPInfo(new IPInfo(ipType, directIP, port));
            re = true;
        }

        // Every failing case returns false early, so re is true whenever this line is reached.
        return re;
    }

}
