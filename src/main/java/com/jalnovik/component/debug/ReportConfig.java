/*
 * Reads report sampling settings from QzoneConfig and builds names for mailed reports. Each
 * sample-rate getter reads an integer N from the ReportSetting group and returns the probability
 * 1/N, falling back to its default when N is zero or negative. MailReporter uses
 * generateReportTitle and generateTempZip to title the mail and pack the attached files.
 */
package com.jalnovik.component.debug;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.base.Global;
import com.tencent.component.utils.ArchiveUtils;
import com.tencent.component.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportConfig {
    public static float getAnrSmapleRate()
    {
        // For example, a configured 200 gives 0.005, while 0 or -5 falls back to 1000 and gives
        // 0.001.
        int rate = QzoneConfig.getInstance()
                .getConfig("ReportSetting", "AnrReportSampleRate", 1000);
        rate = (rate > 0 ? rate : 1000);
        return 1.0f/rate;
    }
    
    public static float getOomSmapleRate()
    {
        int rate = QzoneConfig.getInstance()
                .getConfig("ReportSetting", "OOMReportSampleRate", 1000);
        rate = (rate > 0 ? rate : 1000);
        return 1.0f/rate;
    }
    
    public static float getMemLeakSmapleRate()
    {
        int rate = QzoneConfig.getInstance()
                .getConfig("ReportSetting", "MemLeakReportSampleRate", 1000);
        rate = (rate > 0 ? rate : 1000);
        return 1.0f/rate;
    }
    
    public static float getBusinessLoopSmapleRate()
    {
        // Defaults to 10000, giving 0.0001, which is ten times rarer than the other rates.
        int rate = QzoneConfig.getInstance()
                .getConfig("ReportSetting", "BussinessLoopReportSampleRate", 10000);
        rate = (rate > 0 ? rate : 10000);
        return 1.0f/rate;
    }
    
    /**
     * The title is versionName-uin-time. The version part becomes "null" if the package lookup
     * fails. When the current uin is not positive, the last logged-in user's uin is used if there
     * is one.
     */
    public static String generateReportTitle() {
        String verName = null;
        PackageInfo info = null;
        try {
            info = Global.getApplicationContext2().getPackageManager()
                    .getPackageInfo(
                            Global.getApplicationContext2().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        long uin = LoginManager.getInstance().getUin();
        if(uin <= 0) {
            QzoneUser lastLoginUser = LoginManager.getInstance().getLastLoginUser();
            if(lastLoginUser != null) {
                uin = lastLoginUser.getUin();
            }
        }
        
        // hh is the 12-hour hour field and the pattern has no AM/PM marker; the time uses the
        // default locale and time zone.
        String format = "yyyyMM-dd-hh-mmss";
        SimpleDateFormat formater = new SimpleDateFormat(format);
        String currentTime = formater.format(new Date());
        
        StringBuilder builder = new StringBuilder();
        builder.append(info != null ? info.versionName : verName).append("-").append(uin)
                .append("-").append(currentTime);
        
        return builder.toString();
    }
    
    /**
     * Zips the files into the external cache "temp" directory as tag_millis.zip and returns null
     * when zipping fails. The caller owns the file and deletes it afterwards.
     */
    public static File generateTempZip(File[] files, String tag) {
        String path = StorageUtils.getExternalCacheDir(
                Global.getApplicationContext2(), "temp", false);
        File zipFile = new File(path, tag + "_" + System.currentTimeMillis()
                + ARCHIVE_SUFFIX);
        if (!ArchiveUtils.zip(files, zipFile)) {
            return null;
        }
        return zipFile;
    }
    
    private static final String ARCHIVE_SUFFIX = ".zip";
}
