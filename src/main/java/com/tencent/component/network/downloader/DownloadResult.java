package com.tencent.component.network.downloader;

/**
 * Outcome of one download: status, received content, timing and the report of the last attempt.
 */
public class DownloadResult {
    private final String mUrl;
    private String mPath;
    private String mDestPath;
    private final Status mStatus = new Status();
    private final Content mContent = new Content();
    private final Process mProcess = new Process();
    private DownloadReport mReport;

    public DownloadResult(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Path the download was asked to write. */
    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /** Path of the finished file; null until a download has succeeded. */
    public String getDestPath() {
        return mDestPath;
    }

    public void setDestPath(String destPath) {
        mDestPath = destPath;
    }

    public Status getStatus() {
        return mStatus;
    }

    public Content getContent() {
        return mContent;
    }

    public Process getProcess() {
        return mProcess;
    }

    public DownloadReport getReport() {
        return mReport;
    }

    public void setReport(DownloadReport report) {
        mReport = report;
    }

    public static class Status {
        public static final int FAIL_EXCEPTION = 1;
        public static final int FAIL_CANCELED = 2;
        public static final int FAIL_HTTP = 3;
        public static final int FAIL_DATA = 4;
        public static final int FAIL_CONTENT_TYPE = 5;
        public static final int FAIL_NETWORK = 6;

        private boolean mSucceed;
        private int mFailReason;
        private Throwable mFailException;
        public int httpStatus;
        public boolean is360Wifi;

        public void setSucceed() {
            mSucceed = true;
            mFailReason = 0;
            mFailException = null;
        }

        public void setFailed(int reason) {
            mSucceed = false;
            mFailReason = reason;
        }

        public void setFailed(Throwable e) {
            setFailed(FAIL_EXCEPTION);
            mFailException = e;
        }

        public boolean isSucceed() {
            return mSucceed;
        }

        public int getFailReason() {
            return mFailReason;
        }

        public Throwable getFailException() {
            return mFailException;
        }
    }

    public static class Content {
        /** Content-Length of the response, -1 when the server sent none. */
        public long length = -1;
        /** Bytes received in the last attempt. */
        public long size;
        /** Length of the file on disk after the last attempt. */
        public long realsize;
        public String type;
        public String lastModified;
        public String clientip;
        /** Start of a body the content handler sampled (for instance an error page). */
        public String content;
    }

    public static class Process {
        public long duration;

        public void setDuration(long start, long end) {
            duration = end - start;
        }
    }
}
