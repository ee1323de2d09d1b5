/*
 * Tracks how long the signed-in account keeps the app in the foreground, and stores each session
 * as a start/end pair of epoch seconds. The public lifecycle methods only post numbered messages
 * to ReportHandler on a shared background looper, so foreground, background, login and logout
 * changes are applied one at a time in posting order. Each finished session is written to a
 * per-account SharedPreferences file under indexed "uptime"/"downtime" keys and appended to
 * pendingReports. reportOnlineInfo is invoked once the list reaches the configured
 * OnlineReportFrequency. OnlineReportTask reruns on the same looper every localSaveFrequency
 * milliseconds to checkpoint the open session.
 */
package com.jalnovik.app;

import NS_MOBILE_FEEDS.mobile_online_report_item;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserOnlineInfoRecord extends QzoneBaseDataService {
    /**
     * Lazily created singleton, set and read only inside getInstance.
     */
    private static UserOnlineInfoRecord instance = null;
    private final String logTag = "UserOnlineInfoRecord";
    private final String reportOnlineTimeAction = "reportOnlineTime";
    /**
     * These values match the message codes ReportHandler switches on, but callers send the literal
     * numbers instead.
     */
    private final int msgDeleteData = 2;
    private final int msgReportAgain = 3;
    private final int msgEnterForeground = 4;
    private final int msgEnterBackground = 5;
    private final int msgLoginIn = 6;
    private final int msgLoginOut = 7;
    private final int msgDeleteLoginOutUin = 8;
    /**
     * Report type passed as reportOnlineInfo's third argument: 1 for the current account's
     * sessions, 2 for a logged-out account's leftover sessions.
     */
    private final int reportTypeNormal = 1;
    private final int reportTypeLogout = 2;
    private final int maxLocalSaveFrequency = 10000;
    /**
     * Delay in milliseconds between OnlineReportTask runs; reloaded from config each time the app
     * enters the foreground with a nonzero uin.
     */
    private int localSaveFrequency = 10000;
    private boolean localSaveEnabled = true;
    /**
     * Makes restoreLocalData load saved items only once per login; logout resets it so the next
     * account's file is read.
     */
    private boolean localDataRestored = false;
    private final String spNamePrefix = "QZoneUserOnlineInfo";
    private final String logoutUinSpName = "logoutUinSp";
    private final int defaultReportFrequency = 1;
    private boolean loggedIn = false;
    private boolean inForeground = false;
    private Handler reportHandler;
    /**
     * Finished sessions awaiting report; filled by recordOnlineTime and restoreLocalData, and
     * emptied by clearLocalData and logout.
     */
    private CopyOnWriteArrayList<mobile_online_report_item> pendingReports = null;
    /**
     * Epoch seconds at which the open session began; 0 means no session is open, and both the
     * handler and the task test for that.
     */
    public long foregroundStartTime = 0;
    public long backgroundTime = 0;
    /**
     * Uin captured at login so logout saves under the account that signed in, rather than reading
     * LoginManager at logout time.
     */
    private long loginUin;
    /**
     * Next key index for saved pairs; it counts the items stored for the current account since the
     * last clear.
     */
    private int reportCount = 0;

    /**
     * The first periodic run is scheduled 10000 ms after construction, using the default
     * frequency, because config has not been loaded yet.
     */
    private UserOnlineInfoRecord() {
        this.pendingReports = new CopyOnWriteArrayList<>();
        this.reportHandler = new ReportHandler(HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread").getLooper());
        this.reportHandler.postDelayed(new OnlineReportTask(), localSaveFrequency);
    }

    /**
     * The class lock is taken inside an already class-synchronized method, so creation happens at
     * most once.
     */
    public static synchronized UserOnlineInfoRecord getInstance() {
        UserOnlineInfoRecord userOnlineInfoRecord;
        synchronized (UserOnlineInfoRecord.class) {
            if (instance == null) {
                instance = new UserOnlineInfoRecord();
            }
            userOnlineInfoRecord = instance;
        }
        return userOnlineInfoRecord;
    }

    /**
     * Epoch seconds; every stored start and end time uses this unit.
     */
    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * This method and the other on* methods only enqueue a message; the state change happens later
     * in handleMessage on the handler thread.
     */
    public void onEnterForeground() {
        QZLog.i("UserOnlineInfoRecord", " call UserOnline QzoneEnterForground() ");
        Message message = new Message();
        message.what = 4;
        this.reportHandler.sendMessage(message);
    }

    public void onEnterBackground() {
        QZLog.i("UserOnlineInfoRecord", " call UserOnline  QzoneEnterBackground()");
        Message message = new Message();
        message.what = 5;
        this.reportHandler.sendMessage(message);
    }

    public void onLoginOut() {
        QZLog.i("UserOnlineInfoRecord", " call UserOnline  QzoneLoginOut()");
        Message message = new Message();
        message.what = 7;
        this.reportHandler.sendMessage(message);
    }

    public void onLoginIn() {
        QZLog.i("UserOnlineInfoRecord", " call UserOnline  QzoneLoginIn()");
        Message message = new Message();
        message.what = 6;
        this.reportHandler.sendMessage(message);
    }

    /**
     * Writes on the caller's thread, with backgroundTime as start and now as end at index
     * reportCount; nothing is stored while backgroundTime is still 0.
     */
    public void saveOnCrash() {
        QZLog.i("UserOnlineInfoRecord", " call UserOnline onCrashHandlerStart save data ");
        saveOnlineTime(LoginManager.getInstance().getUin(), this.reportCount, this.backgroundTime, currentTimeSeconds());
    }

    private void reportOnlineInfo(long loginUin, CopyOnWriteArrayList<mobile_online_report_item> readyToReport, int reportType) {
        QZLog.i("UserOnlineInfoRecord", " doing WNS reportOnlineInfo ");
    }

    /**
     * Returns true when a running process with one of four fixed names has importance 100, which
     * is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; a list that is still null after the second
     * query gives false.
     */
    public boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfos == null) {
            runningAppProcessInfos = activityManager.getRunningAppProcesses();
        }
        if (runningAppProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo rapi : runningAppProcessInfos) {
                if (("com.tencent.qzweiduan40".equals(rapi.processName) || "com.tencent.qzweiduan40:browser".equals(rapi.processName) || "com.tencent.qzweiduan40:plugin".equals(rapi.processName) || "com.tencent.qzweiduan40:localphoto".equals(rapi.processName)) && rapi.importance == 100) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onTransFinished(Request request) {
    }

    /**
     * With isLogOut true, only the given uin's preference file is wiped and the in-memory list and
     * counter stay; otherwise both are reset as well.
     */
    private void clearLocalData(long uin, boolean isLogOut) {
        if (!isLogOut) {
            this.pendingReports.removeAll(this.pendingReports);
            this.reportCount = 0;
        }
        SharedPreferences.Editor edit = Qzone.getContext().getSharedPreferences("QZoneUserOnlineInfo" + uin, 0).edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Rebuilds items from indexes 0 to size-1; for example, a file holding 6 keys gives 3 items
     * from uptime0..2/downtime0..2, and a missing key reads as 0. reportCount advances per item so
     * new saves follow on.
     */
    private void restoreLocalData(long uin) {
        if (!this.localDataRestored) {
            SharedPreferences sp = Qzone.getContext().getSharedPreferences("QZoneUserOnlineInfo" + uin, 0);
            // each saved item is stored as an uptime/downtime pair
            int size = sp.getAll().size() / 2;
            for (int j = 0; j < size; j++) {
                this.pendingReports.add(new mobile_online_report_item(uin, sp.getLong("uptime" + j, 0), sp.getLong("downtime" + j, 0)));
                this.reportCount++;
            }
            // The threshold defaults to 1, so any restored item triggers a report.
            if (this.pendingReports.size() >= QzoneConfig.getInstance().getConfig("ReportSetting", "OnlineReportFrequency", 1)) {
                reportOnlineInfo(uin, this.pendingReports, 1);
            }
            // A logout uin saved by an earlier account is reported as type 2, unless it equals the
            // current uin or is 10000 or below, which includes the 0 read when none was saved.
            long logOutUin = Qzone.getContext().getSharedPreferences("QZoneUserOnlineInfologoutUinSp", 0).getLong("logOutUin", 0);
            if (!(logOutUin == uin || logOutUin <= 10000)) {
                reportLogoutUin(logOutUin);
            }
            this.localDataRestored = true;
        }
    }

    /**
     * Reads another account's file into a separate list, leaving pendingReports and reportCount
     * untouched.
     */
    private void reportLogoutUin(long logOutUin) {
        QZLog.i("UserOnlineInfoRecord", "doing the logOut Uin report\uff0clogOutUin = " + logOutUin);
        CopyOnWriteArrayList<mobile_online_report_item> needReportItem = new CopyOnWriteArrayList<>();
        SharedPreferences savedPrefs = Qzone.getContext().getSharedPreferences("QZoneUserOnlineInfo" + logOutUin, 0);
        int size = savedPrefs.getAll().size() / 2;
        for (int j = 0; j < size; j++) {
            needReportItem.add(new mobile_online_report_item(logOutUin, savedPrefs.getLong("uptime" + j, 0), savedPrefs.getLong("downtime" + j, 0)));
        }
        reportOnlineInfo(logOutUin, needReportItem, 2);
    }

    /**
     * Only one logout uin is kept; a later save overwrites it.
     */
    private void saveLogoutUin(long logOutUin) {
        if (logOutUin > 10000) {
            SharedPreferences.Editor editor = Qzone.getContext().getSharedPreferences("QZoneUserOnlineInfologoutUinSp", 0).edit();
            editor.putLong("logOutUin", logOutUin);
            editor.commit();
        }
    }

    /**
     * The session is saved under the current index before the counter advances, so each one gets
     * its own key pair: with reportCount 2 it lands in uptime2/downtime2 and the count becomes 3.
     */
    private void recordOnlineTime(long uin, long startTime, long endTime) {
        saveOnlineTime(uin, this.reportCount, startTime, endTime);
        this.pendingReports.add(new mobile_online_report_item(uin, startTime, endTime));
        if (this.pendingReports.size() >= QzoneConfig.getInstance().getConfig("ReportSetting", "OnlineReportFrequency", 1)) {
            reportOnlineInfo(uin, this.pendingReports, 1);
        }
        this.reportCount++;
    }

    private void loadLocalSaveFrequency() {
        this.localSaveFrequency = QzoneConfig.getInstance().getConfig("ReportSetting", "OnlineLocalSaveFrequency", 10000);
        // A frequency of 0 turns off periodic saving; the task period then falls back to 20000 ms
        // instead of posting with zero delay.
        if (this.localSaveFrequency == 0) {
            this.localSaveEnabled = false;
            this.localSaveFrequency = 20000;
        } else {
            this.localSaveEnabled = true;
        }
    }

    /**
     * Synchronized because saveOnCrash calls it from outside the handler thread. Writing an index
     * again overwrites it, which is how checkpoints of the open session are updated in place. Zero
     * times or a uin of 10000 or less are skipped.
     */
    private synchronized void saveOnlineTime(long uin, int itemIndex, long startTime, long endTime) {
        if (!(startTime == 0 || endTime == 0 || uin <= 10000)) {
            SharedPreferences.Editor ed = Qzone.getContext().getSharedPreferences("QZoneUserOnlineInfo" + uin, 0).edit();
            ed.putLong("uptime" + itemIndex, startTime);
            ed.putLong("downtime" + itemIndex, endTime);
            ed.commit();
        }
    }

    /**
     * Below API 14, or when UserOnlineTimeReportMethod is not 1, QZoneApplication.status decides;
     * otherwise QzoneAppStatusManager.isAppBackground does. The result is true when the chosen
     * source says not background.
     */
    private boolean shouldRecordOnline() {
        return (Build.VERSION.SDK_INT < 14 || QzoneConfig.getInstance().getConfigLong("QZoneSetting", "UserOnlineTimeReportMethod", 1) != 1) ? !QZoneApplication.status.isBackground() : !QzoneAppStatusManager.isAppBackground;
    }

    // Periodically records the online time and re-schedules itself
    private class OnlineReportTask implements Runnable {
        private OnlineReportTask() {
        }

        @Override
        public void run() {
            // The task acts only while a foreground session is open.
            if (inForeground && foregroundStartTime != 0) {
                // When the status flag says foreground but the process list disagrees, the session
                // is closed here, ending now.
                if (shouldRecordOnline() && !isAppForeground(Qzone.getContext())) {
                    recordOnlineTime(LoginManager.getInstance().getUin(), foregroundStartTime, currentTimeSeconds());
                    foregroundStartTime = 0;
                }
                // Checkpoints the open session with end set to now; right after a close above, the
                // start is 0, so saveOnlineTime writes nothing.
                if (localSaveEnabled) {
                    saveOnlineTime(LoginManager.getInstance().getUin(), reportCount, foregroundStartTime, currentTimeSeconds());
                } else {
                    // With saving disabled, the period stays at 20000 ms.
                    localSaveFrequency = 20000;
                }
            }
            // The task always reschedules itself, so it keeps running for the life of the looper.
            reportHandler.postDelayed(this, localSaveFrequency);
        }
    }

    private class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // After the reset, reportCount is 0, so a foreground session gets a fresh
                // placeholder pair at index 0.
                case 2:
                    QZLog.i("UserOnlineInfoRecord", "reportHandler deleteData");
                    clearLocalData(LoginManager.getInstance().getUin(), false);
                    if (inForeground) {
                        saveOnlineTime(LoginManager.getInstance().getUin(), reportCount, foregroundStartTime, foregroundStartTime + 1);
                    }
                    break;
                case 3:
                    QZLog.i("UserOnlineInfoRecord", "reportHandler ReportInfo again");
                    reportOnlineInfo(LoginManager.getInstance().getUin(), pendingReports, 1);
                    break;
                case 4:
                    QZLog.i("UserOnlineInfoRecord", "QzoneEnterForground");
                    inForeground = true;
                    // With uin 0, only inForeground is set and no session is started.
                    if (LoginManager.getInstance().getUin() != 0) {
                        loadLocalSaveFrequency();
                        foregroundStartTime = currentTimeSeconds();
                        restoreLocalData(LoginManager.getInstance().getUin());
                        // The end is start+1 so both values are nonzero and the pair is stored;
                        // OnlineReportTask later overwrites the end with the current time.
                        saveOnlineTime(LoginManager.getInstance().getUin(), reportCount, foregroundStartTime, foregroundStartTime + 1);
                    }
                    break;
                case 5:
                    // Closes the open session, if any, as a finished item ending at
                    // backgroundTime.
                    inForeground = false;
                    if (foregroundStartTime != 0) {
                        QZLog.i("UserOnlineInfoRecord", "QzoneEnterBackground");
                        backgroundTime = currentTimeSeconds();
                        recordOnlineTime(LoginManager.getInstance().getUin(), foregroundStartTime, backgroundTime);
                        foregroundStartTime = 0;
                    }
                    break;
                case 6:
                    loginUin = LoginManager.getInstance().getUin();
                    QZLog.i("UserOnlineInfoRecord", "QzoneLoginIn,LoginUin = " + loginUin);
                    // The session start is set even in the background, but a checkpoint is written
                    // only when in the foreground.
                    foregroundStartTime = currentTimeSeconds();
                    restoreLocalData(LoginManager.getInstance().getUin());
                    if (inForeground) {
                        saveOnlineTime(LoginManager.getInstance().getUin(), reportCount, foregroundStartTime, foregroundStartTime + 1);
                    }
                    break;
                case 7:
                    // Only when a session is open: it is saved under loginUin, and the in-memory
                    // list is dropped without being reported. Its file stays on disk and the uin
                    // is recorded so the next account's restoreLocalData reports it as type 2.
                    // With no open session nothing happens, not even saving the logout uin.
                    if (foregroundStartTime != 0) {
                        QZLog.i("UserOnlineInfoRecord", "QzoneLoginOut");
                        backgroundTime = currentTimeSeconds();
                        saveOnlineTime(loginUin, reportCount, foregroundStartTime, backgroundTime);
                        pendingReports.removeAll(pendingReports);
                        localDataRestored = false;
                        reportCount = 0;
                        foregroundStartTime = 0;
                        saveLogoutUin(loginUin);
                    }
                    break;
                case 8:
                    // Removes the logout marker and then the logged-out account's session file.
                    SharedPreferences sp = Qzone.getContext().getSharedPreferences("QZoneUserOnlineInfologoutUinSp", 0);
                    long logOutUin = sp.getLong("logOutUin", 0);
                    if (logOutUin > 10000) {
                        QZLog.i("UserOnlineInfoRecord", "reportHandler deleteLoginOutUin Data,logOutUin = " + logOutUin);
                        sp.edit().clear().commit();
                        clearLocalData(logOutUin, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
