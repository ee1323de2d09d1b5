package com.tencent.wns.debug;

import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.debug.FileTracer;
import com.tencent.base.debug.FileTracerReader;
import com.tencent.base.util.FileUtils;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.Option;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the service and client logs: each line goes to logcat and, through a FileTracer, to the
 * trace files of its side. Levels are the bits 1, 2, 4, 8 and 16 for verbose through error; the file
 * trace level (Option "debug.file.tracelevel") masks them.
 */
public abstract class WnsTracer implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** Folders of the service-side and client-side trace files. */
    public static final File SERVICE_CONFIG = new File(Global.getContext().getFilesDir(), Const.Debug.FileRoot + File.separator + "service");
    public static final File CLIENT_CONFIG = new File(Global.getContext().getFilesDir(), Const.Debug.FileRoot + File.separator + "client");

    private static volatile WnsTracer instance;

    protected volatile FileTracer fileTracer;
    private volatile int traceLevel = Const.Debug.DefFileTraceLevel;

    protected static void setInstance(WnsTracer tracer) {
        instance = tracer;
    }

    public void trace(int level, String tag, String msg, Throwable tr) {
        if ((level & traceLevel) == 0) {
            return;
        }
        int priority = level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO : level >= 2 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
        FileTracer tracer = fileTracer;
        if (tracer != null) {
            tracer.trace(level, tag, msg, tr);
        }
    }

    public void flush() {
        FileTracer tracer = fileTracer;
        if (tracer != null) {
            tracer.flush();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        traceLevel = Option.getInt(Const.Debug.FileTraceLevel, Const.Debug.DefFileTraceLevel);
    }

    public static void autoTrace(int level, String tag, String msg, Throwable tr) {
        WnsTracer tracer = instance;
        if (tracer != null) {
            tracer.trace(level, tag, msg, tr);
        } else {
            Log.println(level >= 16 ? Log.ERROR : Log.INFO, tag, msg + (tr == null ? "" : '\n' + Log.getStackTraceString(tr)));
        }
    }

    public static File getLogFilePath() {
        SERVICE_CONFIG.mkdirs();
        return SERVICE_CONFIG;
    }

    /** Zips the service and client traces written since time - span; null when that fails. */
    public static File prepareReportLogFileByTime(long time, long span) {
        File dir = new File(Global.getContext().getCacheDir(), "wns_report");
        dir.mkdirs();
        File service = new FileTracerReader(SERVICE_CONFIG).pack(time - span, dir, false);
        File client = new FileTracerReader(CLIENT_CONFIG).pack(time - span, dir, false);
        File out = new File(dir, "wns_log_" + time + ".zip");
        return FileUtils.zip(new File[] {service, client}, out) ? out : null;
    }

    public static String printTimeStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public static void writeTagToFile(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            autoTrace(16, "WnsTracer", "writeTagToFile failed", e);
        }
    }
}
