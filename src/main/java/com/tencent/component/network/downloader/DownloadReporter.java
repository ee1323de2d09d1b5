package com.tencent.component.network.downloader;

import android.util.Log;

import com.tencent.component.network.downloader.handler.ReportHandler;
import com.tencent.component.network.downloader.report.BusinessReport;

/**
 * Turns a download result and its report into a report record.
 */
public class DownloadReporter {

    /** The record of the attempt, or null without a report. retCode is 0 on success, the HTTP
     * status for an HTTP error, otherwise minus the fail reason. */
    public ReportHandler.DownloadReportObject obtainReportObj(DownloadResult result, DownloadReport report) {
        if (result == null || report == null) {
            return null;
        }
        DownloadResult.Status status = result.getStatus();
        ReportHandler.DownloadReportObject obj = new ReportHandler.DownloadReportObject();
        if (status.isSucceed()) {
            obj.retCode = 0;
        } else if (report.httpStatus >= 300) {
            obj.retCode = report.httpStatus;
        } else {
            obj.retCode = -status.getFailReason();
        }
        obj.url = report.url;
        obj.domain = report.domain;
        obj.refer = report.refer;
        obj.httpStatus = report.httpStatus;
        obj.failReason = status.getFailReason();
        obj.fileSize = report.fileSize;
        obj.realFilesize = (int) result.getContent().realsize;
        obj.startTime = report.startTime;
        obj.elapse = report.endTime - report.startTime;
        obj.attemptCount = report.currAttempCount;
        obj.concurrent = report.concurrent;
        obj.serverIp = report.remoteAddress;
        obj.clientIp = report.clientip;
        obj.dns = report.dns;
        obj.strategyInfo = report.strategyInfo;
        obj.contentType = result.getContent().type;
        obj.errMsg = report.exception == null ? result.getContent().content : Log.getStackTraceString(report.exception);
        return obj;
    }

    public void uploadReport(ReportHandler.DownloadReportObject obj) {
        BusinessReport.uploadReport(obj, obj.type, 1);
    }
}
