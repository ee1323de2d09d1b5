/*
 * Uploads report files, such as those from leak and uncaught-exception tracers, as one zip through
 * the WNS client, as a Reporter. The shared instance from getInstance samples by tracer type and
 * waits for Wi-Fi, while newInstance builds a separate reporter that can force upload and gets
 * notified through postReport. onReport returns true when files are handed to the upload, dropped
 * by sampling or absent, and false otherwise.
 */
package com.jalnovik.component.debug;

import android.content.Context;

import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.Ext;
import com.tencent.component.debug.LeakTracer;
import com.tencent.component.debug.Reporter;
import com.tencent.component.debug.UncaughtExceptionTracer;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.Singleton;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import java.io.File;
import java.util.Random;

public class WnsReporter implements Reporter {

    private static final Singleton<Reporter, Object> singleton = new Singleton<Reporter, Object>() {
        @Override
        protected Reporter create(Object param) {
            return new WnsReporter();
        }
    };

    private static final String TAG = "WnsReporter";
    /**
     * When true, onReport skips both sampling and the Wi-Fi check.
     */
    private boolean force;
    private Random mRandom = new Random();
    private ReporterCallback callback;

    private WnsReporter() {
    }

    private WnsReporter(boolean force, ReporterCallback callback) {
        this.force = force;
        this.callback = callback;
    }

    public static Reporter getInstance() {
        return singleton.get(null);
    }

    public static Reporter newInstance(boolean force, ReporterCallback callback) {
        return new WnsReporter(force, callback);
    }

    @Override
    public void preReport() {

    }

    @Override
    public void postReport() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public boolean onReport(File[] reportFiles, String uploadtype, String uploadpath, Object tracer) {
        Context context = Ext.getContext();

        if (!force) {
            if (!isSampled(tracer)) {
                // An unsampled report returns true, so it counts as handled without being sent.
                return true;
            }

            if (!NetworkUtils.isWifiConnected(context)) {
                // Without Wi-Fi it returns false, so the report is not counted as handled.
                return false;
            }
        }

        if (reportFiles == null || reportFiles.length == 0) {
            // 视为成功
            return true;
        }
        QZLog.i(TAG, "report files via wns , " + uploadtype + ", " + uploadpath);
        // 打包上传
        final File zipFile = ReportConfig.generateTempZip(reportFiles, uploadtype);
        if (zipFile == null) {
            return false;
        }

        String caption = ReportConfig.generateReportTitle() + "-" + uploadtype;
        String comment = caption + "-" + System.nanoTime();
        long uin = LoginManager.getInstance().getUin();
        // Falls back to the last logged-in user's uin when nobody is logged in; stays non-positive
        // if there is none.
        if (uin <= 0) {
            QzoneUser user = LoginManager.getInstance().getLastLoginUser();
            if (user != null) {
                uin = user.getUin();
            }
        }
        // The upload is asynchronous: true is returned once it starts, and the temporary zip is
        // deleted in the callback whatever the result.
        WnsClientInn.getInstance().getWnsClient().uploadFile(uin, comment, uploadpath, comment + ".zip", zipFile.getAbsolutePath(), new RemoteCallback.ReportLogCallback() {
            @Override
            public void onReportLogFinished(RemoteData.ReportLogArgs reportLogArgs, RemoteData.TransferResult transferResult) {
                QZLog.i(TAG, "report files via wns =" + transferResult.getWnsCode());
                FileUtils.delete(zipFile);
            }
        });
        return true;
    }

    /**
     * Compares a float in [0,1) with the tracer's configured rate, e.g. 0.1 passes about one
     * report in ten; any other tracer always passes.
     */
    private boolean isSampled(Object tracer) {
        boolean oomSample = true;
        if (tracer instanceof LeakTracer) {
            oomSample = mRandom.nextFloat() < ReportConfig.getMemLeakSmapleRate();
        } else if (tracer instanceof UncaughtExceptionTracer) {
            oomSample = mRandom.nextFloat() < ReportConfig.getOomSmapleRate();
        }
        return oomSample;
    }
}
