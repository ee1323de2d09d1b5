/*
 * Runs a disk cleanup state machine on the given thread's looper, or the main looper, moving
 * between an idle initial state, a foreground state that watches the configured directories, a
 * background state that sweeps them on a schedule, a reporting state and a UI state. Callers drive
 * it with the MSG_* codes: entering the background from the idle or foreground state starts a
 * sweep when the last one is older than the configured frequency. A sweep that leaves the total
 * under the configured cap moves on to reporting. Reporting runs on its own thread at most once
 * per 24 hours and sends MSG_TRANSITION_TO to return to the initial state. The last clean and
 * report times are committed to a shared preference file, so both schedules carry over to later
 * runs.
 */
package com.tencent.component.app.diskcleanup.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.base.util.Maps;
import com.tencent.component.app.diskcleanup.CleanupConfig;
import com.tencent.component.app.diskcleanup.FileType;
import com.tencent.component.app.diskcleanup.ICleanupReporter;
import com.tencent.component.app.diskcleanup.IImageDiskCache;
import com.tencent.component.app.diskcleanup.Logger;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.ThreadUtils;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.component.utils.statemachine.StateMachine;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cleaner extends StateMachine
{
    /**
     * Builds the machine and calls start before returning, so callers can send messages at once.
     * With a null thread, every state callback runs on the main looper, including the background
     * sweep, which runs synchronously.
     */
    public static Cleaner makeCleaner(CleanupConfig foregroundCfg, CleanupConfig bkCfg, CleanupConfig uiCfg, ICleanupReporter reporter, Context ctx, IImageDiskCache imageDiskCache, HandlerThread thread)
    {
        Cleaner c = new Cleaner("Cleaner", thread == null ? Looper.getMainLooper() : thread.getLooper(), foregroundCfg, bkCfg, uiCfg, reporter, ctx, imageDiskCache);
        c.start();
        return c;
    }

    protected Cleaner(String name, Looper looper, CleanupConfig foregroundCfg, CleanupConfig bkCfg, CleanupConfig uiCfg, ICleanupReporter reporter, Context ctx, IImageDiskCache imageDiskCache)
    {
        super(name, looper);
        init(foregroundCfg, bkCfg, uiCfg, reporter, ctx, imageDiskCache);
    }

    private void init(CleanupConfig foregroundCfg, CleanupConfig bkCfg, CleanupConfig uiCfg, ICleanupReporter reporter, Context ctx, IImageDiskCache imageDiskCache)
    {
        this.ctx = ctx;
        this.imageDiskCache = imageDiskCache;
        // pref must be assigned before the states below are constructed, because the
        // BackgroundCleaner and ReportState constructors read their saved times from it.
        this.pref = PreferenceManager.getGlobalPreference(ctx, CLEANER_PREF_NAME);

        this.foregroundCleaner = new ForegroundCleaner(foregroundCfg);
        this.backgroundCleaner = new BackgroundCleaner(bkCfg);
        this.uiCleaner = new UICleaner(uiCfg);
        this.initialState = new InitialState();
        this.reportState = new ReportState();
        this.reporter = reporter;

        addState(foregroundCleaner);
        addState(backgroundCleaner);
        addState(uiCleaner);
        addState(initialState);
        addState(reportState);

        // The machine waits in InitialState until a foreground or background message moves it on.
        setInitialState(initialState);
    }

    public void stop()
    {
        super/* StateMachine */.quit();
    }

    /**
     * Used by both the background sweep and the foreground observer handler; neither one looks at
     * the returned flag.
     */
    private boolean cleanFile(FileType fileType)
    {
        return fileType.cleanup();
    }

    private long getFileSize(FileType fileType)
    {
        // Only files matching the type's suffix under its directory are measured; callers store
        // the result on the FileType.
        long fileSize = FileUtils.sizeOf(new File(fileType.getDir()), fileType.getSuffix());

        return fileSize; 
    }

    private int getFileCount(FileType fileType)
    {
        int fileCount = FileUtils.countOf(new File(fileType.getDir()), fileType.getSuffix());

        return fileCount;
    }

    @Override
    protected void unhandledMessage(Message msg)
    {
        // Messages that the current state leaves unhandled arrive here, so MSG_SHOW_UI opens the
        // cleaner UI from any such state without each state handling it.
        switch(msg.what)
        {
        case MSG_SHOW_UI:
            transitionTo(uiCleaner);
            break;
        default:
            super.unhandledMessage(msg);
        }
    }

    /**
     * Active while CleanerActivity is shown, until MSG_UI_CLEANER_OVER sends the machine back to
     * the initial state.
     */
    class UICleaner extends BaseCleanerState
    {
        public UICleaner(CleanupConfig cfg)
        {
            super(cfg);
        }

        public void enter()
        {
            super/* BaseCleanerState */.enter();

            Intent i = new Intent();
            // Android requires NEW_TASK when an activity is started from a Context that is not an
            // Activity, such as an application context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(ctx, CleanerActivity.class);
            // CleanerActivity reads the config back from the extras under the same CFG_KEY.
            i.putExtra(CleanerActivity.CFG_KEY, config);
            ctx.startActivity(i);
        }

        public boolean processMessage(Message msg)
        {
            boolean ret = true;

            switch(msg.what)
            {
            case MSG_UI_CLEANER_OVER:
                transitionTo(Cleaner.this.initialState);
                break;
            // Consumed with ret still true, so a repeated show request while the UI is up does not
            // reach unhandledMessage and transition into this state again.
            case MSG_SHOW_UI:
                break;
            default:
                ret = super/* BaseCleanerState */.processMessage(msg);
            }

            return ret;
        }
    }

    /**
     * Uploads directory sizes and image cache hit counts; it is entered only from a background
     * sweep that ended under the size cap.
     */
    class ReportState extends BaseCleanerState
    {
        private static final String REPORT_TIME = "report_time";
        /**
         * 1000 × 60 × 60 × 24 = 86,400,000 ms, which is 24 hours.
         */
        private long REPORT_INTERVAL = 1000 * 60 * 60 * 24;
        private long lastReportTime = 0L; // zero表示第一次上报
        private Thread reportThread = null;

        ReportState()
        {
            // Time saved by an earlier report; 0 when nothing was stored, so the first entry
            // reports at once.
            this.lastReportTime = pref.getLong(REPORT_TIME, 0L);
        }

        public void enter()
        {
            super/* BaseCleanerState */.enter();

            long currentTime = System.currentTimeMillis();
            // Example: a report 10 hours ago leaves a gap of 36,000,000 ms, under the interval, so
            // the state returns to idle without reporting.
            if (lastReportTime != 0L && (currentTime - lastReportTime) < REPORT_INTERVAL)
            {
                Logger.i(TAG, "report interval less than " + REPORT_INTERVAL);
                transitionTo(Cleaner.this.initialState);
            }
            else
            {
                // 记录上报时间
                lastReportTime = currentTime;
                pref.edit().putLong(REPORT_TIME, System.currentTimeMillis()).commit();
                // Interrupts any report thread still running from an earlier entry before a new
                // one is started.
                stopReportThread();
                reportThread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Walks the app's internal data directory (the parent of getFilesDir)
                            // and then the parent of the external cache directory, merging the
                            // per-directory size maps.
                            File baseFile = ctx.getFilesDir().getParentFile();
                            Map<String, Long> sizeInfo = getDirSize(baseFile.getPath());
                            baseFile = ctx.getExternalCacheDir().getParentFile();
                            sizeInfo.putAll(getDirSize(baseFile.getPath()));
                            // Last interrupt check before anything is sent, so an interrupted walk
                            // reports nothing.
                            if (Thread.currentThread().isInterrupted())
                            { // 终止上报线程
                                throw new InterruptedException("thread interrupted");
                            }
                            reporter.reportFileSize(sizeInfo);

                            if (imageDiskCache != null)
                            {
                                Logger.i(TAG, "image read times=" + imageDiskCache.getReadTimes() + ",hit times=" + imageDiskCache.getReadHitTimes());
                                // The counters are cleared only when the reporter accepts them, so
                                // after a failed upload they are kept and go out with the next
                                // report.
                                boolean isOK = reporter.reportImageHit(imageDiskCache.getReadTimes(), imageDiskCache.getReadHitTimes());
                                if (isOK)
                                {
                                    imageDiskCache.clearAllTimes();
                                }
                            }
                            else
                            {
                                Logger.w(TAG, "please set an " + IImageDiskCache.class.getSimpleName());
                            }

                            // Sent as a message instead of calling transitionTo from this thread,
                            // so the transition happens in processMessage on the machine's looper.
                            sendMessage(MSG_TRANSITION_TO, initialState);
                        }
                        catch( Exception e)
                        {
                            // Any exception, including the InterruptedException above, ends the
                            // thread after logging and sends no transition message, so the machine
                            // stays in this state until another message moves it.
                            Logger.e(TAG, "", e);
                        }

                    }
                }, "cleaner-report-thread");
                reportThread.start();
            }
        }

        public void exit()
        {
            super/* BaseCleanerState */.exit();
            // Leaving the state interrupts an unfinished report.
            stopReportThread();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean ret = false;
            switch(message.what)
            {
            case MSG_ENTER_FOREGROUND:
                stopReportThread(); // 终止上报线程
                transitionTo(foregroundCleaner);
                ret = true;
                break;
            case MSG_TRANSITION_TO:
                // obj must hold a BaseCleanerState; the report thread sends initialState here.
                transitionTo((BaseCleanerState)message.obj);
            default:
                ret = super/* BaseCleanerState */.processMessage(message);
            }
            return ret;
        }

        private void stopReportThread()
        {
            // interrupt only sets a flag. The thread stops at its next check, at the top of
            // getDirSize or before reporting, and not in the middle of a size call.
            if (reportThread != null && reportThread.isAlive())
            {
                try
                {
                    reportThread.interrupt();
                }
                catch( Exception e)
                {
                    Logger.e(TAG, "", e);
                }
            }
        }

        /**
         * Returns one entry per directory in the tree, mapping its path to the total size of the
         * plain files directly inside it, while each subdirectory gets an entry of its own.
         * Example: a holding a file of size 10 and subdirectory a/b holding a file of size 5 gives
         * {a=10, a/b=5}.
         */
        private Map<String, Long> getDirSize(String dirPath) throws InterruptedException
        {
            // Checked for every directory visited, so an interrupt cuts the walk short at the next
            // directory it enters.
            if (Thread.currentThread().isInterrupted())
            { // 终止上报线程
                throw new InterruptedException("thread interrupted");
            }

            Map<String, Long> fileSize = new HashMap<String, Long>();
            long size = 0L;
            File dir = new File(dirPath);
            if (dir.isDirectory())
            {
                File[] filelist = dir.listFiles();
                if (filelist != null)
                {
                    for( File f : filelist)
                    {
                        if (f.isDirectory())
                        {
                            fileSize.putAll(getDirSize(f.getPath()));
                        }
                        else
                        {
                            size += FileUtils.sizeOf(f);
                        }
                    }
                }

                fileSize.put(dirPath, size);
            }
            else
            {
                // A path that is not a directory, or does not exist, gives an empty, unmodifiable
                // map.
                fileSize = Collections.<String, Long> emptyMap();
            }

            return fileSize;
        }
    }

    /**
     * Sweeps all configured file types when entered, at most once per config.getCleanFreq()
     * milliseconds, synchronously on the machine's looper.
     */
    class BackgroundCleaner extends BaseCleanerState
    {
        private static final String CLEAN_TIME = "clean_time";

        private long lastCleanTime = 0L; // zero表示第一次清理，所以要立即执行

        public BackgroundCleaner(CleanupConfig cfg)
        {
            super(cfg);
            this.lastCleanTime = pref.getLong(CLEAN_TIME, 0L);
        }

        public void enter()
        {
            super/* BaseCleanerState */.enter();
            long currentTime = System.currentTimeMillis();
            // Example: with cleanFreq 3,600,000 and a last clean 1,800,000 ms ago, the sweep is
            // skipped and the state stays entered until MSG_ENTER_FOREGROUND arrives.
            if (lastCleanTime != 0L && (currentTime - lastCleanTime) <= config.getCleanFreq())
            {
                Logger.i(TAG, "clean interval less than " + config.getCleanFreq());
            }
            else
            {
                lastCleanTime = currentTime; // 记录清理时间
                pref.edit().putLong(CLEAN_TIME, System.currentTimeMillis()).commit();
                doClean();
                Logger.d(TAG, "[qzgame_open_speed] doClean 耗时：" + (System.currentTimeMillis() - lastCleanTime) + ", 是否主线程:" + ThreadUtils.isMainThread());
            }
        }

        public void exit()
        {
            super/* BaseCleanerState */.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean ret = false;
            switch(message.what)
            {
            case MSG_ENTER_FOREGROUND:
                transitionTo(foregroundCleaner);
                ret = true;
                break;
            default:
                ret = super/* BaseCleanerState */.processMessage(message);
            }
            return ret;
        }

        public String getName()
        {
            return super/* BaseCleanerState */.getName();
        }

        /**
         * Measures each type's suffix-matched size and count, cleans a type when either one
         * reaches its max, then sums the per-type sizes to decide whether to report.
         */
        private void doClean()
        {
            long totalFileSize = 0L;

            List<FileType> fileTypes = config.getFiles();

            for( FileType fileType : fileTypes)
            {
                String dir = fileType.getDir();
                long fileSize = getFileSize(fileType);
                // The measured size and count are cached on the FileType before cleaning, because
                // the cleanup and the foreground handler compare against these cached values.
                fileType.setFileSize(fileSize);

                int fileCount = getFileCount(fileType);
                fileType.setFileCount(fileCount);

                // Either limit alone is enough: for example, fileSizeMax 50 with a measured size
                // of 60 triggers a clean even when the count is under fileCountMax.
                if (fileSize >= fileType.getFileSizeMax() || fileCount >= fileType.getFileCountMax())
                {
                    // 超过限值，开始按修改时间清理
                    Logger.i(TAG, "cleaning " + fileType);
                    cleanFile(fileType);
                }

                // Read back from the FileType after cleaning, so any size the cleanup wrote back
                // is what counts toward the total.
                totalFileSize += fileType.getFileSize();
            }

            // 判断上报时机
            if (totalFileSize < config.getFileSizeMax())
            {
                // Otherwise the machine stays in this state and no report is made.
                Cleaner.this.transitionTo(reportState);
            }
        }
    }

    /**
     * Watches each configured directory with a FileObserver while the app is in the foreground,
     * and cleans a type as soon as new entries push it over a limit.
     */
    class ForegroundCleaner extends BaseCleanerState
    {
        private Map<FileObserver, FileType> observers;
        private FileObserverHandler handler;
        /**
         * The handler acts only on MOVED_TO, CREATE, DELETE_SELF and MOVE_SELF; DELETE and
         * MOVED_FROM are subscribed but ignored.
         */
        int fileMask = FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE |
                FileObserver.DELETE_SELF | FileObserver.MOVE_SELF;

        protected ForegroundCleaner(CleanupConfig cfg)
        {
            super(cfg);
        }

        public void enter()
        {
            super/* BaseCleanerState */.enter();
            // Created on the first entry. Handler's no-argument constructor binds it to the looper
            // of the thread calling enter, which is the machine's looper, so observer events are
            // handled in turn with the machine's own messages.
            if (handler == null)
            {
                handler = new FileObserverHandler();
            }

            // Observers are built once and reused on later entries. They are rebuilt only when
            // none exist yet, or when every one was removed after its directory was deleted or
            // moved.
            if ((observers == null || observers.isEmpty()) && config.getFiles().size() > 0)
            {
                observers = Maps.newHashMap();
                List<FileType> fileTypes = config.getFiles();
                for( FileType fileType : fileTypes)
                {
                    // Seeds each type's count before watching starts, because the handler adds to
                    // it.
                    int fileCount = getFileCount(fileType);
                    fileType.setFileCount(fileCount);
                    FileObserver observer = new ForegroundFileObserver(fileType.getDir(), fileMask);
                    observers.put(observer, fileType);
                    observer.startWatching();
                }
            }
        }

        public void exit()
        {
            super/* BaseCleanerState */.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean ret = false;
            switch(message.what)
            {
            case MSG_ENTER_BACKGROUND:
                transitionTo(backgroundCleaner);
                ret = true;
                break;
            default:
                ret = super/* BaseCleanerState */.processMessage(message);
            }
            return ret;
        }

        public String getName()
        {
            return super/* BaseCleanerState */.getName();
        }

        private class FileObserverHandler extends Handler
        {
            @Override
            public void handleMessage(Message msg)
            {
                int event = msg.what;
                // obj is the observer that produced the event; it is the key into observers.
                ForegroundFileObserver first = (ForegroundFileObserver)msg.obj;
                switch(event)
                {
                case FileObserver.MOVED_TO:
                case FileObserver.CREATE:
                    FileType fileType = observers.get(first);
                    if (fileType != null)
                    {
                        fileType.setFileCount(fileType.getFileCount() + getFileCount(fileType));
                        // The size tested here is the value cached by the last sweep or cleanup
                        // and is not re-measured. When a limit is passed, the count is replaced by
                        // a fresh full count and tested again, so cleanFile runs only if the
                        // recounted figures still reach a max.
                        if (fileType.getFileSize() >= fileType.getFileSizeMax() || fileType.getFileCount() >= fileType.getFileCountMax())
                        {
                            fileType.setFileCount(getFileCount(fileType)); // 全部统计
                            if (fileType.getFileSize() >= fileType.getFileSizeMax() || fileType.getFileCount() >= fileType.getFileCountMax())
                            {
                                Logger.i(TAG, getName() + " cleaning " + fileType);
                                cleanFile(fileType);
                            }
                        }
                    }
                    break;
                case FileObserver.DELETE_SELF:
                case FileObserver.MOVE_SELF:
                    // The watched directory itself was deleted or moved; its observer is stopped
                    // and dropped, and the type stays unwatched until the observers are rebuilt.
                    Logger.i(TAG, "stopping observer " + first.parent);
                    first.stopWatching();
                    observers.remove(first);
                    break;
                }
            }
        }

        class ForegroundFileObserver extends FileObserver
        {
            private String parent = null;

            public ForegroundFileObserver(String parent, int mask)
            {
                super(parent, mask);
                this.parent = parent;
            }

            /**
             * FileObserver calls this on its own thread. It only forwards the event code and this
             * observer to the handler, and path is not used.
             */
            public void onEvent(int event, String path)
            {
                handler.obtainMessage(event, this).sendToTarget();
            }
        }
    }

    /**
     * Idle state: it moves to the background or foreground state on the matching message and, for
     * every message, returns what the base processMessage returns.
     */
    class InitialState extends BaseCleanerState
    {
        public InitialState()
        {
            super();
        }

        public InitialState(CleanupConfig cfg)
        {
            super(cfg);
        }

        @Override
        public boolean processMessage(Message message)
        {
            switch(message.what)
            {
            case MSG_ENTER_BACKGROUND:
                transitionTo(backgroundCleaner);
                break;
            case MSG_ENTER_FOREGROUND:
                transitionTo(foregroundCleaner);
                break;
            }
            return super.processMessage(message);
        }
    }

    /**
     * Message codes for sendMessage; MSG_TRANSITION_TO carries the target BaseCleanerState in obj.
     */
    public static final int MSG_ENTER_FOREGROUND = 0x01;
    public static final int MSG_ENTER_BACKGROUND = 0x02;
    public static final int MSG_TRANSITION_TO = 0x03;
    public static final int MSG_SHOW_UI = 0x04;
    public static final int MSG_UI_CLEANER_OVER = 0x05;

    private static final String TAG = "Cleaner";
    /**
     * Preference file that holds clean_time and report_time.
     */
    private static final String CLEANER_PREF_NAME = "cleaner";
    private InitialState initialState;
    private ForegroundCleaner foregroundCleaner;
    private BackgroundCleaner backgroundCleaner;
    private UICleaner uiCleaner;
    private ReportState reportState;
    private ICleanupReporter reporter;
    private Context ctx;
    private IImageDiskCache imageDiskCache;

    private SharedPreferences pref;
}
