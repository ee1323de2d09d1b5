/*
 * Keeps the splash units pushed from the server and the report entries gathered locally. On the
 * first getInstance it loads both from two SplashFileDB tables, and it writes both back after new
 * units arrive or a splash is shown. New units from onRecvSplashInfoList replace the in-memory
 * list and clear the reports, and both are saved. It then requests the picture, GIF or video of
 * any unit that has not expired and whose cached file is missing or fails its MD5 check.
 * getCurrentSplash picks one unit by time window and priority and caches it, capped by a per-day
 * show count kept in SharedPreferences under a date key. Bookkeeping after a shown splash runs on
 * a Handler looper, and its save runs on a fresh Thread.
 */
package com.tencent.splash.service;

import NS_MOBILE_AD_BANNER.FlashScreenUnit;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.splash.INetwork;
import com.tencent.splash.IThread;
import com.tencent.splash.common.SplashCache;
import com.tencent.splash.common.SplashDownloadManager;
import com.tencent.splash.common.SplashLog;
import com.tencent.splash.common.SplashNetEngine;
import com.tencent.splash.common.SplashUtils;
import com.tencent.splash.model.SplashItem;
import com.tencent.splash.model.SplashItemReportInfo;

import dalvik.system.Zygote;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

//管理两个主要数据|推送过来的开屏信息(splashList)和本地生成的打点信息(reportInfoList)。
public class SplashManager {
    /**
     * Holds the single instance. It is assigned only after init() has run, so a thread that
     * reads it outside the lock sees an instance whose lists are loaded.
     */
    public static volatile SplashManager instance = null;
    /**
     * Units as last loaded or received; fillSplashList clears and refills this same list object,
     * so it has to be non-null by then, which rests on the splash table returning a list in init.
     */
    private volatile List<SplashItem> splashList;
    /**
     * Shared by reference with SplashRequestParamsManager through getReportInfoList, which may
     * clear it after collecting.
     */
    private volatile ArrayList<SplashItemReportInfo> reportInfoList;
    private SplashFileDB<SplashItem> splashFileDb;
    private SplashFileDB<SplashItemReportInfo> reportFileDb;
    /**
     * Cached result of pickSplash; nothing here resets it, and onSplashShown snapshots it before
     * posting work.
     */
    private volatile SplashItem currentSplash;
    private SharedPreferences preferences;
    /**
     * The 10 here is replaced in init by the stored limit, or by the same default of 10 when none
     * is stored.
     */
    private int showCountLimitOneDay = 10;
    /**
     * Lets markInfoReceived write its preference only once per instance.
     */
    private boolean hasGetInfo = false;
    private IThread threadProvider = null;
    private Handler handler = null;
    private HandlerThread backgroundThread = null;
    /**
     * Only logs download results; no callback here changes the splash list or the current splash.
     */
    private final INetwork.IDownloaderListener downloadListener = new INetwork.IDownloaderListener() {
        {
            Zygote.class.getName();
        }

        @Override
        public void onDownloadCanceled(String srcUrl, int type) {
            SplashLog.info("SplashManager", "onDownloadCanceled url = " + srcUrl);
        }

        @Override
        public void onDownloadProgress(String srcUrl, long totalLen, float percent, int type) {
        }

        @Override
        public void onDownloadFailed(String url, int type) {
            SplashLog.info("SplashManager", "onDownloadFailed url = " + url);
        }

        @Override
        public void onDownloadSucceed(String url, int type) {
            SplashLog.info("SplashManager", "onDownloadSucceed url = " + url);
        }
    };

    private SplashManager() {
        Zygote.class.getName();
        this.preferences = SplashCache.getInstance().getSharedPreferences("Splash_Setting");
    }

    /**
     * init runs under the lock before the manager is published, so concurrent first callers build
     * one manager and read the tables once.
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            synchronized (SplashManager.class) {
                if (instance == null) {
                    SplashManager manager = new SplashManager();
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Read only by ensureHandler while no handler exists; getInstance has already run init, which
     * builds the handler, so a provider set here does not choose the handler's looper.
     */
    public void setThread(IThread fac) {
        this.threadProvider = fac;
    }

    /**
     * Snapshots the current splash now. Then, on the handler thread, it bumps today's count and
     * stores the unit's id only when success is true and a splash had been picked. The save of
     * both tables runs either way, on a new thread.
     */
    public void onSplashShown(final boolean success) {
        final SplashItem cur = this.currentSplash;
        postToBackground(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override // java.lang.Runnable
            public void run() {
                if (success && cur != null) {
                    SplashManager.this.updateShowCountToday();
                    SplashManager.this.saveCurrentInfo(cur.strFlashScreenInfo);
                }
                SplashManager.this.saveInBackground();
            }
        });
    }

    /**
     * True only when a splash is current, video play is allowed, the unit has a video URL and the
     * type-2 cached file for that URL exists; the file's MD5 is not checked here.
     */
    public boolean isVideoCached() {
        boolean cached = false;
        SplashItem spi = this.currentSplash;
        if (!(spi == null || !SplashUtils.isVideoPlayable() || spi == null || TextUtils.isEmpty(spi.strVideoUrl))) {
            File videoFile = SplashDownloadManager.getInstance().getFile(spi.strVideoUrl, 2);
            if (videoFile != null && videoFile.exists()) {
                cached = true;
            }
        }
        return cached;
    }

    /**
     * Takes the limit from the network engine, with 10 as fallback, and stores it under the key
     * loadShowCountLimit reads. It applies to this process at once and to later ones through init.
     * The first log line prints the old limit, the second the new one.
     */
    public void updateShowLimit() {
        SplashLog.debug("SplashManager", "updateSplashConfigToPreference : mShowCountLimitOneDay=" + this.showCountLimitOneDay);
        int default_show_limit = SplashNetEngine.getInstance().getShowCountLimit(10);
        this.showCountLimitOneDay = default_show_limit;
        SharedPreferences preferences2 = getPreferences();
        if (preferences2 != null) {
            preferences2.edit().putInt("splash_count_today_wns", this.showCountLimitOneDay).commit();
            SplashLog.debug("SplashManager", "updateSplashConfigToPreference : mShowCountLimitOneDay=" + this.showCountLimitOneDay);
        }
    }

    /**
     * A null pick is retried on each call, but a non-null one is kept, so later changes to the
     * list, the clock or today's count do not replace it.
     */
    public SplashItem getCurrentSplash() {
        if (this.currentSplash == null) {
            this.currentSplash = pickSplash();
        }
        return this.currentSplash;
    }

    /**
     * While today's shows are under the limit, the unit of highest priority whose time window
     * (seconds since the epoch) holds now.
     */
    private SplashItem pickSplash() {
        List<SplashItem> list = this.splashList;
        // With the limit at 10 and 10 shows already counted today, nothing is picked.
        if (list == null || getShowCountToday() >= this.showCountLimitOneDay) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        SplashItem picked = null;
        // Strict greater-than keeps the earlier unit on equal priority: with active units of
        // priority 3, 5 and 5, the first 5 wins. A unit whose end time is one second in the past
        // is skipped, and null entries are passed over.
        for (SplashItem item : list) {
            if (item != null && item.iTimeBegin <= now && now <= item.iTimeEnd
                    && (picked == null || item.iPriority > picked.iPriority)) {
                picked = item;
            }
        }
        return picked;
    }

    /**
     * Returns the live list, not a copy; a caller that clears it changes what saveToDatabase
     * writes next.
     */
    public ArrayList<SplashItemReportInfo> getReportInfoList() {
        return this.reportInfoList;
    }

    public void onRecvSplashInfoList(ArrayList<FlashScreenUnit> list) {
        // The received flag is set even when list is null, and a null list changes nothing else.
        markInfoReceived();
        if (list != null) {
            SplashLog.debug("QZoneSplashService", "QZoneSplashService onRecvSplashInfoList,count:" + list.size());
            fillSplashList(list);
            logSplashList(this.splashList, "setSplashList");
            // Reports are emptied whenever a new list arrives, and the empty list is saved
            // together with the new units.
            if (this.reportInfoList == null) {
                this.reportInfoList = new ArrayList<>();
            } else {
                this.reportInfoList.clear();
            }
            // Saves synchronously on the caller's thread, before any download is requested.
            getInstance().saveToDatabase();
            // An empty list also clears the download manager and skips the download loop.
            if (this.splashList == null || this.splashList.size() == 0) {
                SplashDownloadManager.getInstance().clear();
                return;
            }
            // Each path holds the cached file's absolute path, or is empty when getFile gave null,
            // and is handed to download as the target.
            String path2 = "";
            String path3 = "";
            for (SplashItem item : this.splashList) {
                File pictureFile = SplashDownloadManager.getInstance().getFile(item.strPicUrl, 0);
                if (pictureFile == null || !SplashUtils.isFileValid(item.strPicUrl, pictureFile, item.strPicMd5)) {
                    if (pictureFile != null) {
                        path2 = pictureFile.getAbsolutePath();
                    } else {
                        path2 = "";
                    }
                    // Expired units, whose end in seconds is before now, are not fetched; a unit
                    // ending exactly now still is.
                    if (item.iTimeEnd >= System.currentTimeMillis() / 1000) {
                        SplashDownloadManager.getInstance().download(item.strPicUrl, path2, this.downloadListener, 0);
                    }
                }
                File gifFile = SplashDownloadManager.getInstance().getFile(item.strGifPicUrl, 1);
                if (gifFile == null || !SplashUtils.isFileValid(item.strGifPicUrl, gifFile, item.strGifPicMD5)) {
                    if (gifFile != null) {
                        path3 = gifFile.getAbsolutePath();
                    } else {
                        path3 = "";
                    }
                    if (item.iTimeEnd >= System.currentTimeMillis() / 1000) {
                        SplashDownloadManager.getInstance().download(item.strGifPicUrl, path3, this.downloadListener, 0);
                    }
                }
                File videoFile = null;
                String path4 = "";
                // The video file is looked up only for a non-empty URL; otherwise videoFile stays
                // null.
                if (!TextUtils.isEmpty(item.strVideoUrl)) {
                    videoFile = SplashDownloadManager.getInstance().getFile(item.strVideoUrl, 2);
                    if (videoFile != null) {
                        SplashLog.info("SplashManager", "setSplashList path = " + videoFile.getAbsolutePath());
                    } else {
                        SplashLog.info("SplashManager", "setSplashList path videoFile null");
                    }
                }
                // Video download needs the allow check as well as a live unit and a missing or
                // invalid file; path4 stays empty when no cached file was found.
                if (SplashUtils.isVideoDownloadAllowed()) {
                    if (item.iTimeEnd >= System.currentTimeMillis() / 1000 && (videoFile == null || !SplashUtils.isFileValid(item.strVideoUrl, videoFile, item.strVideoMD5))) {
                        if (videoFile != null) {
                            path4 = videoFile.getAbsolutePath();
                        }
                        SplashDownloadManager.getInstance().download(item.strVideoUrl, path4, this.downloadListener, 2);
                        SplashLog.info("SplashManager", "video start download");
                    }
                }
            }
        }
    }

    /**
     * Uses a new Thread rather than the handler, so each call starts its own thread.
     */
    private void saveInBackground() {
        new Thread(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override // java.lang.Runnable
            public void run() {
                SplashManager.this.saveToDatabase();
            }
        }).start();
    }

    private void saveCurrentInfo(String strID) {
        SharedPreferences preferences2 = getPreferences();
        if (preferences2 != null) {
            preferences2.edit().putString("splash_cur_info", strID).commit();
        }
    }

    /**
     * Reads today's count, adds one and writes it back, so a stored 3 becomes 4 and a missing key
     * gives 1; called from the handler task in onSplashShown.
     */
    private void updateShowCountToday() {
        SharedPreferences preferences2 = getPreferences();
        int showCount = getShowCountToday() + 1;
        String key = "splash_count_today" + getTodayKey();
        SplashLog.debug("SplashManager", "updateShowCountToday showcount=" + showCount);
        if (preferences2 != null) {
            preferences2.edit().putInt(key, showCount).commit();
        }
    }

    /**
     * Loads both tables and the stored daily limit, then builds the handler and queues removal of
     * an old count key.
     */
    private void init() {
        this.splashList = loadSplashList();
        logSplashList(this.splashList, "init");
        if (this.splashList != null) {
            SplashLog.info("SplashManager", "init mSplashList size = " + this.splashList.size());
        }
        this.reportInfoList = loadReportList();
        this.showCountLimitOneDay = loadShowCountLimit();
        ensureHandler();
        clearOldCounts();
    }

    /**
     * Clears the existing list in place and adds one item per unit in order; a null unit becomes a
     * null entry through toSplashItem.
     */
    private void fillSplashList(ArrayList<FlashScreenUnit> list) {
        if (list == null) {
            this.splashList.clear();
            return;
        }
        this.splashList.clear();
        Iterator<FlashScreenUnit> it = list.iterator();
        while (it.hasNext()) {
            this.splashList.add(toSplashItem(it.next()));
        }
    }

    /**
     * Field-by-field copy; the MD5 field names differ in case between the two types, so strPicMD5
     * goes into strPicMd5.
     */
    private SplashItem toSplashItem(FlashScreenUnit unit) {
        if (unit == null) {
            return null;
        }
        SplashItem item = new SplashItem();
        item.strFlashScreenInfo = unit.strFlashScreenInfo;
        item.iShowCount = unit.iShowCount;
        item.iClickCount = unit.iClickCount;
        item.iTimeBegin = unit.iTimeBegin;
        item.iTimeEnd = unit.iTimeEnd;
        item.strPicUrl = unit.strPicUrl;
        item.strJmpUrl = unit.strJmpUrl;
        item.strTitle1 = unit.strTitle1;
        item.strTitle2 = unit.strTitle2;
        item.iTitleShowType = unit.iTitleShowType;
        item.iTitlePosition = unit.iTitlePosition;
        item.iPriority = unit.iPriority;
        item.iType = unit.iType;
        item.iCartoonType = unit.iCartoonType;
        item.strPicMd5 = unit.strPicMD5;
        item.iCartoonTime = unit.iCartoonTime;
        item.iFlashScreenTime = unit.iFlashScreenTime;
        item.strGifPicUrl = unit.strGifPicUrl;
        item.strGifPicMD5 = unit.strGifPicMD5;
        item.iNeedShare = unit.iNeedShare;
        item.strSharePicUrl = unit.strSharePicUrl;
        item.strSharePicMD5 = unit.strSharePicMD5;
        item.strVideoUrl = unit.strVideoUrl;
        item.strVideoMD5 = unit.strVideoMD5;
        item.iColorSys = unit.iColorSys;
        return item;
    }

    /**
     * Opens each table lazily by the same names the load methods use and writes the current list
     * objects.
     */
    private void saveToDatabase() {
        if (this.splashFileDb == null) {
            this.splashFileDb = SplashFileDB.getInstance("splash_table");
        }
        this.splashFileDb.saveItems(this.splashList);
        if (this.reportFileDb == null) {
            this.reportFileDb = SplashFileDB.getInstance("splash_report_table");
        }
        this.reportFileDb.saveItems(this.reportInfoList);
    }

    private void postToBackground(Runnable r) {
        ensureHandler();
        if (this.handler != null) {
            this.handler.post(r);
        }
    }

    /**
     * Builds the handler once. It uses the provider's looper when a provider is set, otherwise a
     * private HandlerThread created and started here.
     */
    private void ensureHandler() {
        if (this.handler == null) {
            // Own background thread is only needed when no thread provider is set
            if (this.threadProvider == null && this.backgroundThread == null) {
                this.backgroundThread = new HandlerThread("com_tencent_splash_background_thread");
                this.backgroundThread.start();
            }
            if (this.threadProvider != null) {
                this.handler = new Handler(this.threadProvider.getLooper(1));
            } else if (this.backgroundThread != null) {
                if (!this.backgroundThread.isAlive()) {
                    this.backgroundThread.start();
                }
                this.handler = new Handler(this.backgroundThread.getLooper());
            }
        }
    }

    /**
     * Returns 0 when the store is missing or nothing was recorded today; the key changes each day,
     * so the count starts over.
     */
    private int getShowCountToday() {
        SharedPreferences preferences2 = getPreferences();
        if (preferences2 != null) {
            String key = "splash_count_today" + getTodayKey();
            if (preferences2.contains(key)) {
                return preferences2.getInt(key, 0);
            }
        }
        return 0;
    }

    /**
     * Calendar fields 1, 2 and 5 are year, zero-based month and day of month, so the tenth day of
     * the first month of year Y gives "Y-0-10".
     */
    private String getTodayKey() {
        Calendar cal = Calendar.getInstance();
        return cal.get(1) + "-" + cal.get(2) + "-" + cal.get(5);
    }

    private void logSplashList(List<SplashItem> reports, String from) {
        if (reports != null) {
            SplashLog.info("SplashManager", "Start show SplashItem list from " + from + " size = " + reports.size());
            for (SplashItem item : reports) {
                SplashLog.info("SplashManager", item.strFlashScreenInfo + "---" + item.strPicUrl + "---" + item.iFlashScreenTime + "---" + item.iNeedShare + "---" + item.strGifPicUrl + "---" + item.strGifPicMD5 + "---share url = " + item.strSharePicUrl + "---end" + item.iTimeEnd + " --- begin " + item.iTimeBegin);
            }
        }
    }

    /**
     * Returns whatever the table gives, possibly null, which init checks before logging the size.
     */
    private List<SplashItem> loadSplashList() {
        if (this.splashFileDb == null) {
            this.splashFileDb = SplashFileDB.getInstance("splash_table");
        }
        return this.splashFileDb.getItems();
    }

    private ArrayList<SplashItemReportInfo> loadReportList() {
        if (this.reportFileDb == null) {
            this.reportFileDb = SplashFileDB.getInstance("splash_report_table");
        }
        // Wrapping in a new ArrayList gives a mutable ArrayList that can be cleared without
        // touching the table's own list.
        return new ArrayList<>(this.reportFileDb.getItems());
    }

    /**
     * Looked up by name on each call; the daily counts, the limit, the current id and the received
     * flag all live in this store.
     */
    private SharedPreferences getPreferences() {
        return SplashCache.getInstance().getSharedPreferences("splash_manager");
    }

    /**
     * Returns the stored limit when the key exists, else 10; the same default applies when the
     * store is missing.
     */
    private int loadShowCountLimit() {
        SharedPreferences preferences2 = getPreferences();
        SplashLog.info("SplashManager", "getSplashConfigFromPreference start");
        if (preferences2 != null) {
            if (preferences2.contains("splash_count_today_wns")) {
                SplashLog.info("SplashManager", "getSplashConfigFromPreference system" + preferences2.getInt("splash_count_today_wns", 10));
                return preferences2.getInt("splash_count_today_wns", 10);
            }
            SplashLog.info("SplashManager", "getSplashConfigFromPreference default");
        }
        return 10;
    }

    private void clearOldCounts() {
        // Removes only the count key of the day two days back, so keys of earlier days stay. Hour,
        // minute and second are zeroed, but they do not enter the key.
        postToBackground(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override // java.lang.Runnable
            public void run() {
                Calendar cal = Calendar.getInstance();
                // Field 6 is day of year, and subtracting crosses month and year ends: on the
                // first day of a month it gives the second-to-last day of the previous month.
                cal.add(6, -2);
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                int year = cal.get(1);
                int month = cal.get(2);
                int day = cal.get(5);
                SharedPreferences preferences = SplashManager.this.getPreferences();
                if (preferences != null) {
                    String key = "splash_count_today" + year + "-" + month + "-" + day;
                    preferences.edit().remove(key).commit();
                }
            }
        });
    }

    /**
     * Sets the flag and the preference only on the first call per instance; later calls do
     * nothing.
     */
    public void markInfoReceived() {
        if (!this.hasGetInfo) {
            this.hasGetInfo = true;
            SharedPreferences preferences2 = getPreferences();
            if (preferences2 != null) {
                preferences2.edit().putBoolean("splash_has_get_info", true).commit();
            }
        }
    }
}
