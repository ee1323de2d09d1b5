package com.tencent.component.network.downloader.handler;

import com.tencent.component.network.downloader.DownloadReport;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.report.ReportObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the report of every download attempt.
 */
public interface ReportHandler {
    void handleReport(DownloadResult result, DownloadReport report);

    class DownloadReportObject extends ReportObj {
        public String url;
        public String domain;
        public String refer;
        public int httpStatus;
        public int failReason;
        public long fileSize;
        public int realFilesize;
        public long startTime;
        public long elapse;
        public int attemptCount;
        public int concurrent;
        public String serverIp;
        public String clientIp;
        public String dns;
        public String strategyInfo;
        public String contentType;
        public String errMsg;

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = super.toJSON();
            json.put("url", url);
            json.put("domain", domain);
            json.put("refer", refer);
            json.put("httpStatus", httpStatus);
            json.put("failReason", failReason);
            json.put("fileSize", fileSize);
            json.put("realFilesize", realFilesize);
            json.put("startTime", startTime);
            json.put("elapse", elapse);
            json.put("attemptCount", attemptCount);
            json.put("concurrent", concurrent);
            json.put("serverIp", serverIp);
            json.put("clientIp", clientIp);
            json.put("dns", dns);
            json.put("strategyInfo", strategyInfo);
            json.put("contentType", contentType);
            json.put("errMsg", errMsg);
            return json;
        }
    }
}
