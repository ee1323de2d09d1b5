package com.tencent.component.network.downloader.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.tencent.component.network.DownLoaderConfig;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.module.base.QDLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Batches report records per type and sends each batch through the downloader config's
 * report2mm channel: when a batch is full, when uploadReportImmediately is called, and every
 * few minutes once init has run.
 */
public class BusinessReport {
    private static final String TAG = "BusinessReport";
    private static final int BATCH_SIZE = 10;
    private static final long FLUSH_INTERVAL = 5 * 60 * 1000;
    private static final SparseArray<List<ReportObj>> sPending = new SparseArray<List<ReportObj>>();
    private static final Random sRandom = new Random();
    private static Handler sHandler;

    public static synchronized void init() {
        if (sHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("BusinessReport");
        thread.start();
        sHandler = new Handler(thread.getLooper());
        sHandler.postDelayed(new Runnable() {
            public void run() {
                synchronized (BusinessReport.class) {
                    for (int i = 0; i < sPending.size(); i++) {
                        send(sPending.keyAt(i), 1);
                    }
                }
                sHandler.postDelayed(this, FLUSH_INTERVAL);
            }
        }, FLUSH_INTERVAL);
    }

    public static synchronized void uploadReport(ReportObj obj, int type, int appId) {
        if (obj == null) {
            return;
        }
        if (obj.retCode == 0 && obj.sample > 1 && sRandom.nextInt(obj.sample) != 0) {
            return;
        }
        List<ReportObj> list = sPending.get(type);
        if (list == null) {
            list = new ArrayList<ReportObj>();
            sPending.put(type, list);
        }
        list.add(obj);
        if (list.size() >= BATCH_SIZE) {
            send(type, appId);
        }
    }

    public static synchronized void uploadReportImmediately(int type, int appId) {
        send(type, appId);
    }

    private static void send(int type, int appId) {
        List<ReportObj> list = sPending.get(type);
        DownLoaderConfig config = DownloaderFactory.getInstance().getDownLoaderConfig();
        if (list == null || list.isEmpty() || config == null) {
            return;
        }
        sPending.remove(type);
        for (ReportObj obj : list) {
            try {
                config.report2mm("download_report_" + type + "_" + appId, obj.retCode, obj.toJSON().toString(), 0);
            } catch (JSONException e) {
                QDLog.w(TAG, "bad report record", e);
            }
        }
    }
}
