/*
 * Wires the disk cleanup system into the app. Image decodes are counted as reads and hits in the
 * "cleaner" preferences through one shared editor, and foreground and background events drive an
 * AppRuntimeObservable handed to CleanupMgr. Ten seconds after execute, a background task parses
 * the QzoneCleanup JSON config into monitor, normal and cache configs. It then starts CleanupMgr
 * with a reporter that sends folder sizes, image hit rates and cleanup results through MTAHelper.
 * If the config is empty or malformed, CleanupMgr.init has run but start never does.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.diskcleanup.AppRuntimeObservable;
import com.tencent.component.app.diskcleanup.CleanupConfig;
import com.tencent.component.app.diskcleanup.CleanupMgr;
import com.tencent.component.app.diskcleanup.CleanupStrategy;
import com.tencent.component.app.diskcleanup.FileType;
import com.tencent.component.app.diskcleanup.ICleanupReporter;
import com.tencent.component.app.diskcleanup.IImageDiskCache;
import com.tencent.component.app.diskcleanup.ILogger;
import com.tencent.component.app.diskcleanup.cleaner.SimpleCleanupStrategy;
import com.tencent.component.app.util.MTAHelper;
import com.tencent.component.media.image.IImageFileTracer;
import com.tencent.component.media.image.ImageManager;
import com.tencent.component.utils.MapUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitCleanup extends IStep {
    /**
     * Runs on the UI thread for "global" events 2 and 5, which execute registers; event 2 tells
     * the observable the app entered the foreground, and event 5 that it went to the background.
     */
    IObserver.main uiObserver = new IObserver.main() {
        {
            Zygote.class.getName();
        }

        @Override
        public void onEventUIThread(Event event) {
            switch (event.what) {
                case 2:
                    InitCleanup.this.appRuntimeObservable.onEnterForeground();
                    return;
                case 5:
                    InitCleanup.this.appRuntimeObservable.onEnterBackground();
                    // Going to the background also commits the shared image-counter editor
                    // synchronously.
                    InitCleanup.this.commitPreferences();
                    return;
                default:
                    return;
            }
        }
    };
    private AppRuntimeObservable appRuntimeObservable = new AppRuntimeObservable();
    /**
     * Reporter given both to the report strategy and to CleanupMgr.start; all three of its methods
     * send their data through MTAHelper.
     */
    private ICleanupReporter cleanupReporter = new ICleanupReporter() {
        {
            Zygote.class.getName();
        }

        @Override
        public void reportFileSize(Map<String, Long> map) {
            int configTopCount = QzoneConfig.getInstance().getConfig("QZoneSetting", "CleanupDiskSizeCount", 5);
            int index = 0;
            // report the largest folders first, at most configTopCount of them
            for (Map.Entry<String, Long> entry : MapUtils.sortByValueReverse(map).entrySet()) {
                Properties props = new Properties();
                props.put("folder", shortenDir(entry.getKey()));
                // Sizes are sent in whole megabytes, truncated: 5,767,168 bytes gives "5", and
                // anything under 1 MB gives "0".
                props.put("size", String.valueOf((entry.getValue().longValue() / 1024) / 1024));
                QZLog.e("Cleaner", "disk_size=" + props);
                MTAHelper.getInstance(Envi.context()).Report("disk_size", props);
                index++;
                // The limit is checked after the first report, so a configured count of 0 or less
                // still reports the largest folder; an empty map reports nothing.
                if (index >= configTopCount) {
                    return;
                }
            }
        }

        @Override
        public boolean reportImageHit(int allTimes, int hitTimes) {
            int reportHitLimit = QzoneConfig.getInstance().getConfig("QZoneSetting", "cleanupImgReportHitLimit", 500);
            // Nothing is reported for zero counts, for more hits than reads, or for a total at or
            // under the limit (default 500), so 500 reads never report but 501 can.
            if (allTimes == 0 || hitTimes == 0 || allTimes < hitTimes || allTimes <= reportHitLimit) {
                return false;
            }
            // The percentage is computed in integer math before the float cast, so 150 hits of 600
            // reads gives 25, and 2 of 3 gives 66, not 66.7.
            float hitRate = (float) ((hitTimes * 100) / allTimes);
            Properties properties = new Properties();
            properties.put("hit_rate", String.valueOf((int) hitRate));
            MTAHelper.getInstance(Envi.context()).Report("image_hit", properties);
            return true;
        }

        @Override
        public void reportCleanup(String dir, double timestamp, double size, int fileCount) {
            Properties properties = new Properties();
            properties.setProperty("dir", shortenDir(dir));
            // Timestamp and size are cast to int, dropping any fraction.
            properties.setProperty("time", String.valueOf((int) timestamp));
            properties.setProperty("count", String.valueOf(fileCount));
            properties.setProperty("size", String.valueOf((int) size));
            MTAHelper.getInstance(Envi.context()).Report("clean", properties);
        }

        // keeps only the last 32 characters, lower-cased
        private String shortenDir(String dir) {
            // Null, empty and paths of 32 characters or fewer come back unchanged and keep their
            // case; a 40-character path loses its first 8 characters.
            return (TextUtils.isEmpty(dir) || dir.length() <= 32) ? dir : dir.toLowerCase().substring(dir.length() - 32, dir.length());
        }
    };
    /**
     * Forwards every cleanup log call to QZLog with the same tag and message.
     */
    private ILogger logger = new ILogger() {
        {
            Zygote.class.getName();
        }

        @Override
        public void d(String tag, String msg) {
            QZLog.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            QZLog.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            QZLog.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable t) {
            QZLog.e(tag, msg, t);
        }
    };
    private CleanupStrategy noopStrategy = new CleanupStrategy() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean cleanup(FileType fileType) {
            return false;
        }
    };
    /**
     * Must stay declared after cleanupReporter: field initializers run in order, and an earlier
     * position would hand SimpleCleanupStrategy a null reporter.
     */
    private CleanupStrategy reportStrategy = new SimpleCleanupStrategy(this.cleanupReporter);

    private IImageDiskCache imageDiskCache = new IImageDiskCache() {
        {
            Zygote.class.getName();
        }

        @Override
        public void clearAllTimes() {
            // preferenceEditor is declared further down, but this body reads it only when called,
            // after construction has assigned it. The removes are committed synchronously together
            // with anything else pending on the shared editor.
            SharedPreferences.Editor editor = InitCleanup.this.preferenceEditor;
            editor.remove("image_read_hit_times");
            editor.remove("image_read_times");
            editor.commit();
        }

        // Reads come from the preferences, which the tracer applies after each decode.
        @Override
        public int getReadHitTimes() {
            return PreferenceManager.getGlobalPreference(Envi.context(), "cleaner").getInt("image_read_hit_times", 0);
        }

        @Override
        public int getReadTimes() {
            return PreferenceManager.getGlobalPreference(Envi.context(), "cleaner").getInt("image_read_times", 0);
        }
    };
    private IImageFileTracer imageFileTracer = new IImageFileTracer() {
        {
            Zygote.class.getName();
        }

        @Override
        public void onImageFileDecode(boolean hit) {
            SharedPreferences sharedPreferences = PreferenceManager.getGlobalPreference(Envi.context(), "cleaner");
            SharedPreferences.Editor editor = InitCleanup.this.preferenceEditor;
            // This is a read-modify-write: the stored count plus one, so 7 reads become 8. apply
            // updates the in-memory preferences at once, so the next decode reads the new value
            // before the disk write finishes.
            editor.putInt("image_read_times", sharedPreferences.getInt("image_read_times", 0) + 1);
            if (hit) {
                editor.putInt("image_read_hit_times", sharedPreferences.getInt("image_read_hit_times", 0) + 1);
            }
            editor.apply();
        }
    };
    /**
     * One editor is shared by the tracer and the cache. The tracer applies it after each decode,
     * and it is also committed when the app goes to the background or when counts are cleared.
     */
    private SharedPreferences.Editor preferenceEditor = PreferenceManager.getGlobalPreference(Envi.context(), "cleaner").edit();

    public InitCleanup() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        ImageManager.getInstance().setImageFileTracer(this.imageFileTracer);
        EventCenter.getInstance().addUIObserver(this.uiObserver, "global", 5, 2);
        CleanupMgr.init(Envi.context(), this.logger, this.appRuntimeObservable, this.imageDiskCache);
        // The tracer and observer are registered before CleanupMgr.init. Config parsing is
        // deferred by 10,000 ms to the background handler thread, the same thread later passed to
        // CleanupMgr.start.
        HandlerThreadFactory.getHandler("Qzone_BackGround_HandlerThread").postDelayed(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                String cfg = QzoneConfig.getInstance().getConfig("QZoneSetting", "QzoneCleanup");
                // An empty or missing config ends the task here, leaving CleanupMgr initialized
                // but never started.
                if (!TextUtils.isEmpty(cfg)) {
                    CleanupConfig monitorConfig = new CleanupConfig();
                    CleanupConfig normalConfig = new CleanupConfig();
                    CleanupConfig cacheConfig = new CleanupConfig();
                    try {
                        JSONArray array = new JSONArray(cfg);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String strName = object.getString("strName");
                            // An "all" entry sets the size limit and clean frequency on all three
                            // configs; the log prints them as MB and hours, so a frequency of
                            // 86,400,000 shows as 24 H.
                            if ("all".equals(strName)) {
                                long iMaxSize = object.getLong("iMaxSize");
                                long frequency = object.getLong("frequency");
                                normalConfig.setFileSizeMax(iMaxSize);
                                monitorConfig.setFileSizeMax(iMaxSize);
                                cacheConfig.setFileSizeMax(iMaxSize);
                                normalConfig.setCleanFreq(frequency);
                                monitorConfig.setCleanFreq(frequency);
                                cacheConfig.setCleanFreq(frequency);
                                QZLog.i("Cleaner", "all maxSize=" + ((iMaxSize / 1024) / 1024) + " MB, frequency=" + ((frequency / 3600) / 1000) + " H");
                            } else {
                                File file;
                                CleanupStrategy strategy = InitCleanup.this.reportStrategy;
                                try {
                                    // Entries are rooted at the parent of the external or internal
                                    // cache directory. If that lookup throws, for instance because
                                    // getExternalCacheDir returns null when external storage is
                                    // unavailable, the entry is logged and skipped.
                                    if (object.getBoolean("isExternal")) {
                                        file = CleanupMgr.getContext().getExternalCacheDir().getParentFile();
                                    } else {
                                        file = CleanupMgr.getContext().getCacheDir().getParentFile();
                                    }
                                } catch (Exception e) {
                                    QZLog.e("Cleaner", "", e);
                                    file = null;
                                }
                                if (file != null) {
                                    File newFile = new File(file, object.getString("strPath"));
                                    // Each field is read with a getter that throws JSONException
                                    // when the field is missing or mistyped, which aborts the
                                    // whole loop and skips CleanupMgr.start, not just this entry.
                                    FileType fileType = new FileType(strName, newFile.getAbsolutePath(), object.getInt("iMaxSize"), object.getInt("iMinSize"), object.getInt("iMaxNum"), object.getInt("iMinNum"), object.getBoolean("isExternal"), object.getString("strSuffix"), strategy);
                                    QZLog.i("Cleaner", fileType.getName() + "," + fileType.getDir() + "," + fileType.getFileCountMax() + "," + fileType.getFileCountTarget() + "," + ((fileType.getFileSizeMax() / 1024) / 1024) + " MB," + ((fileType.getFileSizeTarget() / 1024) / 1024) + " MB," + fileType.isExternal());
                                    try {
                                        // A "video" entry goes only to the cache config, as a
                                        // clone, and isMonitor entries go only to the monitor
                                        // config. All other entries go to the normal config plus a
                                        // clone in the cache config, so those two configs never
                                        // share one FileType object.
                                        if ("video".equals(strName)) {
                                            cacheConfig.addFileType((FileType) fileType.clone());
                                        } else if (object.getBoolean("isMonitor")) {
                                            monitorConfig.addFileType(fileType);
                                        } else {
                                            normalConfig.addFileType(fileType);
                                            cacheConfig.addFileType((FileType) fileType.clone());
                                        }
                                    } catch (CloneNotSupportedException e2) {
                                        // A failed clone in the last branch leaves the entry in
                                        // the normal config but not in the cache config.
                                        QZLog.e("Cleaner", "", e2);
                                    }
                                }
                            }
                        }
                        // Started only after every entry has parsed, on the same handler thread
                        // the task runs on.
                        CleanupMgr.start(monitorConfig, normalConfig, cacheConfig, InitCleanup.this.cleanupReporter, HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread"));
                    } catch (JSONException e3) {
                        QZLog.e("Cleaner", "", e3);
                    }
                }
            }
        }, 10000);
    }

    /**
     * Called for background event 5; commit writes synchronously on the UI thread where that event
     * is delivered.
     */
    private void commitPreferences() {
        this.preferenceEditor.commit();
    }
}
