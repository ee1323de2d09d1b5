/*
 * Entry activity for http-style launches that keeps the data URI, makes sure a uin is present
 * through a fast login and then forwards the launching intent and reports launch status.
 * showScreenshotMask either dispatches at once or shows a loading dialog and starts a fast login
 * whose callback dispatches or falls back to the login screen. It checks only whether the uin is
 * zero and passes no account to the fast login. Safe mode only finishes.
 */
package com.jalnovik.module.scheme.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syteria.R;
import com.jalnovik.app.IntentUtil;
import com.jalnovik.app.QzoneAppStatusManager;
import com.jalnovik.app.activity.QZoneBaseActivityWithSplash;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class SchemeHttpDispaterActivity extends QZoneBaseActivityWithSplash {
    private static final String TAG = SchemeHttpDispaterActivity.class.getSimpleName();
    private DialogUtils.LoadingDialog loadingDialog;
    private QZoneServiceCallback loginCallback;
    /**
     * Set only when the launching intent has a data URI; used solely to build the intent for
     * status reporting.
     */
    private Uri dispatchUri;

    public SchemeHttpDispaterActivity() {
        Zygote.class.getName();
        this.loginCallback = new QZoneServiceCallback() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onResult(final QZoneResult result) {
                // Moved onto the UI thread because the dialog is dismissed and activities are
                // started here.
                SchemeHttpDispaterActivity.this.postToUiThread(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void run() {
                        if((!SchemeHttpDispaterActivity.this.isFinishing()) && (SchemeHttpDispaterActivity.this.loadingDialog != null) &&
                                (SchemeHttpDispaterActivity.this.loadingDialog.isShowing())) {
                            SchemeHttpDispaterActivity.this.loadingDialog.dismiss();
                        }

                        // Code 1000005 dispatches and finishes; codes 1000006, 1000007 and 1000009
                        // open the login screen; other codes do nothing more.
                        switch(result.what) {
                            case 1000005:
                                SchemeHttpDispaterActivity.this.dispatchAndFinish();
                                QZLog.i(SchemeHttpDispaterActivity.TAG, "dispatch login Success");
                                break;
                            case 1000006:
                            case 1000007:
                            case 1000009:
                                QZLog.i(SchemeHttpDispaterActivity.TAG, "dispatch login Fail [reason:" + result.what + ",errorCode:" + result.getReturnCode() + ",message:" + result.getMessage() + "]");
                                SchemeHttpDispaterActivity.this.launchLogin();
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
        };
    }

    @Override
    public void onBeforeCreate() {
        // Pairs with reportOther in reportAppStatus.
        QzoneAppStatusManager.markReportingOther();
    }

    @Override
    protected void onCreateEx(Bundle bundle) {
        // In safe mode super still runs, then the activity finishes without dispatching.
        if(QZoneSafeMode.getInstance().isSafeModeActive()) {
            super.onCreateEx(bundle);
            QZoneSafeMode.getInstance().shouldSkipCheck();
            finish();
        } else {
            QZLog.i(TAG, "start dispatch");
            super.onCreateEx(bundle);
            if(getIntent().getExtras() == null) {
                QZLog.i(TAG, "extras is null");
            }

            Uri data = getIntent().getData();
            if(data != null) {
                this.dispatchUri = data;
            }
        }

    }

    @Override
    protected void showScreenshotMask() {
        if(QZoneSafeMode.getInstance().isSafeModeActive()) {
            super.showScreenshotMask();
        } else {
            super.showScreenshotMask();
            // A zero uin starts a fast login with no account named, and its result comes back
            // through loginCallback; otherwise dispatch happens at once.
            if(LoginManager.getInstance().getUin() == 0L) {
                if(this.loadingDialog == null) {
                    this.loadingDialog = DialogUtils.createLoadingDialog(this);
                    this.loadingDialog.setTitle(R.string.logining);
                }

                if(!this.loadingDialog.isShowing()) {
                    this.loadingDialog.show();
                }

                LoginManager.getInstance().fastlogin(this.loginCallback, null);
            } else {
                dispatchAndFinish();
            }
        }

    }

    /**
     * Launch origin is "1" for a push source and "2" otherwise; source, target and schema are then
     * read from the intent before reportOther sends them.
     */
    private void reportAppStatus(Intent intent) {
        if(isPushSource(intent)) {
            QzoneAppStatusManager.setLaunchFrom("1");
        } else {
            QzoneAppStatusManager.setLaunchFrom("2");
        }

        QzoneAppStatusManager.setReportSource(IntentUtil.getSource(intent));
        QzoneAppStatusManager.setReportTo(IntentUtil.getTarget(intent));
        QzoneAppStatusManager.setReportSchema(SchemeDispaterUtil.getSchemaUri(intent));
        QzoneAppStatusManager.reportOther();
    }

    private void dispatchAndFinish() {
        // The original launch intent is forwarded, while a separate intent is built from
        // dispatchUri only so status can be reported from it.
        SchemeDispaterUtil.dispatchIntent(this, getIntent());
        Intent schemeIntent = SchemeDispaterUtil.buildSchemeIntent(this, this.dispatchUri, null);
        reportAppStatus(schemeIntent);
        finish();
    }
}
