/*
 * Entry activity that takes a launch intent carrying a URI, often from a push notification, makes
 * sure a user is logged in and then forwards the launch intent before finishing. onCreateEx builds
 * dispatchIntent from the intent's data URI, and showScreenshotMask then picks one of three paths:
 * dispatch at once, send the user to the login screen, or run a fast login whose callback
 * dispatches or falls back to login. dispatchPushIntent does the forwarding: it reports push
 * statistics, clears notifications chosen by the referPush extra, hands the intent to
 * SchemeDispaterUtil, reports launch status and finishes. Safe mode skips all of this and only
 * finishes.
 */
package com.jalnovik.module.scheme.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.syteria.R;
import com.jalnovik.app.IntentUtil;
import com.jalnovik.app.QzoneAppStatusManager;
import com.jalnovik.app.activity.QZoneBaseActivityWithSplash;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.debug.SpeedReport;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.component.report.uniform.ReportProxy;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.push.PushService;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;
import com.jalnovik.proxy.lockscreen.LockscreenProxy;
import com.jalnovik.proxy.scheme.SchemeConst;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

import java.util.Properties;

public class SchemeDispaterActivity extends QZoneBaseActivityWithSplash {
    /**
     * Built in onCreateEx from the data URI and left null when the launching intent has no data;
     * needSync and reportAppStatus read it, while the intent actually forwarded is getIntent().
     */
    public Intent dispatchIntent;
    /**
     * Created lazily on the first fast-login attempt and dismissed by loginCallback.
     */
    private DialogUtils.LoadingDialog loadingDialog;
    public boolean loginCompleted;
    /**
     * Set in onCreateEx and used to choose the dispatch flag, 2 when true and 0 otherwise.
     */
    public boolean fromMobileQq;

    private QZoneServiceCallback loginCallback;

    public SchemeDispaterActivity() {
        Zygote.class.getName();
        this.loginCompleted = false;
        this.fromMobileQq = false;
        this.loginCallback = new QZoneServiceCallback() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onResult(final QZoneResult result) {
                // Work is moved onto the UI thread because it dismisses the dialog and starts
                // activities.
                SchemeDispaterActivity.this.postToUiThread(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void run() {
                        // The dialog is dismissed only while the activity is alive and the dialog
                        // is showing, so a finishing window is not touched.
                        if((!SchemeDispaterActivity.this.isFinishing()) && (SchemeDispaterActivity.this.loadingDialog != null) &&
                                (SchemeDispaterActivity.this.loadingDialog.isShowing())) {
                            SchemeDispaterActivity.this.loadingDialog.dismiss();
                        }

                        // Code 1000005 dispatches the push intent; codes 1000006, 1000007 and
                        // 1000009 open the login screen; any other code does nothing more.
                        switch(result.what) {
                            case 1000005:
                                SchemeDispaterActivity.this.dispatchPushIntent();
                                QZLog.i("SchemeDispaterActivity", "dispatch login Success");
                                break;
                            case 1000006:
                            case 1000007:
                            case 1000009:
                                QZLog.i("SchemeDispaterActivity", "dispatch login Fail [reason:" + result.what + ",errorCode:" + result.getReturnCode() + ",message:" + result.getMessage() + "]");
                                SchemeDispaterActivity.this.launchLogin();
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
        };
    }

    public Intent getDispatchIntent() {
        return this.dispatchIntent;
    }

    public void setLoginCompleted() {
        this.loginCompleted = true;
    }

    /**
     * True when the source extra equals "qq", or when syncuin parses to a long above 1000; for
     * example "12345" gives true, "500" gives false and "abc" throws, is caught and gives false.
     * With no dispatchIntent it is false.
     */
    private boolean needSync() {
        boolean result = false;
        String extra;
        if(this.dispatchIntent != null) {
            extra = this.dispatchIntent.getStringExtra("source");
            if("qq".equals(extra)) {
                QZLog.d("SchemeDispaterActivity", "bNeedSync source:qq");
                result = true;
            } else {
                extra = this.dispatchIntent.getStringExtra("syncuin");
                if(extra != null) {
                    try {
                        long syncUin = Long.valueOf(this.dispatchIntent.getStringExtra("syncuin"));
                        if(syncUin > 1000L) {
                            QZLog.d("SchemeDispaterActivity", "bNeedSync syncuin:" + syncUin);
                            result = true;
                        }
                    } catch(Exception e) {
                        QZLog.d("SchemeDispaterActivity", e.toString());
                    }
                }
            }
        }

        return result;
    }

    /**
     * A null intent, or one with no explicit package, gives false.
     */
    public static boolean isFromMobileQq(Intent intent) {
        return (intent != null) && ("com.tencent.mobileqq".equals(intent.getPackage()));
    }

    @Override
    public void onBeforeCreate() {
        QzoneAppStatusManager.markReportingOther();
        // Splash is hidden when the launch came from a push (nonzero referPush) and
        // HidSplashFromPush is 1, or when HidSplashFromScheme is 1 and the URI is a video scheme;
        // both settings default to 1.
        if(((getIntent().getIntExtra("referPush", 0) != 0) && (QzoneConfig.getInstance().getConfig("QZoneSetting", "HidSplashFromPush", 1) == 1)) || ((QzoneConfig.getInstance().getConfig("QZoneSetting", "HidSplashFromScheme", 1) == 1) && (isVideoScheme()))) {
            QZLog.v("SchemeDispaterActivity", "hid splash by cnt 2");
            SplashProxy.impl.getServiceInterface().hideSplash(2);
        }

    }

    /**
     * True only for a URI with exactly one path segment equal to livevideo or openvideolayer;
     * "/livevideo" matches, "/livevideo/x" does not.
     */
    private boolean isVideoScheme() {
        boolean result = false;
        Uri data = getIntent().getData();
        if((data != null) && (data.getPathSegments() != null) && (data.getPathSegments().size() == 1) && (("livevideo".equals(data.getPathSegments().get(0))) || ("openvideolayer".equals(data.getPathSegments().get(0))))) {
            result = true;
        }

        return result;
    }

    @Override
    protected void onCreateEx(Bundle bundle) {
        // In safe mode super still runs so the activity is created, then it finishes without
        // dispatching anything.
        if(QZoneSafeMode.getInstance().isSafeModeActive()) {
            super.onCreateEx(bundle);
            QZoneSafeMode.getInstance().shouldSkipCheck();
            finish();
        } else {
            // dismiss the keyguard; older versions also show when locked
            if(Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(4194304);
            } else {
                getWindow().addFlags(4718592);
            }

            SpeedReport.g().start(SpeedReport.Point.SCHEME_DISPATCHER);
            QZLog.i("SchemeDispaterActivity", "start dispatch");
            super.onCreateEx(bundle);
            if(getIntent().getExtras() == null) {
                QZLog.i("SchemeDispather", "extras is null");
            }

            this.fromMobileQq = isFromMobileQq(getIntent());
            Uri data = getIntent().getData();
            if(data != null) {
                // With no data URI dispatchIntent stays null, so needSync will return false.
                this.dispatchIntent = SchemeDispaterUtil.buildSchemeIntent(this, data, null);
            }
        }

    }

    @Override
    protected void showScreenshotMask() {
        if(QZoneSafeMode.getInstance().isSafeModeActive()) {
            super.showScreenshotMask();
        } else {
            super.showScreenshotMask();
            getWindow().addFlags(4194304);
            // Dispatch proceeds right away when logged in with a nonzero uin, or when needSync
            // holds even if no one is logged in.
            if(((LoginManager.getInstance().isLogined()) && (LoginManager.getInstance().getUin() != 0L)) || (needSync())) {
                dispatchPushIntent();
            } else {
                QzoneUser lastLoginUser = LoginManager.getInstance().getLastLoginUser();
                if((lastLoginUser == null) || (!lastLoginUser.isAutoLogin())) {
                    QZLog.i("SchemeDispaterActivity", "no valid auto login user , going to login activity");
                    // The URI is saved in a static field before the login screen opens, and this
                    // activity finishes without dispatching.
                    SchemeConst.DispatcherActivity.sPendingUri = getIntent().getData();
                    launchLogin();
                    finish();
                } else {
                    if(this.loadingDialog == null) {
                        this.loadingDialog = DialogUtils.createLoadingDialog(this);
                        this.loadingDialog.setTitle(R.string.logining);
                    }

                    if(!this.loadingDialog.isShowing()) {
                        // A failure to show the dialog is only logged, so the fast login below
                        // still runs.
                        try {
                            this.loadingDialog.show();
                        } catch(Exception e) {
                            QZLog.e("SchemeDispaterActivity", "show dialog failed", e);
                        }
                    }

                    String account = lastLoginUser.getAccount();
                    // The result arrives through loginCallback, which dismisses the dialog and
                    // then dispatches or opens login.
                    LoginManager.getInstance().fastlogin(this.loginCallback, account);
                }
            }
        }

    }

    /**
     * With null push info nothing is reported; otherwise the push type, subtype and action are
     * packed into Properties and sent as a click_push event on the background handler thread.
     */
    private static void reportPushClick(final PushService.PushInfo pushInfo) {
        QZLog.i("SchemeDispaterActivity", "上报点击push到MTA");
        if(pushInfo != null) {
            HandlerThreadFactory.getHandler("Qzone_BackGround_HandlerThread").post(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    Properties properties = new Properties();
                    properties.put("receive_push_type", pushInfo.pushtype);
                    properties.put("receive_push_subtype", pushInfo.subPushType);
                    properties.put("receive_push_action", pushInfo.action);
                    QZoneMTAReportUtil.getInstance().reportTimeEvent("click_push", properties, 0);
                }
            });
        }

    }

    private void dispatchPushIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            intent.putExtra("IS_FROM_PUSH", true);
        }

        PushService.PushInfo pushInfo = (PushService.PushInfo) intent.getParcelableExtra("key_pushinfo");
        int seperatedId = intent.getIntExtra("seperatedid", 0);
        if(pushInfo != null) {
            QZLog.i("SchemeDispaterActivity", "push info =" + pushInfo + ",push id=" + seperatedId);
            // Binding to the lockscreen UI is delayed by 100 ms rather than done inline.
            postToUiThreadDelayed(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    LockscreenProxy.instance.getUiInterface().bindActivity(SchemeDispaterActivity.this);
                }
            }, 100L);
            ReportProxy.getInstance().reportPush(pushInfo.pushtype, "3", pushInfo.pushState, pushInfo.mergedNum, pushInfo.action);
            // The second report is sent only for pushes whose pushSrc is 2.
            if(pushInfo.pushSrc == 2) {
                ReportProxy.getInstance().reportPushAct(pushInfo.pushtype, "3", pushInfo.pushState, pushInfo.mergedNum, pushInfo.action);
            }

            reportPushClick(pushInfo);
        } else {
            QZLog.i("SchemeDispaterActivity", "push info is null");
        }

        boolean isMerged = intent.getBooleanExtra("IsMerged", false);
        int referPush = intent.getIntExtra("referPush", 0);
        // referPush 2 goes to the special friend handler, and referPush 7 gets extra query
        // parameters on the URI before forwarding.
        if(referPush == 2) {
            handleSpecialFriendPush(intent);
        } else if(referPush == 7) {
            appendFeedPushParams(intent);
        }

        // Merged notifications are cancelled together; otherwise referPush picks what to clear: 1
        // passive notifications, 2 special friend and 7 friend feed by seperatedId, and any other
        // value clears other pushes and, for operational pushes, sends a click report.
        if(isMerged) {
            PushService.getInstance().cancelMergedFeedNotify(true);
        } else {
            switch(intent.getIntExtra("referPush", 0)) {
                case 1:
                    PushService.getInstance().clearPassivityNotify(false);
                    break;
                case 2:
                    PushService.getInstance().cancelSpecialFriendNotify(false, seperatedId);
                    break;
                case 7:
                    PushService.getInstance().cancelAllFriendFeedNotify(false, seperatedId);
                    break;
                default:
                    PushService.getInstance().cancelOtherPushNotify(false);
                    if(getIntent().getBooleanExtra("key_operational_push", false)) {
                        ClickReport.getInstance().report("322", "3", "5");
                    }
            }
        }

        SchemeDispaterUtil.dispatchIntentWithFlag(this, intent, this.fromMobileQq ? 2 : 0);
        // Status is reported from dispatchIntent, built from the URI, not from the forwarded
        // launch intent.
        reportAppStatus(this.dispatchIntent);
        finish();
    }

    private void handleSpecialFriendPush(Intent intent) {
    }

    /**
     * Launch origin is "1" for a push source and "2" otherwise, then source, target and schema
     * come from the intent before reportOther sends it, which pairs with markReportingOther in
     * onBeforeCreate.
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

    private void appendFeedPushParams(Intent intent) {
        int notifyCount = PushService.getInstance().getNotifyCount("all_feedId_list_count");
        // isSoleFeedPush is true when fewer than two feed notifications are counted, so a count of
        // 1 gives "true" and 3 gives "false"; referPush=7 is appended as well.
        intent.setData(intent.getData().buildUpon().appendQueryParameter("isSoleFeedPush", String.valueOf(notifyCount < 2)).appendQueryParameter("referPush", String.valueOf(7)).build());
    }
}
