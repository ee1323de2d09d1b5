/*
 * Finds, downloads, verifies and installs plugins through one process-wide instance. A query asks
 * the settable PluginFetcher for an item, drops items outside the current platform version range
 * and compares the item with the installed version from PluginManager. performInstall then chooses
 * a full package or a binary patch and downloads it into a random temporary file, using a
 * downloader built by reflection. It checks the file's MD5, applies the patch if needed and hands
 * the result to PluginInstaller, either live or pending. A pending-id set and two in-flight maps
 * block duplicate work, and StatusMonitors registered globally (null key) or per plugin receive
 * progress and results.
 */
package com.tencent.component.plugin;

import android.content.Context;
import android.util.Log;

import com.tencent.component.cache.CacheManager;
import com.tencent.component.network.downloader.DownloadReporter;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.MultiHashMap;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.SecurityUtils;
import com.tencent.component.utils.bspatch.BspatchUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PluginCenter {
    private static final String TAG = "PluginCenter";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PluginCenter sInstance = null;

    private final PluginInstaller mPluginInstaller;
    private final PluginManager mPluginManager;
    /**
     * Static and shared by every instance. It must name a class with a public constructor taking a
     * Context, and must be set before the first download, because getPluginDownloader builds the
     * downloader from it.
     */
    private static Class<? extends PluginDownloader> mPluginDownloaderClass;
    /**
     * Created on the first getPluginDownloader call and kept from then on. It stays null if
     * creation throws, so the next call tries again.
     */
    private PluginDownloader mPluginDownloader;
    private final Context mContext;
    /**
     * Volatile so each query reads the current fetcher once into a local and uses that same
     * reference for the whole call.
     */
    private volatile PluginFetcher mFetcher = null;
    /**
     * Fallback liveness, used only when the caller passes null and the installed plugin's options
     * leave liveUpdate null.
     */
    private boolean mLiveUpdate = false;
    /**
     * Ids with an install or update in progress. Access goes through addUniqueSafely and
     * removeSafely, which synchronize on the set itself.
     */
    private final HashSet<String> mPendingInstalls = new HashSet<String>();

    /**
     * The null key holds global monitors that hear about every plugin. All access is inside
     * synchronized (mMonitors).
     */
    private final MultiHashMap<String, StatusMonitor> mMonitors = new MultiHashMap<String, StatusMonitor>();

    /**
     * Maps a download URL to the MD5 being fetched from it. A second request with the same URL and
     * the same MD5 is refused, while a different MD5 for the same URL is accepted and overwrites
     * the entry.
     */
    private final ConcurrentHashMap<String, String> mDownloadingList = new ConcurrentHashMap<String, String>(10);
    /**
     * Maps a plugin id to the MD5 of the package being installed, so a second finished download of
     * the same package is not installed twice at once.
     */
    private final ConcurrentHashMap<String, String> mInstallList = new ConcurrentHashMap<String, String>(10);

    private PluginCenter(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold on to the
        // caller's own context.
        mContext = context.getApplicationContext();
        mPluginManager = PluginManager.getInstance(context);
        mPluginInstaller = PluginInstaller.getInstance(context);
    }

    /**
     * Handed to performInstall and called from the download listener once the download or install
     * outcome is known.
     */
    public static interface ResultCallback {
        public void onSucceed();

        public void onFailed();
    }

    public static interface PluginDownloadListener {
        public void onDownloadSucceed(String url, String filePath, DownloadResult result);

        public void onDownloadFailed(String url, String filePath, DownloadResult result);

        public void onDownloadProgress(String url, String filePath, long downloadedSize, float progress);

    }

    /**
     * download returns whether the request was accepted; the actual outcome arrives later through
     * the listener.
     */
    public static interface PluginDownloader {
        public boolean download(String url, String filePath, PluginDownloadListener listener);
    }

    /**
     * Fetcher result. The update* fields describe the full package and the updatePatch* fields the
     * patch. basePatchMd5 is the MD5 the installed file must have for the patch to apply. A min or
     * max platform version of 0 or less means there is no bound on that side.
     */
    public static class PluginItem {

        public String id;

        public int version;

        public String packageName;

        public String categories;

        public String updateUrl;

        public String updateMd5;

        public String updatePatchUrl;

        public String updatePatchMd5;

        public String basePatchMd5;

        public int minPlatformVersion;

        public int maxPlatformVersion;

        @Override
        public String toString() {
            return "PluginItem{"
                    + id + " "
                    + packageName + " "
                    + version + " "
                    + "updateInfo{"
                    + "url=" + updateUrl
                    + ", md5=" + updateMd5
                    + ", patchUrl=" + updatePatchUrl
                    + ", patchMd5=" + updatePatchMd5
                    + ", baseMd5=" + basePatchMd5
                    + "}}";
        }

    }

    /**
     * interVersion is the installed version, or 0 when the plugin is not installed.
     */
    public static interface PluginFetcher {
        public PluginItem fetchPlugin(String id, int interVersion, int platformVersion);
    }

    public static interface StatusMonitor {
        public void onInstallSucceed(String id);

        public void onInstallFailed(String id);

        public void onInstallProgress(String id, long downloadedSize, float progress);

        public void register();

        public void unregister();
    }

    /**
     * Smallest progress step that gets reported: going from 0.30 to 0.305 is skipped, while going
     * from 0.30 to 0.32 is reported.
     */
    private static final float PROGRESS_INTERVAL = 0.01f;

    /**
     * Returns whatever the fetcher offers, whether or not it is newer than the installed version.
     * The result is null for an empty id, when no fetcher is set, when the fetcher returns null,
     * or when the item fails the platform range check.
     */
    public PluginItem queryPlugin(String pluginId) {
        PluginItem item = null;

        if (checkPluginId(pluginId)) {
            PluginFetcher fetcher = mFetcher;

            PluginInfo currentPlugin = mPluginManager.loadPluginInfo(pluginId);
            PluginItem queryPlugin = null;

            if (fetcher != null) {
                queryPlugin = fetcher.fetchPlugin(
                        pluginId,
                        currentPlugin == null ? 0 : currentPlugin.version,
                        getPlatformVersion());
            }

            if (checkQueriedPlugin(queryPlugin)) {
                item = queryPlugin;
            }
        }

        return item;
    }

    /**
     * Like queryPlugin, but only for plugins that are already installed. The fetched version must
     * also be strictly greater than the installed one, otherwise the result is null.
     */
    public PluginItem queryPluginUpdate(String pluginId) {
        PluginItem item = null;

        if (checkPluginId(pluginId)) {
            PluginFetcher fetcher = mFetcher;

            if (fetcher != null) {
                PluginInfo currentPlugin = mPluginManager.loadPluginInfo(pluginId);

                if (currentPlugin != null) {
                    PluginItem queryPlugin = fetcher.fetchPlugin(pluginId, currentPlugin.version, getPlatformVersion());

                    if (checkQueriedPlugin(queryPlugin) && checkShouldUpdate(currentPlugin, queryPlugin)) {
                        item = queryPlugin;
                    }
                }
            }
        }

        return item;
    }

    public boolean installPlugin(final String pluginId) {
        return installPlugin(pluginId, null);
    }

    /**
     * Returns true without doing anything when the id is already pending, which treats a running
     * install as success. A null id also lands in that branch, because addUniqueSafely rejects
     * null. When performInstall refuses the request, the id is removed right away so a later call
     * can retry; otherwise the callback removes it.
     */
    public boolean installPlugin(final String finalId, Boolean isLiveUpdate) {
        boolean result = false;
        if (addUniqueSafely(mPendingInstalls, finalId)) {
            result = performInstall(finalId, false, isLiveUpdate, new ResultCallback() {
                @Override
                public void onSucceed() {
                    removeSafely(mPendingInstalls, finalId);
                }

                @Override
                public void onFailed() {
                    removeSafely(mPendingInstalls, finalId);
                }
            });
            if (!result) {
                removeSafely(mPendingInstalls, finalId);
            }
        } else {
            result = true;
        }
        return result;
    }

    public boolean updatePlugin(String pluginId) {
        return updatePlugin(pluginId, null);
    }

    /**
     * Works like installPlugin, but passes isUpdate=true, so a plugin that is not installed is
     * refused. result starts as true, so a duplicate request also reports true.
     */
    public boolean updatePlugin(final String finalId, Boolean isLiveUpdate) {
        boolean result = true;
        if (addUniqueSafely(mPendingInstalls, finalId)) {
            result = performInstall(finalId, true, isLiveUpdate, new ResultCallback() {
                @Override
                public void onSucceed() {
                    removeSafely(mPendingInstalls, finalId);
                }

                @Override
                public void onFailed() {
                    removeSafely(mPendingInstalls, finalId);
                }
            });
            if (!result) {
                removeSafely(mPendingInstalls, finalId);
            }
        }
        return result;
    }

    /**
     * Each installed plugin goes through the pending guard in updatePlugin. The per-plugin results
     * are ignored.
     */
    public void updatePlugins() {
        List<PluginInfo> installedPlugins = mPluginManager.getPluginInfos();
        if (installedPlugins != null) {
            for (PluginInfo info : installedPlugins) {
                if (info != null) {
                    updatePlugin(info.id);
                }
            }
        }
    }

    public void registerMonitor(StatusMonitor monitor) {
        registerMonitor(null, monitor);
    }

    /**
     * A null pluginId registers a global monitor that receives events for every plugin.
     */
    public void registerMonitor(String pluginId, StatusMonitor monitor) {
        if (monitor != null) {
            synchronized (mMonitors) {
                mMonitors.add(pluginId, monitor);
            }
        }
    }

    public void unregisterMonitor(StatusMonitor monitor) {
        unregisterMonitor(null, monitor);
    }

    /**
     * Removal is keyed, so the pluginId must match the one used at registration; a global monitor
     * is removed with null.
     */
    public void unregisterMonitor(String pluginId, StatusMonitor monitor) {
        if (monitor != null) {
            synchronized (mMonitors) {
                mMonitors.remove(pluginId, monitor);
            }
        }
    }

    /**
     * Builds the union of global and id-specific monitors in a HashSet, so a monitor registered
     * both ways is called only once. The copy is made under the lock, which lets the notify
     * methods call back without holding it. Returns null when neither group has any members.
     */
    private Collection<StatusMonitor> collectMonitors(String pluginId) {
        synchronized (mMonitors) {
            Collection<StatusMonitor> globals = mMonitors.get(null);
            Collection<StatusMonitor> specific = mMonitors.get(pluginId);
            if ((globals != null && !globals.isEmpty()) || (specific != null && !specific.isEmpty())) {
                Collection<StatusMonitor> result = new HashSet<StatusMonitor>();
                if (globals != null) {
                    result.addAll(globals);
                }
                if (specific != null) {
                    result.addAll(specific);
                }
                return result;
            }
        }
        return null;
    }


    /**
     * Runs on whatever thread the downloader uses to call the listener.
     */
    private void notifyInstallSucceed(final String pluginId) {
        Collection<StatusMonitor> monitors = collectMonitors(pluginId);
        if (monitors != null) {
            for (StatusMonitor monitor : monitors) {
                monitor.onInstallSucceed(pluginId);
            }
        }
    }

    private void notifyInstallFailed(final String pluginId) {
        Collection<StatusMonitor> monitors = collectMonitors(pluginId);
        if (monitors != null) {
            for (StatusMonitor monitor : monitors) {
                monitor.onInstallFailed(pluginId);
            }
        }
    }

    private void notifyInstallProgress(final String pluginId, long downloaded, float additionalProgress) {
        Collection<StatusMonitor> monitors = collectMonitors(pluginId);
        if (monitors != null) {
            for (StatusMonitor monitor : monitors) {
                monitor.onInstallProgress(pluginId, downloaded, additionalProgress);
            }
        }
    }

    /**
     * The field is volatile as well, so readers outside this lock still see the new fetcher.
     */
    public void setFetcher(PluginFetcher fetcher) {
        synchronized (this) {
            mFetcher = fetcher;
        }
    }

    public void setLiveUpdate(boolean isLiveUpdate) {
        mLiveUpdate = isLiveUpdate;
    }

    /**
     * Rejects, in this order: an empty id, a failed query, an update of a plugin that is not
     * installed, and a version that is not newer. A patch is chosen only for an installed,
     * non-internal plugin that has a valid patch URL and MD5 and whose installed file hashes to
     * basePatchMd5. Otherwise the full package is used, and it must itself have a valid URL and
     * MD5.
     */
    private boolean performInstall(
            String pluginId,
            boolean isUpdate,
            Boolean isLiveUpdate,
            final ResultCallback callback) {
        boolean result = false;

        if (!checkPluginId(pluginId)) {
            LogUtil.i(TAG, "fail to update " + pluginId + " because of invalid id");
        } else {
            PluginItem target = queryPlugin(pluginId);

            if (target == null) {
                LogUtil.i(TAG, "fail to update " + pluginId + " because of failed query or already up to date");
            } else {
                PluginInfo current = mPluginManager.loadPluginInfo(pluginId);

                if (isUpdate && current == null) {
                    LogUtil.i(TAG, "fail to update " + pluginId + " because it hasn't been installed");
                } else {
                    if (current != null && !checkShouldUpdate(current, target)) {
                        LogUtil.i(TAG, "plugin " + pluginId + " is up to date");
                    } else {
                        String url;
                        String md5;
                        boolean isPatchUpdate;

                        // The base-MD5 check hashes the whole installed file. Short-circuit
                        // evaluation means it runs only after every cheaper condition has passed.
                        if (current == null || current.isInternal()
                                || !checkUrl(target.updatePatchUrl)
                                || isEmpty(target.updatePatchMd5)
                                || !checkPatchBaseMd5(current, target.basePatchMd5)) {
                            // Neither a usable patch nor a usable full package: report -10000 and
                            // return false without calling the callback.
                            if (!checkUrl(target.updateUrl) || isEmpty(target.updateMd5)) {
                                String reportId = "center_install" + pluginId;
                                PluginReporter.report(reportId, false, -10000,
                                        "invalid update url or md5", "detail:" + target, null);
                                LogUtil.i(TAG, "fail to update " + pluginId + ", for containing no valid url, url=" + target.updateUrl +
                                        ", md5=" + target.updateMd5 + ", patchUrl=" + target.updatePatchUrl + ", patchMd5" + target.updatePatchMd5);
                                return result;
                            }

                            isPatchUpdate = false;
                            url = target.updateUrl;
                            md5 = target.updateMd5;
                        } else {
                            isPatchUpdate = true;
                            url = target.updatePatchUrl;
                            md5 = target.updatePatchMd5;
                        }

                        // Liveness priority is the explicit argument, then the installed plugin's
                        // options.liveUpdate, then mLiveUpdate. For example, a fresh install with
                        // a null argument is always live.
                        boolean isLive = true;
                        if (isLiveUpdate != null) {
                            isLive = isLiveUpdate;
                        } else if (current != null) {
                            isLive = (current.options.liveUpdate == null ? mLiveUpdate : current.options.liveUpdate);
                        }

                        result = performInstall(pluginId, url, md5, isPatchUpdate, isLive, callback);
                    }
                }
            }
        }

        return result;
    }

    public static void setPluginDownloaderClass(Class<? extends PluginDownloader> clazz) {
        mPluginDownloaderClass = clazz;
    }

    /**
     * Any exception while building the downloader is swallowed, including a null class. In that
     * case null is returned and performInstall reports -998.
     */
    public PluginDownloader getPluginDownloader() {
        if (mPluginDownloader == null) {
            try {
                Class<? extends PluginDownloader> clazz = mPluginDownloaderClass;
                Constructor<? extends PluginDownloader> ctor = clazz.getConstructor(Context.class);
                mPluginDownloader = ctor.newInstance(mContext);
            } catch (Exception e) {
                // ignore
            }
        }

        return mPluginDownloader;
    }

    /**
     * Public entry point that always notifies monitors (flag=true).
     */
    public boolean performInstall(String pluginId,
                                  String downloadUrl,
                                  String targetMd5,
                                  boolean isPatch,
                                  boolean needLoad,
                                  final ResultCallback callback) {
        return performInstall(pluginId, downloadUrl, targetMd5, isPatch, needLoad, callback, true);
    }

    /**
     * The flag only controls monitor notification; the callback is called either way. The return
     * value means the downloader accepted the request, not that the install succeeded. It is false
     * for bad parameters, no downloader, no temporary file, or the same URL and MD5 already
     * downloading.
     */
    public boolean performInstall(String pluginId,
                                  String downloadUrl,
                                  String targetMd5,
                                  boolean isPatch,
                                  boolean needLoad,
                                  final ResultCallback callback,
                                  final boolean flag) {
        boolean result = false;

        // The URL and MD5 only need to be non-empty here; the URL format is checked only by the
        // private overload.
        if (checkPluginId(pluginId) && !isEmpty(downloadUrl) && !isEmpty(targetMd5)) {
            final String url = downloadUrl;
            final String md5 = targetMd5;
            final String id = pluginId;
            final boolean needNotify = flag;
            final boolean live = needLoad;
            final boolean patch = isPatch;

            PluginDownloader downloader = getPluginDownloader();

            if (downloader == null) {
                String reportId = "center_install" + id;
                PluginReporter.report(reportId, false, -998,
                        "no downloader", "id:" + id, null);
                LogUtil.i(TAG, "fail to install " + id + ", no available downloader");
            } else {
                // A fresh UUID name per call, so concurrent downloads never share a file.
                final File tmpFile = getRandomTmpFile();
                if (!isFileValid(tmpFile)) {
                    String reportId = "center_install" + id;
                    PluginReporter.report(reportId, false, -997,
                            "invalid tmp file",
                            "id:" + id + ", file:" + tmpFile, null);
                    LogUtil.i(TAG, "fail to install " + id + ", cannot obtain the temporary file");
                } else if (mDownloadingList.containsKey(url) && mDownloadingList.get(url) != null && mDownloadingList.get(url).equals(md5)) {//重复下载
                    LogUtil.d(TAG, "id:" + id + ",url:" + url + ",md5:" + md5 + ",is downloading,cancel request!"
                            + ",stack:" + Log.getStackTraceString(new Throwable("check multi downloadding")));
                } else {
                    // Recorded before the download starts, so a second request arriving during the
                    // download is refused.
                    mDownloadingList.put(url, md5);

                    boolean calledResult = downloader.download(url, tmpFile.getAbsolutePath(), new PluginDownloadListener() {

                        // State kept per download: the last progress value that was reported.
                        private float prevProgress = 0;

                        @Override
                        public void onDownloadFailed(String filePath, String tmpFile, DownloadResult result) {
                            mDownloadingList.remove(filePath, md5);
                            if (callback != null) {
                                callback.onFailed();
                            }

                            if (needNotify) {
                                notifyInstallFailed(id);
                            }

                            // Used when no DownloadResult is available. Otherwise the code comes
                            // from the result's report.
                            int errorCode = PluginReporter.DOWNLOAD_FAILED_CODE_CANCEL;
                            if (result != null) {
                                final DownloadReporter reporter = new DownloadReporter();
                                errorCode = reporter.obtainReportObj(result, result.getReport()).retCode;
                            }

                            String reportId = "center_install" + id;
                            PluginReporter.report(reportId, false, errorCode,
                                    "download failed", "id:" + id + ", url:" + filePath,
                                    result != null ? result.getProcess().duration : 0, null);

                            LogUtil.w(TAG, "fail to download " + (patch ? "patch" : "full") + " url " + filePath);
                        }

                        @Override
                        public void onDownloadSucceed(String filePath, String tmpFile, DownloadResult result) {
                            mDownloadingList.remove(url, md5);

                            // The same id and MD5 are already being installed. This call returns
                            // without calling the callback or the monitors.
                            if (mInstallList.containsKey(id) && mInstallList.get(id) != null && mInstallList.get(id).equals(md5)) {//重复安装
                                LogUtil.e(TAG, "id:" + id + ",url:" + filePath + ",md5:" + md5 + ",is handleInstalling,cancel handleInstall!"
                                        + ",stack:" + Log.getStackTraceString(new Throwable("check multi downloadding")));
                                return;
                            }

                            String reportId = "center_install" + id;
                            // Reads result.getProcess() directly, so a successful download is
                            // expected to deliver a non-null result.
                            PluginReporter.report(reportId, false, PluginReporter.DOWNLOAD_SUCCECC_CODE,
                                    "install ", "id:" + id, result.getProcess().duration, null);

                            // Set just before installing and cleared after it whatever the
                            // outcome, so only overlapping installs are blocked.
                            mInstallList.put(id, md5);
                            if (handleInstall()) {
                                if (callback != null) {
                                    callback.onSucceed();
                                }
                                if (needNotify) {
                                    notifyInstallSucceed(id);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed();
                                }
                                if (needNotify) {
                                    notifyInstallFailed(id);
                                }
                            }
                            mInstallList.remove(id, md5);
                        }

                        @Override
                        public void onDownloadProgress(String url, String filePath, long downloadedSize, float progress) {
                            // Only rises of at least PROGRESS_INTERVAL are passed on; prevProgress
                            // moves only when a report is sent.
                            if (smoothProgress(prevProgress, progress)) {
                                prevProgress = progress;
                                if (needNotify) {
                                    notifyInstallProgress(id, downloadedSize, progress);
                                }
                            }
                        }

                        // In order: check that the downloaded file exists (-995) and that its MD5
                        // matches ignoring case (-994). For a patch, also require the installed
                        // file (-993) and apply the patch to it (-992). Any failure returns false.
                        // Otherwise the file goes to the installer, and the method returns true
                        // only for a positive installer result.
                        private boolean handleInstall() {
                            boolean result = false;

                            final File outputFile = tmpFile;

                            if (!isFileValid(outputFile)) {
                                String reportId = "center_install" + id;
                                PluginReporter.report(reportId, false, -995,
                                        "invalid download file", "id:" + id + ", file:" + outputFile, null);
                                LogUtil.w(TAG, "fail to install " + id + ", invalid file " + outputFile);
                            } else {
                                String realMd5 = SecurityUtils.encrypt(outputFile);
                                if (!md5.equalsIgnoreCase(realMd5)) {
                                    String reportId = "center_install" + id;
                                    PluginReporter.report(reportId, false, -994,
                                            "mismatch md5", "id:" + id + ", required:" + md5 + ", actual:" + realMd5, null);
                                    LogUtil.w(TAG, "fail to install " + id + ", mismatch md5: " + "required=" + md5 + ", actual=" + realMd5);
                                } else {
                                    File finalFile = outputFile;

                                    if (patch) {
                                        PluginInfo currentInfo = mPluginManager.loadPluginInfo(id);
                                        // The patch is applied to the file currently installed for
                                        // this id.
                                        final File originFile = currentInfo != null && currentInfo.targetPath != null ? new File(currentInfo.targetPath) : null;

                                        if (!isFileValid(originFile)) {
                                            String reportId = "center_install" + id;
                                            PluginReporter.report(reportId, false, -993,
                                                    "no original file for patch", "id:" + id, null);
                                            LogUtil.w(TAG, "fail to install " + id + ", no original file for patch");
                                            return result;
                                        }

                                        // The patched package is written to a separate random
                                        // temporary file.
                                        finalFile = performPatch(originFile, outputFile);
                                        if (!isFileValid(finalFile)) {
                                            String reportId = "center_install" + id;
                                            PluginReporter.report(reportId, false, -992,
                                                    "patch failed", "id:" + id + ", url=" + url + ", md5=" + md5, null);
                                            LogUtil.w(TAG, "fail to install " + id + ",  patch failed");
                                            return result;
                                        }
                                    }

                                    result = false;
                                    if (live) {
                                        // A positive installer result counts as success.
                                        // installPending hands the file over for a later, deferred
                                        // install.
                                        result = mPluginInstaller.install(finalFile) > 0;
                                    } else {
                                        result = mPluginInstaller.installPending(id, finalFile) > 0;
                                    }

                                    if (result) {
                                        // Called after both live and pending success.
                                        mPluginManager.onPluginPended(id);
                                    }

                                    String msg = "install " + (result ? "succeed" : "failed");
                                    String reportId = "center_install" + id;
                                    PluginReporter.report(reportId, result, msg, "id:" + id, null);

                                    msg = result ?
                                            "succeed to " + (live ? "install " : "install pending ") + id + (patch ? " with patch" : " with full") :
                                            "fail to install " + id + (patch ? " with patch" : " with full") + " at last step";
                                    LogUtil.i(TAG, msg);
                                }
                            }
                            return result;
                        }
                    });
                    result = calledResult;
                }
            }
        } else {
            String reportId = "center_install" + pluginId;
            PluginReporter.report(reportId, false, -999,
                    "invalid parameter", "id:" + pluginId + ", url:" + downloadUrl + ", md5:" + targetMd5, null);
            LogUtil.i(TAG, "fail to install " + pluginId + ", for incorrect parameter: url=" + downloadUrl + ", md5=" + targetMd5);
        }

        return result;
    }

    /**
     * Returns null when either input is null, no temporary file can be obtained, or BspatchUtil
     * reports failure.
     */
    private File performPatch(File origin, File patch) {
        File result = null;

        if (origin != null && patch != null) {
            File tmpFile = getRandomTmpFile();
            if (tmpFile != null) {
                boolean bSuccess = BspatchUtil.patch(origin.getAbsolutePath(), patch.getAbsolutePath(), tmpFile.getAbsolutePath());
                if (bSuccess) {
                    result = tmpFile;
                }
            }
        }

        return result;
    }

    /**
     * Strictly greater, so an equal version is never reinstalled.
     */
    private boolean checkShouldUpdate(PluginInfo current, PluginItem target) {
        return target.version > current.version;
    }

    /**
     * With the current platform at 7: min 5 and max 0 is accepted; min 8 is rejected; max 6 is
     * rejected. Items with an empty id are also rejected.
     */
    private boolean checkQueriedPlugin(PluginItem result) {
        if (result != null && checkPluginId(result.id)) {
            int minFrameworkVersion = result.minPlatformVersion;
            int maxFrameworkVersion = result.maxPlatformVersion;
            int curPlatformVersion = getPlatformVersion();

            if ((minFrameworkVersion > 0 && minFrameworkVersion > curPlatformVersion)
                    || (maxFrameworkVersion > 0 && maxFrameworkVersion < curPlatformVersion)) {
                LogUtil.i(TAG, "queried plugin " + result.id + " require framework version: " +
                        "(min:" + minFrameworkVersion + ", max:" + maxFrameworkVersion +
                        "), but current is " + curPlatformVersion);
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Hashes the whole installed file on each call. Returns false if the path or the expected MD5
     * is empty, or if no hash can be computed.
     */
    private static boolean checkPatchBaseMd5(PluginInfo info, String bindMd5) {
        boolean result = false;
        if (info != null && !isEmpty(info.targetPath) && !isEmpty(bindMd5)) {
            File file = new File(info.targetPath);
            String realMd5 = SecurityUtils.encrypt(file);
            if (!isEmpty(realMd5) && realMd5.equalsIgnoreCase(bindMd5)) {
                result = true;
            }
        }

        return result;
    }

    private int getPlatformVersion() {
        return PluginPlatform.getPlatformVersion(mContext);
    }

    /**
     * Returns false for a null collection or object, or when the object is already present. The
     * check and the add happen under one lock on the collection, so two threads cannot both claim
     * the same id.
     */
    private static <T> boolean addUniqueSafely(Collection<T> collection, T obj) {
        boolean result = false;
        if (collection != null && obj != null) {
            synchronized (collection) {
                if (!collection.contains(obj)) {
                    result = collection.add(obj);
                }
            }
        }

        return result;
    }

    /**
     * The contains check and the removal happen under the same lock as addUniqueSafely.
     */
    private static <T> boolean removeSafely(Collection<T> collection, T obj) {
        boolean result = false;
        if (collection != null && obj != null) {
            synchronized (collection) {
                if (collection.contains(obj)) {
                    result = collection.remove(obj);
                }
            }
        }

        return result;
    }

    private static boolean smoothProgress(float prev, float cur) {
        return cur - prev >= PROGRESS_INTERVAL;
    }

    /**
     * A fresh UUID name from the temporary-file cache each call.
     */
    private File getRandomTmpFile() {
        String fileName = UUID.randomUUID().toString();
        return CacheManager.getTmpFileCacheService(mContext, true).getFile(fileName, true);
    }

    private static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    private static boolean checkPluginId(String id) {
        return !isEmpty(id);
    }

    private static boolean checkUrl(String url) {
        return url != null && NetworkUtils.isNetworkUrl(url);
    }

    private static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.exists();
    }

    /**
     * The first caller's context is used; contexts passed on later calls are ignored.
     */
    public static PluginCenter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginCenter.class) {
                if (sInstance == null) {
                    sInstance = new PluginCenter(context);
                }
            }
        }

        return sInstance;
    }
}
