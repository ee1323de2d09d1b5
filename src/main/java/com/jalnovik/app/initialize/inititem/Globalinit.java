/*
 * Initializes the Global base library with the app context and a host object through which the
 * library calls back into the app. Account changes become the crash reporter's user id. Dialog
 * requests are shown over the root activity on its UI thread. Error reports are mailed twice, once
 * plain and once with a fresh logcat dump attached, and scene timing calls are forwarded to
 * MonitorManager. The host object is created inside execute, so none of these callbacks exist
 * before this step runs.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.syteria.R;
import com.syteria.util.Envi;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.QzoneMailLogSender;
import com.jalnovik.component.debug.CrashReportImpl;
import com.jalnovik.component.debug.MailReporter;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.base.Global;
import com.tencent.component.performancemonitor.MonitorManager;

import dalvik.system.Zygote;

import java.io.File;
import java.io.IOException;

public class Globalinit extends IStep {
    public Globalinit() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        Global.init(Envi.context(), new Global.HostInterface() {
            {
                Zygote.class.getName();
            }

            @Override
            public void reportAccountChanged(String s) {
                CrashReportImpl.setUserId(s);
            }

            @Override
            public void showDialog(String title, String content) {
                // The dialog is attached to the root activity; if there is none, or it is
                // finishing, the request is dropped without any dialog.
                Activity activity = QZoneActivityManager.getInstance().getRootActivity();
                if (activity != null && !activity.isFinishing()) {
                    // Building and showing the dialog is posted with runOnUiThread, so the thread
                    // that called showDialog does not matter.
                    activity.runOnUiThread(new Runnable() {
                        {
                            Zygote.class.getName();
                        }

                        @Override
                        public void run() {
                            QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(activity);
                            builder.setTitle(title);
                            builder.setMessage(content);
                            builder.setCancelable(true);
                            // The only button's click listener has an empty body.
                            builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                {
                                    Zygote.class.getName();
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();
                        }
                    });
                }
            }

            @Override
            public void report(String subject, String errorString) {
                // The subject gets the logged-in uin as a prefix, so uin 12345 and subject "crash"
                // give "12345_crash".
                subject = LoginManager.getInstance().getUin() + "_" + subject;
                QzoneMailLogSender.sendLog(subject, errorString, null);
                try {
                    // dump the current logcat into a temp file and mail it
                    String tempLogFile = Environment.getExternalStorageDirectory().getPath() + "/tencent/wns/logs/templog.txt";
                    File logFile = new File(tempLogFile);
                    if (logFile.exists()) {
                        // Any earlier dump at this path is deleted before logcat writes a new one.
                        logFile.delete();
                    }
                    // Wait for logcat to finish writing the file before it is mailed.
                    Runtime.getRuntime().exec(" logcat -v time -d -f " + tempLogFile).waitFor();
                    // The attachment mail adds a "logcat_tag_" prefix to the already uin-prefixed
                    // subject; failures inside this try block are only printed, not rethrown.
                    MailReporter.newInstance(null, null).onReport(new File[]{logFile}, "logcat_tag_" + subject, errorString, null);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public int getNotifyIcon() {
                // Resource id handed to the library as its notification icon.
                return R.drawable.qz_icon_qzone;
            }

            @Override
            public Global.AbstractZZReport getZZReport() {
                // Each call returns a new adapter with no fields; every method forwards straight
                // to MonitorManager, and addSceneRecord passes a fixed 0 as its third argument.
                return new Global.AbstractZZReport() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void startSceneRecord(int sceneId) {
                        MonitorManager.startSceneRecord(sceneId);
                    }

                    @Override
                    public void addSceneRecord(int sceneId, String timeKey, long time) {
                        MonitorManager.addSceneRecord(sceneId, timeKey, 0, time);
                    }

                    @Override
                    public void endSceneRecord(int sceneId) {
                        MonitorManager.endSceneRecord(sceneId);
                    }

                    @Override
                    public void reportToSvr() {
                        MonitorManager.sendCriticalPathReport();
                    }
                };
            }
        });
    }
}
