/*
 * Passes the downloader's report and content callbacks on to business reporting. handleReport
 * turns a result and its report into a report object through the inherited obtainReportObj, then
 * sends it through uploadReport to BusinessReport with the fixed arguments 0 and 1.
 * handleContentType captures the start of a text/html response body into the result's content
 * field.
 */
package com.jalnovik.component.report;

import android.text.TextUtils;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.downloader.DownloadReport;
import com.tencent.component.network.downloader.DownloadReporter;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.handler.ContentHandler;
import com.tencent.component.network.downloader.handler.ReportHandler;
import com.tencent.component.network.downloader.report.BusinessReport;
import com.tencent.component.utils.StringUtils;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.InputStream;

import org.apache.support.http.HttpResponse;

public class ImageDownloadReporter extends DownloadReporter implements ContentHandler, ReportHandler {
    public ImageDownloadReporter() {
        Zygote.class.getName();
    }

    @Override
    public void handleReport(DownloadResult result, DownloadReport report) {
        ReportHandler.DownloadReportObject obj = obtainReportObj(result, report);
        uploadReport(obj);
    }

    @Override
    public boolean handleContentType(DownloadResult result, HttpResponse response) {
        String type = result.getContent().type;
        // Only HTML responses are read, matched case-insensitively by prefix, so "TEXT/HTML;
        // charset=utf-8" also qualifies.
        if ((!TextUtils.isEmpty(type)) && (StringUtils.startsWithIgnoreCase(type, "text/html"))) {
            InputStream is = null;
            try {
                is = response.getEntity().getContent();
                byte[] data = new byte[1024];
                // A single read is done, so at most 1024 bytes are kept and possibly fewer; a
                // return of -1 at end of stream leaves content unchanged.
                int cnt = is.read(data);
                if (cnt > 0) {
                    // Bytes are decoded with the platform default charset, and a multi-byte
                    // character cut at the buffer end may decode imperfectly.
                    String content = new String(data, 0, cnt);
                    result.getContent().content = content;
                }
            } catch (IOException e) {
                QZLog.v("ImageDownloader", "", e);
            } finally {
                // The stream is closed even when the read failed, and close errors are logged
                // instead of thrown.
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        QZLog.v("ImageDownloader", "", e);
                    }
            }
        }
        // Returns false on every path, including after HTML content was captured.
        return false;
    }

    @Override
    public void uploadReport(ReportHandler.DownloadReportObject obj) {
        BusinessReport.uploadReport(obj, 0, 1);
    }
}
