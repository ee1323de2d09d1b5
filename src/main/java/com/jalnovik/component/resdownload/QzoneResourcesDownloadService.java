/*
 * Downloads zip resource packages keyed by URL, checks their MD5, unzips them into a cache
 * directory and registers the unpacked folder with the QzoneResourcesFileManager picked by
 * business id. downloadResource rejects a URL already in flight or lacking space, records a
 * ResourceTask and starts the Downloader, whose callbacks look the task and business id up again
 * by URL. tasks marks URLs in flight and keeps what a retry needs; mBusinessIDMap holds the
 * business id once the downloader accepts. Outcomes go to Observable listeners as numbered events
 * and to the ReportHandler as result codes, and failures retry through downloadResource.
 */
package com.jalnovik.component.resdownload;

import android.content.Context;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.report.ResourcesDownloadReporter;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.utils.InternalMemoryUtil;
import com.tencent.component.utils.SDCardUtil;
import com.tencent.component.utils.SecurityUtils;
import com.tencent.component.utils.StorageUtils;
import com.tencent.component.utils.UnzipUtils;
import com.tencent.component.utils.event.Observable;

import dalvik.system.Zygote;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class QzoneResourcesDownloadService extends Observable implements Downloader.DownloadListener {
    private static final Context context = Qzone.getContext();
    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile QzoneResourcesDownloadService instance = null;
    private Downloader downloader;
    /**
     * Set by ensureSpaceAvailable and read by downloadResource right after it. It is shared across
     * calls, so it holds only the directory chosen by the latest space check.
     */
    private String downloadDir;
    /**
     * Business id per URL. An entry is added only after the downloader accepts a request, and it
     * is removed by the success, failure and cancel callbacks.
     */
    private ConcurrentHashMap<String, Integer> mBusinessIDMap;
    private ReportHandler mReportHandler;
    /**
     * A URL present here counts as downloading; isDownloading relies on this to detect duplicates.
     */
    private ConcurrentHashMap<String, ResourceTask> tasks;

    /**
     * Receives the numeric result codes; the constructor installs ResourcesDownloadReporter.
     */
    public interface ReportHandler {
        void onReport(int code, DownloadResult result, String error, int businessId);
    }

    /**
     * Holds every downloadResource argument except the business id, plus the local zip path, so a
     * failed download can be restarted with the same settings.
     */
    class ResourceTask {
        public boolean isVip = false;
        public String md5 = "";
        public String name = "";
        public boolean onlyInternal = false;
        public int retryCount = 0;
        public String subFold = null;
        public String url = "";
        public String zipPath = "";
        public long fileSize = 0;

        public ResourceTask(String name, String url, long fileSize, String zipPath, String md5, boolean isVip, String subFold, boolean onlyInternal, int retryCount) {
            Zygote.class.getName();
            this.name = name;
            this.url = url;
            this.fileSize = fileSize;
            this.zipPath = zipPath;
            this.md5 = md5;
            this.isVip = isVip;
            this.retryCount = retryCount;
            this.subFold = subFold;
            this.onlyInternal = onlyInternal;
        }
    }

    private QzoneResourcesDownloadService() {
        super("cover_downlaod");
        Zygote.class.getName();
        this.downloader = null;
        this.downloadDir = "";
        this.mBusinessIDMap = new ConcurrentHashMap();
        this.downloader = DownloaderFactory.getInstance().getCommonDownloader();
        this.tasks = new ConcurrentHashMap();
        this.mReportHandler = new ResourcesDownloadReporter();
    }

    public static QzoneResourcesDownloadService getInstance() {
        if (instance == null) {
            synchronized (QzoneResourcesDownloadService.class) {
                if (instance == null) {
                    instance = new QzoneResourcesDownloadService();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the downloader accepted the request. A duplicate URL gives event 22
     * with code 103; too little space gives 101 to both listeners and report; a refused download
     * reports 108 while notifying 100. In all three cases no new task is kept.
     */
    public synchronized boolean downloadResource(String url, long fileSize, String name, String md5, boolean isVip, int businessID, String subFold, boolean onlyInternal, int retryCount) {
        boolean started = true;
        synchronized (this) {
            QZLog.d("QzResources", String.format("downloadResource,url=%s,fileSize=%s,waterMarkId=%s,md5Str=%s,isVip=%s,businessId=%s,subFold=%s,isOnlyInternal=%s,retryTime=%s", new Object[]{url, Long.valueOf(fileSize), name, md5, Boolean.valueOf(isVip), Integer.valueOf(businessID), subFold, Boolean.valueOf(onlyInternal), Integer.valueOf(retryCount)}));
            if (isDownloading(url)) {
                QZLog.d("QzResources", "map already contains url," + url);
                notify(22, url, name, Integer.valueOf(103), Integer.valueOf(businessID));
                report(103, null, "url: " + url, businessID);
                started = false;
            } else if (ensureSpaceAvailable(context, fileSize)) {
                QZLog.d("QzResources", "downloadPath = " + this.downloadDir);
                String zipPath = this.downloadDir + File.separator + name;
                // The task is registered before the download starts so the callbacks can find it,
                // and it is removed again if the downloader refuses.
                putTask(url, new ResourceTask(name, url, fileSize, zipPath, md5, isVip, subFold, onlyInternal, retryCount));
                if (this.downloader.download(url, zipPath, true, this)) {
                    QZLog.d("QzResources", "start downloadResource" + url);
                    this.mBusinessIDMap.put(url, Integer.valueOf(businessID));
                    notify(25, url, name, Integer.valueOf(businessID));
                } else {
                    removeTask(url);
                    report(108, null, "url: " + url, businessID);
                    notify(22, url, name, Integer.valueOf(100), Integer.valueOf(businessID));
                    started = false;
                }
            } else {
                QZLog.e("QzResources", "Space not Enough!");
                notify(22, url, name, Integer.valueOf(101), Integer.valueOf(businessID));
                report(101, null, "url: " + url, businessID);
                started = false;
            }
        }
        return started;
    }

    /**
     * A null or empty URL is never reported as downloading.
     */
    public boolean isDownloading(String url) {
        boolean downloading = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (this.tasks.containsKey(url)) {
            downloading = true;
        }
        return downloading;
    }

    @Override
    public void onDownloadProgress(String url, long total, float rate) {
        // The business id passed here is null if the URL is not in mBusinessIDMap.
        notify(20, url, getResourceName(url), Long.valueOf(total), Float.valueOf(rate), this.mBusinessIDMap.get(url));
    }

    /**
     * Processing goes ahead only while the URL's business id is still recorded. The id is removed
     * first, so a second success callback for the same URL stops at the null check. Handling then
     * verifies the MD5, unzips with one fallback location, registers the folder and deletes the
     * downloaded files.
     */
    @Override
    public void onDownloadSucceed(String url, DownloadResult result) {
        Integer businessID = null;
        QZLog.v("QzResources", "onDownloadSucceed ! +url=" + url);
        if (url != null && result != null) {
            File file;
            ResourceTask task = this.tasks.get(url);
            businessID = this.mBusinessIDMap.remove(url);
            if (businessID == null) {
                QZLog.e("QzResources", "error!! businessId is NULL!");
                return;
            }
            // The destination path is preferred; if it is unset or no file exists there, the
            // result's own path is used.
            if (result.getDestPath() != null) {
                file = new File(result.getDestPath());
                if (!file.exists()) {
                    file = new File(result.getPath());
                }
            } else {
                file = new File(result.getPath());
            }
            if (file.exists() && file.isFile()) {
                String error = null;
                // A null task skips both verification branches, leaving only the file deletion
                // below.
                if (task != null && checkMd5(task.md5, file, result, businessID.intValue())) {
                    ArrayList<String> dirs = null;
                    // The first attempt honours onlyInternal: with false it tries the SD card and
                    // then internal storage, and with true internal storage only.
                    String storagePath = resolveStorageDir(task.subFold, task.fileSize, task.onlyInternal);
                    if (!TextUtils.isEmpty(storagePath)) {
                        try {
                            dirs = UnzipUtils.unzipToFolder(file.getAbsolutePath(), storagePath, task.name, false, true);
                        } catch (Exception e) {
                            error = "upZip1:" + e.toString();
                            QZLog.w("QzResources", "unzipTofolder", e);
                        }
                    }
                    // false only when the space failure (101) has already been reported
                    boolean report = true;
                    if (dirs == null || dirs.size() <= 0) {
                        // Fallback with the flag inverted: a task limited to internal storage may
                        // now use the SD card, while an unrestricted task is held to internal
                        // storage. An empty path here means the chosen location lacked four times
                        // the file size.
                        storagePath = resolveStorageDir(task.subFold, task.fileSize, !task.onlyInternal);
                        if (TextUtils.isEmpty(storagePath)) {
                            report = false;
                            report(101, result, null, businessID.intValue());
                        } else {
                            try {
                                dirs = UnzipUtils.unzipToFolder(file.getAbsolutePath(), storagePath, task.name, false, true);
                            } catch (Exception e2) {
                                error = "upZip2:" + e2.toString();
                                dirs = null;
                                QZLog.w("QzResources", "unzipTofolder2", e2);
                            }
                        }
                    }
                    // On unzip failure, listeners get 104, and the report is 104 unless the space
                    // failure was already reported as 101.
                    if (dirs == null || dirs.size() <= 0) {
                        QZLog.e("QzResources", "download unZip failed url:" + task.url);
                        notify(22, url, task.name, Integer.valueOf(104), businessID, result);
                        if (report) {
                            report(104, result, error, businessID.intValue());
                        }
                    } else {
                        // Only the first folder returned by the unzip is registered.
                        String unZipPath = dirs.get(0);
                        QzoneResourcesFileManager fileManager = getFileManager(businessID.intValue());
                        if (fileManager == null) {
                            // A business id with no manager returns here, before the zip deletion,
                            // file deletion and task removal below.
                            QZLog.w("QZResourcesManager", "businessId error !", new Exception());
                            return;
                        } else {
                            fileManager.addResource(unZipPath, task.name);
                            notify(21, url, task.name, businessID, result);
                            report(0, result, null, businessID.intValue());
                        }
                    }
                    // zipPath is the path the task requested, while file is wherever the result
                    // pointed, so both are deleted.
                    deleteFile(task.zipPath);
                } else if (task != null) {
                    QZLog.e("QzResources", "download md5 error, url:" + task.url + ",md5:" + task.md5);
                    deleteFile(task.zipPath);
                    notify(22, url, task.name, Integer.valueOf(105), businessID, result);
                }
                file.delete();
            } else {
                QZLog.e("QzResources", "download zip not exists in path");
                // A missing download is notified as 102 but reported as 112.
                notify(22, url, task.name, Integer.valueOf(102), businessID, result);
                report(112, result, null, businessID.intValue());
            }
        }
        // Tasks are dropped only when a business id was found above.
        if (businessID != null) {
            removeTask(url);
        }
    }

    /**
     * Retries while retryCount is below 3, so a request started at 0 gets retries at counts 1, 2
     * and 3, four attempts in all, and one started at 3 gets none. Fail reason 6 stops retrying
     * and notifies 106. Listeners hear 102 only once retries are exhausted, and -1 is reported
     * only for the final failure.
     */
    @Override
    public void onDownloadFailed(String url, DownloadResult result) {
        if (url == null) {
            QZLog.e("QzResource", "fatal error onDownloadFailed url is null!");
            return;
        }
        ResourceTask task = this.tasks.get(url);
        if (task == null) {
            QZLog.e("QzResource", "onDownloadFailed zipRes is null!" + url);
            return;
        }
        boolean retry = false;
        Integer businessID = null;
        // Without a result, the task and business id are dropped with no notification, report or
        // retry.
        if (result == null) {
            removeTask(url);
            this.mBusinessIDMap.remove(url);
            QZLog.e("QzResource", "onDownloadFailed DownloadResult is null!");
            return;
        }
        if (task.retryCount < 3) {
            retry = true;
        }
        if (result.getStatus().getFailReason() == 6) {
            notify(22, url, getResourceName(url), Integer.valueOf(106), this.mBusinessIDMap.get(url), result);
            retry = false;
        } else if (!retry) {
            notify(22, url, getResourceName(url), Integer.valueOf(102), this.mBusinessIDMap.get(url), result);
        }
        // The task must be removed before the retry, or downloadResource would see the URL as
        // still downloading and reject it with 103.
        removeTask(url);
        businessID = this.mBusinessIDMap.remove(url);
        if (businessID == null) {
            // A missing business id falls back to 0 for the retry or report; getFileManager has no
            // manager for 0.
            businessID = Integer.valueOf(0);
        }
        if (retry) {
            downloadResource(task.url, task.fileSize, task.name, task.md5, task.isVip, businessID.intValue(), task.subFold, task.onlyInternal, task.retryCount + 1);
        } else {
            report(-1, result, null, businessID.intValue());
        }
        QZLog.d("QzResources", "onDownloadFailed:" + url);
    }

    private void report(int code, DownloadResult result, String error, int businessId) {
        this.mReportHandler.onReport(code, result, error, businessId);
    }

    /**
     * Notifies event 23, drops the task and reports 109 with the business id taken out of
     * mBusinessIDMap.
     */
    @Override
    public void onDownloadCanceled(String url) {
        notify(23, url, getResourceName(url));
        removeTask(url);
        QZLog.d("QzResources", "onDownloadCanceled:" + url);
        int businessId = this.mBusinessIDMap.remove(url).intValue();
        report(109, null, "url: " + url, businessId);
    }

    /**
     * A null or unknown URL gives an empty name.
     */
    private String getResourceName(String url) {
        if (url != null) {
            ResourceTask task = this.tasks.get(url);
            if (task != null) {
                return task.name;
            }
        }
        return "";
    }

    private void putTask(String url, ResourceTask task) {
        this.tasks.put(url, task);
    }

    private void removeTask(String url) {
        if (url != null) {
            this.tasks.remove(url);
        }
    }

    /**
     * A null or empty expected value passes without hashing. Otherwise the digest from
     * SecurityUtils.encryptOrThrow is compared ignoring case, so ABC1 matches abc1. A digest that
     * could not be produced reports 107 with the exception text, and a mismatch reports 105 with
     * the file size and both values.
     */
    private boolean checkMd5(String strMd5, File file, DownloadResult result, int businessId) {
        boolean valid = true;
        QZLog.d("QzResources", "download check Md5:" + strMd5);
        String errorStr = null;
        if (strMd5 == null || strMd5.length() <= 0) {
            return true;
        }
        String realMd5;
        try {
            realMd5 = SecurityUtils.encryptOrThrow(file);
        } catch (Exception e) {
            realMd5 = null;
            errorStr = "Md5ErrorStr:" + e.toString();
        }
        if (realMd5 == null || !realMd5.equalsIgnoreCase(strMd5)) {
            valid = false;
        }
        long fileSize = 0;
        if (file != null && file.exists() && file.isFile()) {
            fileSize = file.length();
        }
        QZLog.d("QzResources", "Real Md5:" + realMd5 + ",valid:" + valid);
        if (realMd5 == null || realMd5.length() <= 0) {
            report(107, result, errorStr, businessId);
        } else if (!valid) {
            report(105, result, "file size:" + fileSize + ", Real Md5:" + realMd5 + ",strMd5:" + strMd5, businessId);
        }
        return valid;
    }

    private void deleteFile(String path) {
        if (path != null && path.length() != 0) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Needs more than six times the file size free, so a 10 MB package needs over 60 MB. The SD
     * card is tried first, and internal storage only if that check fails or yields no directory;
     * internal free space is multiplied by 1024 before comparing. downloadDir is cleared first, so
     * a failed check never leaves an earlier directory in place.
     */
    private boolean ensureSpaceAvailable(Context appContext, long downloadFileSize) {
        boolean result = true;
        long sdCardRemain = SDCardUtil.getSDCardRemain();
        this.downloadDir = "";
        if (sdCardRemain > 6 * downloadFileSize) {
            QZLog.v("QzResources", "remainSpaceIsEnough : SD card is enough");
            this.downloadDir = StorageUtils.getExternalCacheDir(context, "zipResource", true);
        }
        if (this.downloadDir == null || this.downloadDir.length() <= 0) {
            long internalMemorySize = InternalMemoryUtil.getAvailableInternalMemorySize() * 1024;
            if (internalMemorySize > 6 * downloadFileSize) {
                QZLog.v("QzResources", "remainSpaceIsEnough : internalMemorySize is enough");
                this.downloadDir = StorageUtils.getInternalCacheDir(context, "zipResource", true);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Uses a four-times margin and the folder qz_external_resource/<subFold>, with watermark when
     * subFold is empty. The SD card is tried first only when onlyInternal is false. The result may
     * be null or empty, and callers test it with TextUtils.isEmpty, which covers both.
     */
    private String resolveStorageDir(String subFold, long downloadFileSize, boolean onlyInternal) {
        String storageDir = "";
        if (TextUtils.isEmpty(subFold)) {
            subFold = "watermark";
        }
        if (!onlyInternal) {
            long sdCardRemain = SDCardUtil.getSDCardRemain();
            QZLog.v("QZResourcesManager", "sdCardRemain: " + sdCardRemain + "b");
            if (sdCardRemain > 4 * downloadFileSize) {
                QZLog.v("e", "remainSpaceIsEnough : SD card is enough");
                storageDir = StorageUtils.getExternalCacheDir(context, "qz_external_resource" + File.separator + subFold, true);
            }
            if (storageDir != null && storageDir.length() > 0) {
                return storageDir;
            }
        }
        long internalMemorySize = InternalMemoryUtil.getAvailableInternalMemorySize() * 1024;
        QZLog.v("QZResourcesManager", "internalMemorySize: " + internalMemorySize + "b");
        if (internalMemorySize > 4 * downloadFileSize) {
            QZLog.v("QZResourcesManager", "remainSpaceIsEnough : internalMemorySize is enough");
            storageDir = StorageUtils.getInternalCacheDir(context, "qz_external_resource" + File.separator + subFold, true);
        } else {
            storageDir = null;
        }
        return storageDir;
    }

    /**
     * Ids 1 to 6 and 8 to 11 map to named manager instances; 7, 0 and every other id give null.
     */
    private QzoneResourcesFileManager getFileManager(int businessId) {
        QzoneResourcesFileManager fileManager = null;
        switch (businessId) {
            case 1:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_cover_resources");
                break;
            case 2:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_mini_video");
                break;
            case 3:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_avatar_widget");
                break;
            case 4:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_theme_res");
                break;
            case 5:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_paster_set_resource");
                break;
            case 6:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_video_gift");
                break;
            case 8:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_live_video_reward_gift_file_manager");
                break;
            case 9:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_live_video_first_press_filter_btn");
                break;
            case 10:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_live_video_dynamic_mask");
                break;
            case 11:
                fileManager = QzoneResourcesFileManager.getInstance("qzone_live_video_decoration_res");
                break;
        }
        return fileManager;
    }
}
