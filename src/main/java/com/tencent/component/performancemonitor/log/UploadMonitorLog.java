package com.tencent.component.performancemonitor.log;

import com.tencent.component.performancemonitor.MonitorManager;
import com.tencent.component.performancemonitor.PerformanceMonitorEnv;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;

/** Zips the looper logs and uploads them through MonitorManager. */
public class UploadMonitorLog {
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd_HH_mm_ss");

    /** Uploads when this device takes part in monitoring. */
    public static void uploadMonitorLogFile() {
        if (PerformanceMonitorEnv.g().isNeedMonitor()) {
            forceZipLogAndUpload();
        }
    }

    public static void forceZipLogAndUpload() {
        final PerformanceMonitorEnv env = PerformanceMonitorEnv.g();
        env.getWriteLogFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                File[] logs = WriteLogFile.getLogDir().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.startsWith(WriteLogFile.LOOPER_PREFIX);
                    }
                });
                if (logs == null || logs.length == 0) {
                    return;
                }
                File zip = WriteLogFile.generateTempZipFile("Monitor_looper_" + TIME_FORMATTER.format(System.currentTimeMillis()));
                if (env.zipLogFile(logs, zip)) {
                    for (File f : logs) {
                        f.delete();
                    }
                    MonitorManager.uploadLogFile(zip);
                }
            }
        });
    }
}
