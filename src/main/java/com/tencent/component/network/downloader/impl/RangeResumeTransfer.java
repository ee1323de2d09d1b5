package com.tencent.component.network.downloader.impl;

import com.tencent.component.network.downloader.strategy.ResumeTransfer;
import com.tencent.component.network.module.base.QDLog;

import java.io.File;

import org.apache.support.http.HttpRequest;
import org.apache.support.http.HttpResponse;

/**
 * Resume of a slice request: the temporary file keeps what arrived, and the next request asks
 * for the bytes after it.
 */
class RangeResumeTransfer implements ResumeTransfer {
    private final File mTmpFile;

    RangeResumeTransfer(File tmpFile) {
        mTmpFile = tmpFile;
    }

    public void prepareRequest(HttpRequest request, String url, String domain) {
        long length = mTmpFile.length();
        if (length > 0) {
            request.setHeader("Range", "bytes=" + length + "-");
        }
    }

    /** An error answer (for example to a range past the end) drops the kept data. */
    public void onDownloadResult(String url, boolean failed) {
        if (failed) {
            mTmpFile.delete();
        }
    }

    public void addCacheTmpFile(String url, String path, HttpResponse response) {
        QDLog.d("downloader", "keep " + mTmpFile.length() + " bytes of " + url + " for " + path);
    }
}
