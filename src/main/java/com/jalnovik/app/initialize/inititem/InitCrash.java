/*
 * Sets up crash handling for the current process. An uncaught-exception tracer is installed whose
 * interceptor logs every crash, reports class-loading failures to MMSystemReporter with the
 * loaded-module state, flushes the log and, outside the main process, sets the crash user id.
 * Crash reporting is then initialized unless this is the browser process, and ExtraInfoRecoder is
 * initialized only in the main process. The main-process check is done once in execute and passed
 * to both public static helpers.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syteria.util.Envi;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.ReportProductVersionHook;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.debug.CrashReportImpl;
import com.jalnovik.component.loader.ExtraLibLoader;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.debug.UncaughtExceptionTracer;
import com.tencent.component.debug.extra.ExtraInfoRecoder;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.feedback.eup.CrashReport;

import dalvik.system.Zygote;

public class InitCrash extends IStep {
    public InitCrash() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        boolean isMainProcess = ProcessUtils.isMainProcess(Envi.context());
        installExceptionTracer(Envi.context(), isMainProcess);
        initCrashReport(Envi.context(), isMainProcess);
        if (isMainProcess) {
            ExtraInfoRecoder.getInstance().init(Envi.context());
        }
    }

    public static void installExceptionTracer(Context context, final boolean isMainProcess) {
        UncaughtExceptionTracer.getInstance(context).install();
        UncaughtExceptionTracer.getInstance(context).setInterceptor(new UncaughtExceptionTracer.UncaughtExceptionInterceptor() {
            {
                Zygote.class.getName();
            }

            @Override
            public boolean onInterceptExceptionBefore(Thread thread, Throwable ex) {
                QZLog.e("CrashHandler", ex.getMessage() + "\n" + Log.getStackTraceString(ex));
                // Both class-loading failures, NoClassDefFoundError and ClassNotFoundException,
                // get the same log line and the same "qz_module" report, with
                // ExtraLibLoader.hasLoad appended to the stack trace.
                if (ex instanceof NoClassDefFoundError) {
                    QZLog.e("CrashHandler", "has loaded module is " + ExtraLibLoader.hasLoad, ex);
                    MMSystemReporter.report("qz_module", 1, QZLog.getStackTraceString(ex) + ExtraLibLoader.hasLoad, true);
                } else if (ex instanceof ClassNotFoundException) {
                    QZLog.e("CrashHandler", "has loaded module is " + ExtraLibLoader.hasLoad, ex);
                    MMSystemReporter.report("qz_module", 1, QZLog.getStackTraceString(ex) + ExtraLibLoader.hasLoad, true);
                }
                // The log is flushed for every crash, before the user id is set.
                QZLog.flush();
                if (!isMainProcess) {
                    long uin = QzoneApi.getUin();
                    // A zero uin is replaced with the fixed value 10000 before it becomes the
                    // crash user id.
                    if (uin == 0) {
                        uin = 10000;
                    }
                    CrashReportImpl.setUserId(uin);
                }
                return false;
            }

            @Override
            public boolean onInterceptExceptionAfter(Thread thread, Throwable ex) {
                return false;
            }
        });
    }

    public static void initCrashReport(Context context, boolean isMainProcess) {
        // The process-name check is an exact string match; a null name counts as not the browser
        // process, so crash reporting is still initialized.
        if (!isBrowserProcess(context)) {
            // Any Throwable from reading or setting the product version is only logged, so
            // CrashReportImpl.init still runs; an empty version is not set.
            try {
                String strProductVesion = ReportProductVersionHook.getProductVersion();
                if (!TextUtils.isEmpty(strProductVesion)) {
                    LogUtil.d("ApplicationInitial", "init crash report version = " + strProductVesion);
                    CrashReport.setProductVersion(context, strProductVesion);
                }
            } catch (Throwable t) {
                LogUtil.e("ApplicationInitial", "initCrashReport get exception !" + t.toString());
            }
            CrashReportImpl.init(context, isMainProcess);
        }
    }

    private static boolean isBrowserProcess(Context context) {
        String processName = ProcessUtils.myProcessName(context);
        return processName != null && processName.equals("com.tencent.qzweiduan40:browser");
    }
}
