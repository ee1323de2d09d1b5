/*
 * Watches the Android main looper for slow messages, saves the main thread's stacks and CPU state
 * for each one, and sends logs and timing records to a report host over HTTP. A lazily built
 * singleton joins a LooperMonitorPrinter to a ThreadStackGetter that samples the main thread, and
 * start and stop switch both, plus CPUMonitor, on and off in the main process only. Static scene
 * methods build JSON timing records per scene ID in a concurrent map and move finished ones to a
 * queue, which sendCriticalPathReport empties in one gzipped POST. Logcat capture, file uploads
 * and reports run as tasks on the write-log handler from PerformanceMonitorEnv, so
 * PerformanceMonitorEnv.init must have run before any of this is used.
 */
package com.tencent.component.performancemonitor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.component.performancemonitor.cpu.CPUMonitor;
import com.tencent.component.performancemonitor.log.UploadLogFormat;
import com.tencent.component.performancemonitor.log.UploadMonitorLog;
import com.tencent.component.performancemonitor.log.WriteLogFile;
import com.tencent.component.performancemonitor.logcat.LogcatGetter;
import com.tencent.component.performancemonitor.looper.LooperMonitorLongEventListener;
import com.tencent.component.performancemonitor.looper.LooperMonitorPrinter;
import com.tencent.component.performancemonitor.threadstack.ThreadStackGetter;

import dalvik.system.Zygote;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorManager {
    private static final String CHARSET = "utf-8";
    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000), used as both the connect timeout and
     * the read timeout for each upload.
     */
    private static final int TIME_OUT = 5 * 60 * 1000;
    private static final String TAG = MonitorManager.class.getSimpleName();
    /**
     * Month-day and time stamp for zip names: a capture at 14:05:09 on 3 March gives
     * "03-03_14_05_09", with no year.
     */
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd_HH_mm_ss");
    private static MonitorManager mInstance = null;
    /**
     * Filled from the package info in the constructor; keeps 0 and "" if that lookup throws.
     */
    private static int versionCode = 0;
    private static String versionName = "";

    /**
     * Finished scene records waiting to be sent: endSceneRecord appends at the back and
     * sendCriticalPathReport removes from the front.
     */
    private static volatile LinkedList<JSONObject> mSceneRecordQueue = new LinkedList<JSONObject>();
    /**
     * Open scene records keyed by scene ID; there is at most one per ID because both start methods
     * ignore an ID that is already present.
     */
    private static ConcurrentHashMap<Integer, JSONObject> mSceneRecordMap = new ConcurrentHashMap<Integer, JSONObject>();

    /**
     * Device header, built on the first report and reused afterwards; if building it fails it
     * stays null and is tried again on the next report.
     */
    private static JSONObject mCPReportHeadData = null;

    private LooperMonitorPrinter mainLooperPrinter = null;
    private ThreadStackGetter mThreadStackGetter = null;
    /**
     * Guards start and stop against repeated calls; it is also set outside the main process, so a
     * second start is ignored there until stop runs.
     */
    private boolean looperMonitorStart = false;
    public static final String SUCCESS = "1";
    public static final String FAILURE = "0";

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private MonitorManager() {
        Zygote.class.getName();
        final Context appContext = PerformanceMonitorEnv.g().getContext();
        int interval = PerformanceMonitorEnv.g().getConfigInterval();
        // Interval floor of 300: a configured 100 becomes 300 while 500 stays 500, and the same
        // value goes to both the printer and the stack sampler.
        interval = interval >= 300 ? interval : 300;

        try {
            // Flags 0 because only the version fields are needed; if the lookup fails the defaults
            // remain.
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (Exception e) {
        }

        mainLooperPrinter = new LooperMonitorPrinter(new LooperMonitorLongEventListener() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onLongMessageEvent(long wallStart, long wallEnd, long cpuStart, long cpuEnd) {
                // Catching Throwable keeps any failure in building or saving the report inside
                // this callback.
                try {
                    ArrayList<String> stacktraces = mThreadStackGetter.searchStack(wallStart, wallEnd);

                    if (stacktraces != null && stacktraces.size() > 0) {
                        // Report order: the time cost, the CPU-busy flag for the same window, the
                        // recent CPU rate, then the stacks.
                        UploadLogFormat report = new UploadLogFormat();
                        report.appendMainThreaadTimeCost(wallStart, wallEnd, cpuStart, cpuEnd);
                        report.appendCPUbusyFlag(CPUMonitor.isCPUbusy(wallStart, wallEnd));
                        report.appendRencentCPURate(CPUMonitor.getCPURateInfo());
                        report.appendMainThreaadStack(stacktraces);

                        WriteLogFile.saveLooperLog(report.toString());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, interval);
        // Created after the printer; the callback dereferences it only when invoked, and that can
        // only happen once startMainLooperMonitor has installed the printer.
        mThreadStackGetter = new ThreadStackGetter(Looper.getMainLooper().getThread(), interval);
    }

    /**
     * Creates the singleton on the first call under the class lock; the constructor reads
     * PerformanceMonitorEnv, so init must have run first.
     */
    public static MonitorManager g() {
        if (mInstance == null) {
            synchronized (MonitorManager.class) {
                if (mInstance == null) {
                    mInstance = new MonitorManager();
                }
            }
        }
        return mInstance;
    }

    public void startMainLooperMonitor() {
        // Returns early if the configured rate is 0, if monitoring has already started, or if the
        // environment says no monitoring is needed.
        if (PerformanceMonitorEnv.g().getConfigRate() == 0 || looperMonitorStart || !PerformanceMonitorEnv.g().isNeedMonitor()) {
            return;
        }

        looperMonitorStart = true;
        // Outside the main process nothing is hooked, although the started flag has already been
        // set.
        if (PerformanceMonitorEnv.g().isMainProcess()) {
            // Setting the printer as the message logger makes the main looper print to it before
            // and after each message it dispatches, which is what drives the timing.
            Looper.getMainLooper().setMessageLogging(mainLooperPrinter);
            mThreadStackGetter.start();
            CPUMonitor.start();
        }
    }

    public void stopMainLooperMonitor() {
        if (looperMonitorStart) {
            looperMonitorStart = false;
            if (PerformanceMonitorEnv.g().isMainProcess()) {
                // Passing null detaches the printer, which ends the looper callbacks before the
                // sampler and the CPU monitor stop.
                Looper.getMainLooper().setMessageLogging(null);
                mThreadStackGetter.stop();
                CPUMonitor.stop();
            }
        }
    }

    public void onReceiveGetLogcatPush() {
        // Runs on the write-log handler, so capturing, zipping and uploading never block the
        // caller's thread.
        PerformanceMonitorEnv.g().getWriteLogFileThreadHandler().post(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                String logcat = LogcatGetter.get();
                // A null or empty logcat means nothing is written or uploaded.
                if (logcat != null && logcat.length() > 0) {
                    String logcatFileName = WriteLogFile.saveLogcatLog(logcat);
                    File logcatfile = new File(logcatFileName);
                    if (logcatfile.exists()) {
                        File zipFile = WriteLogFile.generateTempZipFile("Monitor_logcat_" + TIME_FORMATTER.format(System.currentTimeMillis()));
                        File[] files = new File[1];
                        files[0] = logcatfile;
                        // The raw log is deleted and the zip upload is queued only if zipping
                        // succeeds; on failure both files stay on disk.
                        boolean ret = PerformanceMonitorEnv.g().zipLogFile(files, zipFile);
                        if (ret) {
                            logcatfile.delete();
                            if (zipFile.exists()) {
                                // uploadLogFile posts another task to the same handler, so the
                                // upload runs after this task has finished.
                                uploadLogFile(zipFile);
                            }
                        }
                    }
                }
            }
        });
    }

    public void uploadMonitorLogFile() {
        UploadMonitorLog.uploadMonitorLogFile();
    }
    
    public void forceZipLogAndUpload() {
        UploadMonitorLog.forceZipLogAndUpload();
    }

    /**
     * 开始调用启动场景的统计
     * 
     * @param sceneId 调用的场景ID
     */
    public static void startSceneRecord(int sceneId) {
        // Starting an ID that is already open does nothing and keeps the original start time.
        try {
            JSONObject preRecord = mSceneRecordMap.get(sceneId);
            if (preRecord != null) {
                return;
            }
            preRecord = new JSONObject();
            // The record goes into the map before its fields are set; if a put throws, the catch
            // removes the partly built entry.
            mSceneRecordMap.put(sceneId, preRecord);
            preRecord.put("scene", sceneId);
            preRecord.put("time", System.currentTimeMillis());
        } catch (Exception e) {
            mSceneRecordMap.remove(sceneId);
        }
    }

    /**
     * 开始调用启动场景的统计
     * 
     * @param sceneId 调用的场景ID
     * @param startTime 开始操作的时间
     */
    public static void startSceneRecord(int sceneId, long startTime) {
        try {
            JSONObject preRecord = mSceneRecordMap.get(sceneId);
            if (preRecord != null) {
                return;
            }
            preRecord = new JSONObject();
            mSceneRecordMap.put(sceneId, preRecord);
            preRecord.put("scene", sceneId);
            preRecord.put("time", startTime);
        } catch (Exception e) {
            mSceneRecordMap.remove(sceneId);
        }
    }

    /**
     * 增加场景记录的事件统计项
     * 
     * @param sceneId 调用的场景ID
     * @param key 标识
     * @param value 值
     * @param t 产生时的时间
     */
    public static void addSceneRecord(int sceneId, String key, long value, long t) {
        // An unknown or already ended ID is ignored; repeating a key overwrites the earlier value.
        try {
            JSONObject preRecord = mSceneRecordMap.get(sceneId);
            if (preRecord != null) {
                preRecord.put(key, value);
                // The event time is stored under the key plus an underscore: key "load" gives
                // "load" = value and "load_" = t.
                preRecord.put(key + "_", t);
            }
        } catch (Exception e) {
            // A failing put removes the whole open record, so a later endSceneRecord finds nothing
            // and the record is never queued.
            mSceneRecordMap.remove(sceneId);
        }
    }

    /**
     * 增加场景记录的事件统计项
     * 
     * @param sceneId 调用的场景ID
     * @param key 标识
     * @param value 值
     */
    public static void addSceneRecord(int sceneId, String key, long value) {
        try {
            JSONObject preRecord = mSceneRecordMap.get(sceneId);
            if (preRecord != null) {
                preRecord.put(key, value);
            }
        } catch (Exception e) {
            mSceneRecordMap.remove(sceneId);
        }
    }

    /**
     * 结束场景记录的事件统计, 放入待发送队列
     * 
     * @param sceneId 调用的场景ID
     */
    public static void endSceneRecord(int sceneId) {
        try {
            // Removing before queueing means each record is queued at most once; ending an unknown
            // ID does nothing.
            JSONObject preRecord = mSceneRecordMap.remove(sceneId);
            if (preRecord != null) {
                mSceneRecordQueue.addLast(preRecord);
            }
        } catch (Exception e) {
            // 不会影响业务
        }
    }

    /**
     * 手动调用发送统计
     */
    public static void sendCriticalPathReport() {
        PerformanceMonitorEnv.g().getWriteLogFileThreadHandler().post(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                // With an empty queue no connection is opened.
                if (mSceneRecordQueue.size() == 0) {
                    return;
                }

                HttpURLConnection connection = null;
                try {
                    URL target = new URL("http://" + PerformanceMonitorEnv.g().getReportHost() + "/issue.php");
                    connection = (HttpURLConnection) target.openConnection();

                    connection.setReadTimeout(TIME_OUT);
                    connection.setConnectTimeout(TIME_OUT);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Charset", CHARSET);
                    connection.setRequestProperty("connection", "keep-alive");

                    OutputStream outputStream = connection.getOutputStream();
                    try {
                        // The header is built on the handler thread the first time a report is
                        // sent.
                        if (mCPReportHeadData == null) {
                            mCPReportHeadData = getCPReportHeadInfo();
                        }

                        JSONArray postArray = new JSONArray();
                        // Element 0 is the device header with scene 0, followed by the records in
                        // the order they were ended.
                        postArray.put(mCPReportHeadData);
                        while (!mSceneRecordQueue.isEmpty()) {
                            postArray.put(mSceneRecordQueue.removeFirst());
                        }

                        // The body is the JSON array's text, UTF-8 encoded and gzipped.
                        byte[] content = compressToByte(postArray.toString());
                        outputStream.write(content);
                        outputStream.flush();
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }

                    // Fetching the response completes the request; its text is not used.
                    readStream(connection.getInputStream());
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Gzips the UTF-8 bytes; close writes the gzip trailer before toByteArray. On an exception it
     * returns whatever bytes were already written, which may be none.
     */
    private static byte[] compressToByte(String str) {
        byte[] ret = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(CHARSET));
            gzip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ret = out.toByteArray();
        return ret;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and decodes it as UTF-8; returns "" on any
     * error.
     */
    private static String readStream(InputStream inStream) {
        String result = "";
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            inStream.close();
            result = new String(outSteam.toByteArray(), CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any exception, such as a refused device-ID lookup, makes this return null instead of a
     * partly filled header.
     */
    private static JSONObject getCPReportHeadInfo() {
        JSONObject object = null;
        try {
            Context context = PerformanceMonitorEnv.g().getContext();
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            String versionname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            object = new JSONObject();
            object.put("scene", 0);
            object.put("uin", String.valueOf(PerformanceMonitorEnv.g().getUin()));
            object.put("model", Build.MODEL);
            object.put("imei", imei);
            object.put("versionname", versionname);
            object.put("os", Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE);

        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Multipart POST of the file plus the "qq" and "p_id" text fields; returns SUCCESS only for
     * HTTP 200, and FAILURE otherwise or on any exception.
     */
    public static String uploadFile(File target, long uin, String appId) {
        HttpURLConnection conn = null;
        // A random UUID serves as the part boundary, and it must match the one declared in
        // Content-Type.
        final String BOUNDARY = UUID.randomUUID().toString();
        try {
            URL upURL = new URL("http://" + PerformanceMonitorEnv.g().getReportHost() + "/upload.php");
            conn = (HttpURLConnection) upURL.openConnection();

            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            // A null target returns FAILURE after the connection has been set up but before
            // anything is written; the finally block still disconnects.
            if (target == null) {
                return FAILURE;
            }

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            try {
                StringBuffer head = new StringBuffer();
                head.append("--");
                head.append(BOUNDARY);
                head.append("\r\n");
                // The part headers name the file field and pass the file's own name; the blank
                // line added next separates these headers from the raw bytes.
                head.append("Content-Disposition: form-data; name=\"file\"; " + "filename=\"" + target.getName() + "\"" + "\r\n");
                head.append("Content-Type: application/octet-stream; charset=" + CHARSET + "\r\n");
                head.append("\r\n");
                dos.write(head.toString().getBytes());

                InputStream fseek = null;
                try {
                    fseek = new FileInputStream(target);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fseek.read(buf)) != -1) {
                        dos.write(buf, 0, len);
                    }
                } finally {
                    if (fseek != null) {
                        fseek.close();
                    }
                }

                // The CRLF ends the file data before the boundary line that opens the next part.
                dos.write("\r\n".getBytes());
                dos.write(("--" + BOUNDARY + "\r\n").getBytes());

                // Two text parts follow, "qq" carrying the uin and "p_id" carrying the app ID,
                // each made of a header line, a blank line, the value and a boundary line.
                dos.write(((new StringBuilder().append("Content-Disposition: form-data; name=\"qq\"").append("\r\n")).toString()
                        + "\r\n"
                        + uin + "\r\n"
                        + "--" + BOUNDARY + "\r\n"
                        + (new StringBuilder().append("Content-Disposition: form-data; name=\"p_id\"").append("\r\n")).toString()
                        + "\r\n"
                        + appId + "\r\n"
                        + "--" + BOUNDARY + "\r\n")
                        .getBytes());
                dos.flush();
            } finally {
                dos.close();
            }

            // Reading the response code sends the request and waits for the status.
            int res = conn.getResponseCode();
            if (res == 200) {
                return SUCCESS;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return FAILURE;
    }

    /**
     * Posts the upload to the write-log handler and deletes the zip only on SUCCESS, so a failed
     * upload leaves the file where it is.
     */
    public static void uploadLogFile(final File zippedFile) {
        PerformanceMonitorEnv.g().getWriteLogFileThreadHandler().post(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                String res = MonitorManager.uploadFile(zippedFile, PerformanceMonitorEnv.g().getUin(), String.valueOf(PerformanceMonitorEnv.g().getAppID()));
                if (SUCCESS.equals(res)) {
                    zippedFile.delete();
                }
            }
        });
    }
}
