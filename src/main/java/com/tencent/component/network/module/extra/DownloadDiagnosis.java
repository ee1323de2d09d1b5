package com.tencent.component.network.module.extra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.component.Ext;
import com.tencent.component.network.DownLoaderConfig;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;

/**
 * Watches download outcomes; after a run of failures it shows the configured diagnosis tip once,
 * until a download succeeds again.
 */
public class DownloadDiagnosis {
    private static final int FAILURES_BEFORE_TIP = 5;
    private static final DownloadDiagnosis sInstance = new DownloadDiagnosis();
    private int mFailures;

    public static DownloadDiagnosis getInstance() {
        return sInstance;
    }

    public void onDownloadResult(DownloadResult result) {
        if (result == null) {
            return;
        }
        synchronized (this) {
            if (result.getStatus().isSucceed()) {
                mFailures = 0;
                return;
            }
            if (++mFailures != FAILURES_BEFORE_TIP) {
                return;
            }
        }
        DownLoaderConfig config = DownloaderFactory.getInstance().getDownLoaderConfig();
        if (config == null || !config.getDownloadDiagnosisEnable()) {
            return;
        }
        final String tips = config.getDownloadDiagnosisTips();
        final Context context = Ext.getContext();
        if (TextUtils.isEmpty(tips) || context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
            }
        });
    }
}
