package com.tencent.component.performancemonitor.log;

import android.os.Environment;

import com.tencent.component.performancemonitor.PerformanceMonitorEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

/**
 * Monitor log files under the env's log path: looper logs, logcat dumps and zips to upload.
 * Files older than the configured duration (hours) are removed by cleanOldFiles.
 */
public class WriteLogFile {
    static final String LOOPER_PREFIX = "looper_";
    private static final SimpleDateFormat DAY_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd_HH_mm_ss");

    static File getLogDir() {
        PerformanceMonitorEnv env = PerformanceMonitorEnv.g();
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : env.getContext().getFilesDir();
        File dir = new File(root, env.getLogPath());
        dir.mkdirs();
        return dir;
    }

    /** Appends to the looper log of the day. */
    public static void saveLooperLog(String log) {
        write(new File(getLogDir(), LOOPER_PREFIX + DAY_FORMATTER.format(System.currentTimeMillis()) + ".log"), log + "\r\n", true);
    }

    /** Writes a logcat dump to its own file and returns its path. */
    public static String saveLogcatLog(String log) {
        File file = new File(getLogDir(), "logcat_" + TIME_FORMATTER.format(System.currentTimeMillis()) + ".log");
        write(file, log, false);
        return file.getAbsolutePath();
    }

    public static File generateTempZipFile(String name) {
        return new File(getLogDir(), name + ".zip");
    }

    public static void cleanOldFiles() {
        final PerformanceMonitorEnv env = PerformanceMonitorEnv.g();
        if (env == null) {
            return;
        }
        env.getWriteLogFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                long oldest = System.currentTimeMillis() - env.getConfigDuration() * 3600000L;
                File[] files = getLogDir().listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.lastModified() < oldest) {
                            f.delete();
                        }
                    }
                }
            }
        });
    }

    private static void write(File file, String text, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
