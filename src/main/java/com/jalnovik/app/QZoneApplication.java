/*
 * Turns application-wide screen, USB mass-storage, power-save, boot, login, network, config and
 * theme events into dialogs, network-engine calls, crash and click reporting, push setup and cache
 * upkeep. A static initializer builds one EventHandler, one EventNotifier and one Status, which
 * the rest of the app reaches through static fields. EventNotifier's broadcast receivers treat
 * screen off and on as moves to background and foreground, record the state in Status, and forward
 * the work to EventHandler. EventHandler receives EventCenter events either on the UI thread or on
 * the posting thread, and its loggedIn flag makes onLogin and onLogout act once per session.
 * registerReceivers must run before events are expected, because it is also where EventHandler
 * subscribes to EventCenter.
 */
package com.jalnovik.app;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.syteria.util.Envi;
import com.jalnovik.NetworkTraffic;
import com.jalnovik.app.activity.BusinessBaseActivity;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneBusinessService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.checkapp.AppSoValid;
import com.jalnovik.component.debug.CrashReportImpl;
import com.jalnovik.component.debug.SpeedReport;
import com.jalnovik.component.loader.ExtraLibLoader;
import com.jalnovik.component.performancemonitor.CpuReport;
import com.jalnovik.component.performancemonitor.LooperMonitorConfig;
import com.jalnovik.component.preference.LoadingPhotoConfigReadHelper;
import com.jalnovik.component.preference.LocalConfig;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.qcloud.CDNSpeedReport;
import com.jalnovik.component.report.click.ClickReportServer;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.wns.NetworkAgent;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.component.wns.push.PushService;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.module.globalevent.business.GlobalDialogFactory;
import com.jalnovik.module.login.ui.QZoneBaseLoginActivity;
import com.jalnovik.proxy.localalbum.LocalAlbumProxy;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.plugin.PluginProxy;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.jalnovik.utils.QZoneClickReportConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.Ext;
import com.tencent.component.app.common.SmartFileDB;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.file.FileStorageHandler;
import com.tencent.component.cache.lrucache.LruCacheManager;
import com.tencent.component.debug.UncaughtExceptionTracer;
import com.tencent.component.debug.extra.ExtraInfoRecoder;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.media.image.ImageManager;
import com.tencent.component.network.common.NetworkState;
import com.tencent.component.network.downloader.report.ReportObj;
import com.tencent.component.performancemonitor.MonitorManager;
import com.tencent.component.performancemonitor.log.WriteLogFile;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.feedback.anr.ANRReport;

import dalvik.system.Zygote;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Holder for three static singletons; callers use the static fields and the nested types rather
 * than an instance.
 */
public class QZoneApplication {
    /**
     * Private, so outside code reaches the handler only through EventNotifier methods and
     * QzoneBootReceiver.
     */
    private static EventHandler eventHandler;
    public static EventNotifier eventNotifier;
    /**
     * Shared foreground/background state that EventHandler reads, for example to choose between
     * the engine's enter-foreground and enter-background calls once WNS starts.
     */
    public static Status status;

    public QZoneApplication() {
        Zygote.class.getName();
    }

    /**
     * Receives EventCenter events on both the UI thread and the posting thread through IEvent, and
     * serves as the QZoneServiceCallback for upgrade checks, so the results of
     * checkUpdateWithCallback come back to onResult.
     */
    public static class EventHandler implements IEvent, QZoneServiceCallback {
        /**
         * Bound to the main looper, so every post and postDelayed below runs its dialog work on
         * the UI thread, whatever thread queued it.
         */
        private BaseHandler handler;
        private GlobalDialogFactory dialogFactory;
        private QZoneServiceCallback serviceCallback;
        private final long timeoutMillis;
        /**
         * Session flag: onLogin does its setup only while this is false, and onLogout tears down
         * only while it is true, so repeated login or logout notifications do not repeat the work.
         */
        private boolean loggedIn;
        /**
         * Holds the delayed dialog-4 task from network event 19 so that login event 4 can remove
         * it from the handler before it fires.
         */
        private Runnable pendingRunnable;

        private EventHandler() {
            Zygote.class.getName();
            this.timeoutMillis = 1000L;
            this.handler = new BaseHandler(Looper.getMainLooper());
            this.pendingRunnable = null;
            this.dialogFactory = null;
            // Passed to the dialog factory and to logout. On any result it clears dialogs 4, 1 and
            // 3, cancels every notification from this app and relaunches through Lanch. The work
            // is posted to the main handler so that it runs on the UI thread.
            this.serviceCallback = new QZoneServiceCallback() {
                {
                    Zygote.class.getName();
                }

                public void onResult(final QZoneResult result) {
                    EventHandler.this.handler.post(new Runnable() {
                        {
                            Zygote.class.getName();
                        }

                        public void run() {
                            EventHandler.this.getDialogFactory().removeDialog(4);
                            EventHandler.this.getDialogFactory().removeDialog(1);
                            EventHandler.this.getDialogFactory().removeDialog(3);
                            NotificationManager notificationManager = (NotificationManager) Qzone.getContext().getSystemService("notification");
                            if (notificationManager != null) {
                                notificationManager.cancelAll();
                            }
                            Context userContext = QZoneActivityManager.getInstance().getCurrentActivity();
                            // Uses the current activity when there is one so the launch starts
                            // from it; otherwise falls back to the application context.
                            Lanch.launch(userContext == null ? Qzone.getContext() : userContext);
                        }
                    });
                }
            };
            this.loggedIn = false;
        }

        /**
         * Creates the factory lazily under a class lock with a second null check, so concurrent
         * first calls build only one. Some callers test the dialogFactory field directly instead,
         * so that a dismiss or an optional dialog never creates the factory just for that.
         */
        private GlobalDialogFactory getDialogFactory() {
            if (this.dialogFactory == null) {
                synchronized (EventHandler.class) {
                    if (this.dialogFactory == null) {
                        this.dialogFactory = new GlobalDialogFactory((Application) Envi.context(), this.serviceCallback);
                    }
                }
            }
            return this.dialogFactory;
        }

        /**
         * Chooses one launch-source label for ClickReportServer from the latest activity's intent.
         * The scheme dispatcher's new intent is preferred over the activity's own intent. Each
         * labelled intent is marked isReported, so later foreground transitions do not count the
         * same intent again.
         */
        private void reportLaunchSource() {
            Intent intent;
            Activity latestActivity = QZoneActivityManager.getInstance().getLatestActivity();
            if (latestActivity != null) {
                intent = SchemeProxy.INSTANCE.getUiInterface().getSchemeDispatcherActivityNewintent(latestActivity);
                if (intent == null) {
                    intent = latestActivity.getIntent();
                }
            } else {
                intent = null;
            }
            // Records the foreground timestamp on every call, before any classification and even
            // when no intent is found.
            QZoneClickReportConfig.foregroundTime = System.currentTimeMillis();
            int reportInitiative = 0;
            int isFromMQQ = 0;
            if (intent != null) {
                try {
                    // Counts as coming from mqqflag only when the extra equals 1 and the intent
                    // has not already been reported.
                    boolean flag = (intent.getIntExtra("mqqflag", 0) == 1)
                            && (!intent.getBooleanExtra("isReported", false));
                    if (flag) {
                        isFromMQQ = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Checks run in order: mqqflag, then a scheme jump (push or app source versus another
            // source), then a third-party share, and otherwise "initiative".
            if (isFromMQQ != 0) {
                ClickReportServer.setLaunchFrom("mobileqq");
                intent.putExtra("isReported", true);
            } else if ((latestActivity instanceof BusinessBaseActivity)) {
                BusinessBaseActivity activity = (BusinessBaseActivity) latestActivity;
                if (intent != null && !intent.getBooleanExtra("isReported", false)) {
                    boolean isJumpTypeIntent = SchemeProxy.INSTANCE.getServiceInterface().isFromSchema(intent);
                    if (isJumpTypeIntent) {
                        if (!activity.isPushSource(intent) && !activity.isAppSource(intent)) {
                            String source = IntentUtil.getSource(intent);
                            // A scheme jump with no source extra is labelled "third".
                            if (TextUtils.isEmpty(source)) {
                                source = "third";
                            }
                            ClickReportServer.setLaunchFrom(source);
                        } else {
                            ClickReportServer.setLaunchFrom("push");
                        }
                        intent.putExtra("isReported", true);

                        // Also tells the scheme dispatcher activity the launch is reported,
                        // because its separate new intent would otherwise still read as
                        // unreported.
                        SchemeProxy.INSTANCE.getUiInterface().schemeDispatchActivitySetReported(activity);
                    } else if ((OperationProxy.instance.getServiceInterface().isAvailable(activity)) && (activity.isThirdPartyShare(intent))) {
                        ClickReportServer.setLaunchFrom(IntentUtil.getSource(intent));
                        intent.putExtra("isReported", true);
                    } else {
                        // reportInitiative == 1 means nothing more specific matched, so the launch is reported as
                        // "initiative".
                        reportInitiative = 1;
                    }
                } else if (!OperationProxy.instance.getServiceInterface().isAvailable(activity)
                        || !activity.isThirdPartyShare(intent)) {
                    // Reached when the intent is null or already reported. It falls back to
                    // "initiative" unless the operation service is available and the intent is a
                    // third-party share; in that case no label is set on this pass.
                    reportInitiative = 1;
                }
            } else {
                // Covers a null latest activity and any activity that is not a
                // BusinessBaseActivity.
                reportInitiative = 1;
            }
            if (reportInitiative != 0) {
                ClickReportServer.setLaunchFrom("initiative");
            }
        }

        private void onLoggedInPrepare() {
        }

        /**
         * Runs on the default priority pool so that the storage scan stays off the caller's
         * thread. The handler is reset before checkStorage runs in BOTH mode with the flag set to
         * true.
         */
        private void cleanFileStorage() {
            PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>() {
                {
                    Zygote.class.getName();
                }

                public Object run(ThreadPool.JobContext jc) {
                    FileStorageHandler fileStoreHandler = CacheManager.getFileStorageHandler(Qzone.getContext());
                    if (fileStoreHandler != null) {
                        fileStoreHandler.reset();
                        fileStoreHandler.checkStorage(FileStorageHandler.Mode.BOTH, true);
                    }
                    return null;
                }
            });
        }

        /**
         * Sets AppConfig debuggable to true when accessibility is enabled and at least one enabled
         * service's package is on the permitted list; every other case sets it to false. With a
         * null context it returns without changing the setting. Below API 14, or on any Throwable,
         * it sets false.
         */
        private void checkAccessibility() {
            Context context = Qzone.getContext();
            boolean flag = true;
            try {
                String servicePackage;
                HashSet permittedPackages = new HashSet();
                boolean isServiceAlive = false;
                if (context == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 14) {
                    // The permitted list comes from remote config as a semicolon-separated string
                    // of package names, with a built-in default list.
                    String str = QzoneConfig.getInstance().getConfig("Accessibility", "PermittedAccessibilityPackageName", "com.google.android.marvin.talkback;com.bjbyhd.voiceback;com.dianming.phoneapp;com.archermind.android.marvin.voiceback");
                    // For example, "a.b;c.d" becomes the set {a.b, c.d}; an entry with an empty
                    // segment adds an empty string, which matches no service package.
                    String[] entries = str.split(";");
                    for (String p : entries) {
                        permittedPackages.add(p);
                    }
                    AccessibilityManager accessibilityManager = (AccessibilityManager) Qzone.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // FEEDBACK_ALL_MASK sets every feedback-type bit, so services of all feedback types are
                    // returned.
                    List<AccessibilityServiceInfo> services = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                    if (services != null) {
                        for (AccessibilityServiceInfo service : services) {
                            String info = service.getId();
                            if (info != null) {
                                // Service ids have the form package/class, so "com.x/.Svc" yields
                                // "com.x". An id without a slash is used whole.
                                servicePackage = info.split("/")[0];
                                isServiceAlive = (isServiceAlive || permittedPackages.contains(servicePackage));
                            }

                        }
                    }
                    QZLog.d("QZoneApplication", "accessibilityManager isEnabled " + (accessibilityManager.isEnabled() && isServiceAlive));
                    // Equivalent to isServiceAlive && isEnabled(): a permitted package alone is
                    // not enough if the manager reports accessibility disabled.
                    flag = !isServiceAlive ? false : accessibilityManager.isEnabled();
                    AppConfig.setDebuggable(flag);
                } else {
                    AppConfig.setDebuggable(false);
                }
            } catch (Throwable t) {
                AppConfig.setDebuggable(false);
                QZLog.e("QZoneApplication", "accessibilityManager isEnabled false", t);
            }
        }

        /**
         * Returns the root activity, not the current one, and only when a current activity exists
         * and is not a login screen. It returns null otherwise, so isMqqLaunched then yields
         * false.
         */
        private Activity getTopActivity() {
            Object currentActivity = QZoneActivityManager.getInstance().getCurrentActivity();
            if ((currentActivity != null) && (!(currentActivity instanceof QZoneBaseLoginActivity))) {
                return QZoneActivityManager.getInstance().getRootActivity();
            }
            return null;
        }

        /**
         * True only for a non-null activity whose intent carries mqqflag equal to 1.
         */
        private boolean isMqqLaunched(Activity activity) {
            Intent intent;
            if (activity != null) {
                intent = activity.getIntent();
                if ((intent == null) || (intent.getIntExtra("mqqflag", 0) != 1))
                    return false;
            } else {
                return false;
            }
            return true;
        }

        /**
         * Runs when QzoneConfig reports an update (config event 1). It first pushes photo-loading
         * and splash settings, then applies the login-error limit and the startup suicide timer to
         * NetworkEngine.
         */
        private void applyNetworkConfig() {
            QzoneConfig builder = QzoneConfig.getInstance();
            LoadingPhotoConfigReadHelper.updateConfigToPreference(builder);
            SplashProxy.impl.getServiceInterface().onConfigUpdated();
            // The maximum login error count (default 3) has its own key; "SuicideTimespan" holds
            // hours (default 12).
            int maxErrorLoginTimes = builder.getConfig("QZoneSetting", "MaxErrorLoginTimes", 3);
            NetworkEngine.getInstance().setMaxErrorLoginTimes(maxErrorLoginTimes);
            long SuicideTime = builder.getConfigLong("QZoneSetting", "SuicideTimespan", 12L);
            // Converts hours to milliseconds: the default 12 gives 12 × 3600 × 1000 = 43,200,000.
            // The long math keeps large hour values from overflowing int.
            long str = SuicideTime * 3600L * 1000L;
            NetworkEngine.getInstance().setExtendParams("suicide.time.startup", String.valueOf(str));
            // A zero timespan still stores "0" as the extend param but does not call
            // setSuicideEnabled, so the enabled state stays as it was.
            if (str != 0L)
                NetworkEngine.getInstance().setSuicideEnabled(true);
        }

        /**
         * Runs when WNS reports that it has started. The uin of the last logged-in user is used
         * when known. If that uin is 0, the string saved under "last_account_fcr" by login event 1
         * is used instead, and it is skipped when empty.
         */
        private void initCrashReport() {
            long uin = 0L;
            QzoneUser clientUser = LoginManager.getInstance().getLastLoginUser();
            if (clientUser != null)
                uin = clientUser.getUin();
            CrashReportImpl.init(Qzone.getContext(), uin, true);
            if (uin == 0L) {
                String strUin = LocalConfig.getString("last_account_fcr", "");
                if (!TextUtils.isEmpty(strUin))
                    CrashReportImpl.setUserId(strUin);
            } else {
                CrashReportImpl.setUserId(uin);
            }
        }

        /**
         * Opens or closes push from three per-account preferences, whose keys carry the current
         * uin as a suffix. The mode is a bit set: 2 when "no_push_summary" is true, plus 1 when
         * the status setting is on. For example, both true gives 3 and both false gives 0.
         */
        private void startPushService() {
            int i = 1;
            int push_clossMode = 0;
            Context qzone = Qzone.getContext();
            // Since i is 1, the defaults are: notification switch on, status on, and no-summary
            // off, so an account without saved settings gets push mode 1.
            boolean isSwitchOn = PreferenceManager.getDefaultGlobalPreference(qzone).getBoolean("pushservice_ntfc_setting" + LoginManager.getInstance().getUin(), i != 0);
            boolean isStatusOn = PreferenceManager.getDefaultGlobalPreference(qzone).getBoolean("app_push_service_setting" + LoginManager.getInstance().getUin(), i != 0);
            boolean isFull = PreferenceManager.getDefaultGlobalPreference(qzone).getBoolean("no_push_summary" + LoginManager.getInstance().getUin(), i == 0);
            QZLog.d("WnsNetworkAgent", ("setpush:" + isSwitchOn) + "on startPushService");
            if (isSwitchOn) {
                PushService.getInstance().openPushService((isFull ? 2 : push_clossMode) | (!isStatusOn ? 0 : i));
            } else {
                PushService.getInstance().closePushService();
            }
        }

        /**
         * Handles "global" events on the UI thread. Event 3 (a library install error) marks
         * libraries invalid and, once per AppSoValid toast flag, shows a toast, switches to
         * password login and logs out. Event 1 shows dialog 5. Event 4 may show the Wi-Fi
         * authentication dialog 6.
         */
        private void handleGlobalEvent(Event event) {
            switch (event.what) {
                case 3: {
                    QZLog.i("QZoneApplication", "receive so install error!");
                    AppSoValid.setSoValid(false);
                    boolean isPopuped = AppSoValid.isToastShown();
                    if (!isPopuped) {
                        QZLog.i("QZoneApplication", "show toast!");
                        ToastUtils.show(1, Qzone.getContext(), "您的QQ空间安装出现异常，请卸载后重新安装");
                        AppSoValid.setToastShown(true);
                        LoginManager.getInstance().setLoginType(WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
                        // Logs out with serviceCallback, so when logout completes, the open
                        // dialogs are cleared and the app relaunches.
                        LoginManager.getInstance().logout(this.serviceCallback, false);
                    }
                    break;
                }
                case 1: {
                    Bundle args = new Bundle();
                    args.putString("reinstall_msg", "检测到您当前使用的QQ空间版本被恶意修改，为了保障您的帐号安全，请下载使用官方正式版本!");
                    args.putString("reinstall_url", "http://mp.vendor.example/z");
                    // The dialog is shown only when GlobalDialogFactory allows global dialogs at
                    // that moment; otherwise the event is dropped.
                    if (GlobalDialogFactory.shouldShowGlobalDialog()) {
                        getDialogFactory().showDialog(5, args);
                    }
                    return;
                }
                case 4: {
                    Object[] eventObj = (Object[]) event.params;
                    Bundle authObj = new Bundle();
                    Bundle urlObj = new Bundle();
                    if ((eventObj != null) && (eventObj.length > 0)) {
                        authObj.putString("reinstall_msg", "您使用的wifi环境需要认证，点击确认开始认证，点击取消以离线模式使用Qzone");
                        urlObj.putString("reinstall_url", eventObj[0] == null ? "http://m.vendor.example" : (String) eventObj[0]);
                        int networkId;
                        int wifiId = -1;
                        try {
                            // The first parameter must parse as an integer Wi-Fi network id; a
                            // null or non-numeric value logs and returns without showing anything.
                            wifiId = Integer.valueOf((String) eventObj[0]).intValue();
                        } catch (NumberFormatException e1) {
                            QZLog.d("QZoneApplication", "NuberFormatException");
                            return;
                        }
                        WifiManager wifiManager = (WifiManager) Qzone.getContext().getSystemService("wifi");
                        if (wifiManager == null) {
                            QZLog.d("QZoneApplication", "wifi auth wifiManager == null ");
                            return;
                        }
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo == null) {
                            // With no connection info, the current id is taken as -1 for the
                            // comparison below.
                            networkId = -1;
                        } else {
                            networkId = wifiInfo.getNetworkId();
                        }
                        // Authentication is offered only for the network the event names, which
                        // must be the network currently connected.
                        boolean supportWifiAuth = wifiId == networkId;

                        SharedPreferences wifiAuthPref = PreferenceManager.getPreference(Qzone.getContext(), LoginManager.getInstance().getUin(), "wifi_auth_notify");
                        long lastWifiAuthNotifyTime = wifiAuthPref.getLong("last_auth_notify_time", 0L);
                        long now = System.currentTimeMillis();
                        // Throttles the prompt to once per 30 minutes per account. For example,
                        // with the last prompt at time t and now at t + 1,200,000 ms, 1,200,000 <
                        // 1,800,000, so the prompt is suppressed.
                        if (now - lastWifiAuthNotifyTime < 1800000L) {
                            supportWifiAuth = false;
                        }
                        if (!status.isBackground()) {
                            // Shown only in the foreground and only when the dialog factory
                            // already exists; the network id is passed so the dialog knows which
                            // network to authenticate.
                            if ((supportWifiAuth) && (dialogFactory != null)) {
                                authObj.putInt("auth_network_id", networkId);
                                getDialogFactory().showDialog(6, authObj);
                                // The timestamp is written only after the dialog is shown, so
                                // suppressed events do not restart the 30-minute window.
                                wifiAuthPref.edit().putLong("last_auth_notify_time", System.currentTimeMillis()).commit();
                            }
                        }
                        return;
                    }
                    break;
                }
                default:
                    return;
            }
        }

        /**
         * Handles network events on the UI thread. Event 19 schedules dialog 4 after 10 seconds.
         * Event 14 dismisses Wi-Fi dialog 6 once connected. Event 17 retries fast login after 15
         * seconds if still logged out. Event 11 shows dialog 1 when global dialogs are allowed.
         */
        private void handleNetworkEvent(Event event) {
            Object[] params;
            Object[] eventParams;
            switch (event.what) {
                case 19:
                    eventParams = (Object[]) event.params;
                    Bundle bundle = new Bundle();
                    if ((eventParams != null) && (eventParams.length > 0)) {
                        bundle.putString("reinstall_msg", (String) eventParams[0]);
                        bundle.putString("reinstall_url", (String) eventParams[1]);
                    } else {
                        bundle.putString("reinstall_msg", "");
                        bundle.putString("reinstall_url", "");
                    }
                    // The reference is kept so that login event 4 can remove this task;
                    // shouldShowGlobalDialog is checked again when it fires, not when it is
                    // queued.
                    this.pendingRunnable = new Runnable() {
                        {
                            Zygote.class.getName();
                        }

                        public void run() {
                            if (GlobalDialogFactory.shouldShowGlobalDialog()) {
                                EventHandler.this.getDialogFactory().showDialog(4, bundle);
                            }
                        }
                    };
                    this.handler.postDelayed(this.pendingRunnable, 10000L);
                    break;
                case 14:
                    params = (Object[]) event.params;
                    if ((params != null) && (params.length > 0)) {
                        NetworkAgent.ConnectionStatus status = (NetworkAgent.ConnectionStatus) params[0];
                        QZLog.i("QZoneApplication", "ConnectionStatus == " + status);
                        // Tests the field rather than calling getDialogFactory, so a connect event
                        // never creates a factory just to dismiss a dialog that cannot be open.
                        if ((status == NetworkAgent.ConnectionStatus.CONNECTED) && (dialogFactory != null)) {
                            getDialogFactory().dismissDialog(6);
                        }
                    }
                    break;
                case 17:
                    handler.postDelayed(new Runnable() {
                        {
                            Zygote.class.getName();
                        }

                        public void run() {
                            // Checked after the 15-second delay, so a login that succeeds in the
                            // meantime cancels the retry.
                            if (!LoginManager.getInstance().isLogined())
                                LoginManager.getInstance().tryFastLoginCommon();
                        }
                    }
                            , 15000L);
                    break;
                case 11:
                    if (isMqqLaunched(getTopActivity())) {
                        if (!GlobalDialogFactory.shouldShowGlobalDialog())
                            return;
                        getDialogFactory().showDialog(1);
                        return;
                    }
                    if (GlobalDialogFactory.shouldShowGlobalDialog())
                        getDialogFactory().showDialog(1);
                    return;
            }
        }

        /**
         * Theme events 2 and 3 show dialogs 7 and 8 after 3 seconds, checking
         * shouldShowGlobalDialog when the delay ends.
         */
        private void handleThemeEvent(Event event) {
            switch (event.what) {
                case 2:
                    this.handler.postDelayed(new Runnable() {
                        {
                            Zygote.class.getName();
                        }

                        public void run() {
                            if (GlobalDialogFactory.shouldShowGlobalDialog()) {
                                Bundle bundle = new Bundle();
                                EventHandler.this.getDialogFactory().showDialog(7, bundle);
                            }
                        }
                    }
                            , 3000L);
                    break;
                case 3:
                    this.handler.postDelayed(new Runnable() {
                        {
                            Zygote.class.getName();
                        }

                        public void run() {
                            if (GlobalDialogFactory.shouldShowGlobalDialog()) {
                                Bundle bundle = new Bundle();
                                EventHandler.this.getDialogFactory().showDialog(8, bundle);
                            }
                        }
                    }
                            , 3000L);
                    break;
            }
        }

        /**
         * Called from EventNotifier.registerReceivers. Sources added with addUIObserver are
         * delivered to onEventUIThread. Sources added with addObserver are delivered to
         * onEventPostThread. The config source is tied to the QzoneConfig instance as sender.
         */
        private void registerObservers() {
            EventCenter.getInstance().addUIObserver(this, "ExtraLibLoad", new int[]{1, 4});
            EventCenter.getInstance().addUIObserver(this, "global", new int[]{1, 3, 4});
            EventCenter.getInstance().addUIObserver(this, "login", new int[]{2, 4});
            EventCenter.getInstance().addUIObserver(this, EventConstant.CommService.commServiceClassName, new int[]{2});

            EventCenter.getInstance().addUIObserver(this, EventConstant.NetWork.networkClassName, new int[]{11, 17, 19, 14});

            EventCenter.getInstance().addUIObserver(this, "com.jalnovik.module.theme.service.QzoneThemeCenterService", new int[]{2, 3});

            EventCenter.getInstance().addObserver(this, "login", new int[]{2});
            EventCenter.getInstance().addObserver(this, EventConstant.NetWork.networkClassName, new int[]{18});
            EventCenter.getInstance().addObserver(this, EventConstant.NetWork.networkClassName, new int[]{0, 16, 1});
            EventCenter.getInstance().addObserver(this, new EventSource(EventConstant.Config.configClassName, QzoneConfig.getInstance()), new int[]{1});
            EventCenter.getInstance().addObserver(this, "login", new int[]{2, 1, 5, 4});
        }

        /**
         * Upgrade results 283470, 283471 and 283472 are passed on to the upgrade proxy on the main
         * thread, together with the root activity and the dialog factory; all other codes are
         * ignored, as is a null result.
         */
        public void onResult(QZoneResult result) {
            if ((result == null) || (this.handler == null))
                return;
            this.handler.post(new Runnable() {
                {
                    Zygote.class.getName();
                }

                public void run() {
                    switch (result.what) {
                        case 283470:
                        case 283471:
                        case 283472:
                            UpgradeProxy.instance.getServiceInterface().handleResult(result, QZoneActivityManager.getInstance().getRootActivity(), EventHandler.this.getDialogFactory());
                    }
                }
            });
        }

        /**
         * Dispatches UI-thread events by source name. Login success (2) removes dialog 1. Login
         * event 4 cancels the pending dialog-4 task. Comm-service event 2 shows dialog 3 with the
         * first parameter as the banned message, or an empty string when there are no parameters.
         */
        public void onEventUIThread(Event event) {
            if ("login".equals(event.source.getName())) {
                switch (event.what) {
                    case 2:
                        if (QZLog.isDebug())
                            QZLog.i("QZoneApplication", "收到事件 WHAT_LOGIN_SUCCESS, removeDialog");
                        getDialogFactory().removeDialog(1);
                        return;
                }
                if (event.what == 4) {
                    this.handler.removeCallbacks(this.pendingRunnable);
                }
                return;
            }
            if ("global".equals(event.source.getName())) {
                handleGlobalEvent(event);
                return;
            }
            if (EventConstant.NetWork.networkClassName.equals(event.source.getName())) {
                handleNetworkEvent(event);
                return;
            }
            if (EventConstant.CommService.commServiceClassName.equals(event.source.getName())) {
                switch (event.what) {
                    case 2:
                        if (GlobalDialogFactory.shouldShowGlobalDialog()) {
                            Bundle bundle = new Bundle();
                            Object[] param = (Object[]) event.params;
                            if ((param != null) && (param.length > 0))
                                bundle.putString("bannedMessage", (String) param[0]);
                            else
                                bundle.putString("bannedMessage", "");
                            getDialogFactory().showDialog(3, bundle);
                        }
                        break;
                }
                return;
            }
            if ("com.jalnovik.module.theme.service.QzoneThemeCenterService".equals(event.source.getName())) {
                handleThemeEvent(event);
                return;
            }
            if ("ExtraLibLoad".equals(event.source.getName())) {
                switch (event.what) {
                    case 1:
                        Object[] e2 = (Object[]) event.params;
                        if ((e2.length == 1) && ((e2[0] instanceof QZoneResult)))
                            UpgradeProxy.instance.getServiceInterface().handleResult((QZoneResult) e2[0], QZoneActivityManager.getInstance().getRootActivity(), getDialogFactory());
                    case 4:
                        getDialogFactory().showDialog(10);
                }
            }
        }

        /**
         * Handles events on the posting thread. Network events count only when the sender is the
         * NetworkEngine instance, and config events only when the sender is QzoneConfig. Login
         * events record the crash-report user, start push and drive the notifier's onLogin and
         * onLogout.
         */
        public void onEventPostThread(Event event) {
            if (("login".equals(event.source.getName())) && (event.what == 2)) {
            }

            if (EventConstant.NetWork.networkClassName.equals(event.source.getName())) {
                if (event.source.getSender() == NetworkEngine.getInstance()) {
                    switch (event.what) {
                        case 18:
                            // Event 18 carries a Boolean in its first parameter; the request
                            // engine is woken only when that value is true.
                            boolean isBackground = ((Boolean) ((Object[]) event.params)[0]).booleanValue();
                            if (isBackground) {
                                RequestEngine.getInstance().wakeup();
                            }
                            break;
                        case 0:
                            initCrashReport();
                            QZLog.i("QZoneApplication", "wns started");
                            // Once WNS starts, the engine is told the current state from Status,
                            // because a foreground or background change may have happened before
                            // it was running.
                            if (QZoneApplication.status.isBackground())
                                NetworkEngine.getInstance().onApplicationEnterBackground();
                            else
                                NetworkEngine.getInstance().onApplicationEnterForeground();
                            SpeedReport.g().end(SpeedReport.Point.INIT_WNS);
                            break;
                    }
                }
            } else if (EventConstant.Config.configClassName.equals(event.source.getName())) {
                if ((event.source.getSender() == QzoneConfig.getInstance()) && (event.what == 1))
                    applyNetworkConfig();
            } else if ("login".equals(event.source.getName())) {
                switch (event.what) {
                    case 1:
                        String uin = (String) ((Object[]) event.params)[0];
                        // Accepts only all-digit ids of at most 10 characters. For example,
                        // "12345" is recorded and also saved for initCrashReport, while "12a" or
                        // an 11-digit string is skipped.
                        if ((uin != null) && (TextUtils.isDigitsOnly(uin)) && (uin.length() <= 10)) {
                            CrashReportImpl.setUserId(uin);
                            LocalConfig.putString("last_account_fcr", uin);
                        }
                        SpeedReport.g().start(SpeedReport.Point.LOC_LOGIN);
                        break;
                    case 2:
                        startPushService();
                        SpeedReport.g().end(SpeedReport.Point.LOC_LOGIN);
                        QzoneUser user = (QzoneUser) ((Object[]) event.params)[0];
                        // Only a real user with a positive uin triggers onLogin; event 5 below
                        // does the same without starting push.
                        if ((user != null) && (user.getUin() > 0L)) {
                            long l = user.getUin();
                            CrashReportImpl.setUserId(String.valueOf(l));
                            QZLog.i("QZoneApplication", "handleEventSync,receive eventId:" + event.what + ",uin:" + l);
                            QZoneApplication.eventNotifier.onLogin(l);
                        }
                        break;
                    case 5:
                        QzoneUser extraUser = (QzoneUser) ((Object[]) event.params)[0];
                        if ((extraUser != null) && (extraUser.getUin() > 0L)) {
                            long extraUin = extraUser.getUin();
                            CrashReportImpl.setUserId(String.valueOf(extraUin));
                            QZLog.i("QZoneApplication", "handleEventSync,receive eventId:" + event.what + ",uin:" + extraUin);
                            QZoneApplication.eventNotifier.onLogin(extraUin);
                        }
                        break;
                    case 4:
                        QZoneApplication.eventNotifier.onLogout();
                        try {
                            // Clears the in-memory image cache on logout; a failure is only logged
                            // so the rest of the logout handling is unaffected.
                            ImageLoader.getInstance(Qzone.getContext()).clear(false);
                        } catch (Exception e2) {
                            QZLog.e("QZoneApplication", "ImageLoader.getInstance(Qzone.getContext()).clear(false)", e2);
                        }
                        break;
                }
            }
        }

        /**
         * Called when the screen comes on while the app is in the foreground. It records the
         * transition, resumes monitors and the network engine, refreshes logged-in services,
         * schedules an upgrade check, notifies observers with event 2, reports the launch source
         * and runs the slower checks on a heavy thread.
         */
        public void onAppEnterForeground() {
            QZLog.d("QZoneApplication", "applicationEnterForeground");
            ExtraInfoRecoder.getInstance().addMessage("front", 2);
            if (NetworkTraffic.isTrafficReportEnabled()) {
                NetworkTraffic.getInstance(Qzone.getContext()).updateTraffic(true);
            }
            MonitorManager.g().startMainLooperMonitor();
            ANRReport.startANRMonitor(Ext.getContext());
            NetworkEngine.getInstance().onApplicationEnterForeground();
            if (LoginManager.getInstance().isLogined()) {
                onLoggedInPrepare();
                // The comm service refresh interval is reset to 90,000 ms (90 seconds) before it
                // resumes.
                QZoneBusinessService.getInstance().getCommService().setRefreshInterval(90000L);
                QZoneBusinessService.getInstance().getCommService().onEnterForeground();
                UpgradeProxy.instance.getServiceInterface().checkUpdate();
            }
            // A second upgrade check runs 8 seconds later, this time with this handler as the
            // callback, so its result reaches onResult.
            this.handler.postDelayed(new Runnable() {
                {
                    Zygote.class.getName();
                }

                public void run() {
                    UpgradeProxy.instance.getServiceInterface().checkUpdateWithCallback(EventHandler.this);
                }
            }
                    , 8000L);
            QZoneApplication.eventNotifier.dispatchEvent(2, new Object[0]);

            reportLaunchSource();
            // Accessibility, storage cleanup and plugin initialization touch the disk and system
            // services, so they run on the heavy pool rather than the caller's thread.
            HdAsync.with(this).then(new HdAsyncAction(SmartThreadPool.getHeavyThreadPool()) {
                {
                    Zygote.class.getName();
                }

                @Override
                public HdAsyncResult call(Object o) {
                    checkAccessibility();
                    cleanFileStorage();
                    PluginProxy.INSTANCE.getServiceInterface().initService();
                    return doNext(false);
                }
            }).call();
        }

        /**
         * Mirrors onAppEnterForeground for the move to background: it applies pending plugin
         * updates, records traffic, pauses the network and comm services, flushes click reports
         * and foreground time, and runs cleanup and performance reports. Observers get event 5
         * last.
         */
        public void onAppEnterBackground() {
            QZLog.d("QZoneApplication", "applicationEnterBackground");
            Collection<UPDATE_INFO> updateInfos =  PluginProxy.INSTANCE.getServiceInterface().getUpdateInfos();
            PluginProxy.INSTANCE.getServiceInterface().handleUpdates(updateInfos);

            ExtraInfoRecoder.getInstance().addMessage("back", 2);

            if (NetworkTraffic.isTrafficReportEnabled()) {
                NetworkTraffic.getInstance(Qzone.getContext()).updateTraffic(true);
            }
            NetworkEngine.getInstance().onApplicationEnterBackground();
            QZoneBusinessService.getInstance().getCommService().onEnterBackground();

            ClickReportServer.startReportImediately();
            ClickReportServer.reportTotalForegroundTime();
            LocalAlbumProxy.INSTANCE.getServiceInterface().setAutoRefresh(true);
            cleanUncaughtLogs();
            ExtraLibLoader.report();
            ImageManager.getInstance(Qzone.getContext()).checkCleanImageLocalFile();
            MonitorManager.g().stopMainLooperMonitor();
            // The monitor log is uploaded only when LooperMonitorConfig does not report a recent
            // upload.
            if (!LooperMonitorConfig.isRecent()) {
                MonitorManager.g().uploadMonitorLogFile();
            }
            WriteLogFile.cleanOldFiles();
            CDNSpeedReport.report();
            MonitorManager.sendCriticalPathReport();
            CpuReport.reportDaily();

            QZoneApplication.eventNotifier.dispatchEvent(5, new Object[0]);
        }

        /**
         * Deletes stored uncaught-exception logs on the priority pool, and only in the main
         * process.
         */
        private void cleanUncaughtLogs() {
            if (ProcessUtils.isMainProcess(Qzone.getContext())) {
                PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>() {
                    {
                        Zygote.class.getName();
                    }

                    public Object run(ThreadPool.JobContext jc) {
                        UncaughtExceptionTracer.getInstance(Qzone.getContext()).deleteLogs();
                        return null;
                    }
                });
            }
        }

        public void onScreenOff() {
        }

        public void onUsbConnected() {
            QZLog.d("QZoneApplication", "ACTION_UMS_CONNECTED");
            // Shared flag read by the downloader reports; it reflects the last mass-storage
            // broadcast received.
            ReportObj.IS_CONNECT_USB = true;
        }

        public void onUsbDisconnected() {
            QZLog.d("QZoneApplication", "ACTION_UMS_DISCONNECTED");
            ReportObj.IS_CONNECT_USB = false;
        }

        public void unregisterNetworkState(Context context) {
            NetworkState.g().unregisterReceiver();
        }

        public void onSessionEnd() {
        }

        /**
         * Runs its setup only while not logged in: it marks the session, records online time,
         * opens the data services and theme for this uin, and schedules the outbox restore (5
         * seconds) and an upgrade check (15 seconds). The READ_CACHE timing point spans this
         * setup.
         */
        public void onLogin(long uin) {
            SpeedReport.g().start(SpeedReport.Point.READ_CACHE);
            long lastUin = 0L;
            if (LoginManager.getInstance().getLastLoginUser() != null) {
                lastUin = LoginManager.getInstance().getLastLoginUser().getUin();
            }
            QZLog.i("QZoneApplication", "onLogin:[uin:" + uin + ",login:" + this.loggedIn + ",last loginuin:" + lastUin + "]");
            if (!this.loggedIn) {
                if (lastUin != 0L) {
                    onLogout();
                }
                this.loggedIn = true;
                UserOnlineInfoRecord.getInstance().onLoginIn();
                QzoneBaseDataService.QzoneDataServiceManager.getInstance().onLogin(uin);
                ThemeProxy.impl.getServiceInterface().setThemeId(uin);
                SpeedReport.g().end(SpeedReport.Point.READ_CACHE);
                HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").postDelay(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    public void run() {
                        RequestEngine.getInstance().restoreOutbox();
                    }
                }, 5000L);
                this.handler.postDelayed(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    public void run() {
                        UpgradeProxy.instance.getServiceInterface().checkUpdateWithCallback(EventHandler.this);
                    }
                }, 15000L);
                // Config "UseSmartFileDB" defaults to 1, and any nonzero value enables the file
                // DB.
                int useFileDb = QzoneConfig.getInstance().getConfig("QZoneSetting", "UseSmartFileDB", 1);
                SmartFileDB.USE_FILE_DB = useFileDb != 0;
            }
        }

        /**
         * Does its teardown only while logged in. The flag is cleared first, so a second call
         * returns at once. The database of the last user is closed and the request engine quits.
         */
        public void onLogout() {
            if (this.loggedIn) {
                this.loggedIn = false;
                long lastUin = 0L;
                if (LoginManager.getInstance().getLastLoginUser() != null) {
                    lastUin = LoginManager.getInstance().getLastLoginUser().getUin();
                }
                QZLog.i("QZoneApplication", "onLogout:" + lastUin);
                UserOnlineInfoRecord.getInstance().onLoginOut();
                CacheManager.getDbService().close(lastUin);
                LooperMonitorConfig.reset();
                QzoneBaseDataService.QzoneDataServiceManager.getInstance().onLogout();
                RequestEngine.getInstance().quit();
            }
        }

        public void onReserved() {
        }

        public void onBootCompleted(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the boot-completed action starts the network engine; any other action received
            // here is ignored.
            if ((action != null) && (action.equals("android.intent.action.BOOT_COMPLETED"))) {
                NetworkEngine.getInstance().start(context);
                if (NetworkTraffic.isTrafficReportEnabled())
                    NetworkTraffic.getInstance(Qzone.getContext()).onBootCompleted();
            }
        }

        /**
         * Constructor used by the static initializer, which passes null; the token only selects
         * this overload.
         */
        EventHandler(QZoneApplicationToken token) {
            this();
            Zygote.class.getName();
        }

    }

    /**
     * Foreground and background state of the app as driven by screen broadcasts. The fields are
     * volatile because the receivers write them on worker threads while other threads read them.
     * It starts in background.
     */
    public static class Status {
        private volatile boolean background = true;
        private volatile boolean powerSaveMode;
        private volatile long foregroundTime;
        private volatile long backgroundTime;

        public Status() {
            Zygote.class.getName();
        }

        /**
         * Sets the flag and records the time of this transition in backgroundTime or
         * foregroundTime, whichever matches the new state.
         */
        private void setBackgroundState(boolean background) {
            this.background = background;
            long now = System.currentTimeMillis();
            if (background)
                this.backgroundTime = now;
            else
                this.foregroundTime = now;
        }

        public boolean isBackground() {
            return this.background;
        }

        /**
         * True while the keyguard restricts input, meaning the screen is locked.
         */
        public boolean isScreenLocked() {
            KeyguardManager km =
                    (KeyguardManager) Qzone.getContext().getSystemService("keyguard");
            return km.inKeyguardRestrictedInputMode();
        }
    }

    /**
     * Observable for the "global" source. It owns the system broadcast receivers and turns screen
     * changes into calls on EventHandler and events for observers, through dispatchEvent.
     */
    public static class EventNotifier extends Observable {
        /**
         * Posted 10 seconds after the screen goes off and removed when it comes back on, so the
         * LRU storage cleanup runs only after the app stays in background that long.
         */
        private Runnable cleanStorageTask;
        private final BroadcastReceiver screenReceiver;
        private final BroadcastReceiver umsReceiver;
        private final BroadcastReceiver powerSaveReceiver;

        public EventNotifier(String source) {
            super(source);
            Zygote.class.getName();
            this.screenReceiver = new BroadcastReceiver() {
                {
                    Zygote.class.getName();
                }

                public void onReceive(final Context context, final Intent intent) {
                    try {
                        // The work is moved onto the heavy pool so that the transitions below do
                        // not run on the receiver's thread; any Throwable is only printed.
                        HdAsync.with(this).then(new HdAsyncAction(HeavyThreadPool.getHeavyThreadPool()) {
                            {
                                Zygote.class.getName();
                            }

                            @Override
                            public HdAsyncResult call(Object o) {
                                String action = intent.getAction();
                                if ((action != null) && (action.equals("android.intent.action.SCREEN_OFF"))) {
                                    QZLog.i("QZoneApplication", "SCREEN OFF,isBackGround:" + QZoneApplication.status.isBackground());
                                    // The background transition runs only when the app was in the
                                    // foreground, so a repeated screen-off does not run the
                                    // background work twice.
                                    if (!QZoneApplication.status.isBackground()) {
                                        onScreenOff();
                                    }
                                    QZoneApplication.eventHandler.onScreenOff();
                                } else if ((action != null) && (action.equals("android.intent.action.SCREEN_ON"))) {
                                    QZLog.i("QZoneApplication", "SCREEN ON,isBackGround:" + QZoneApplication.status.isBackground());
                                    if (!QZoneApplication.status.isBackground()) {
                                        onScreenOn();
                                    }
                                }
                                return doNext(false);
                            }
                        }).call();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            };
            this.umsReceiver = new BroadcastReceiver() {
                {
                    Zygote.class.getName();
                }

                public void onReceive(Context context, Intent intent) {
                    try {
                        String action = intent.getAction();
                        if ((action != null) && ("android.intent.action.UMS_CONNECTED".equals(action))) {
                            QZoneApplication.eventHandler.onUsbConnected();
                        } else if ((action != null) && ("android.intent.action.UMS_DISCONNECTED".equals(action)))
                            QZoneApplication.eventHandler.onUsbDisconnected();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            };
            this.powerSaveReceiver = new BroadcastReceiver() {
                {
                    Zygote.class.getName();
                }

                public void onReceive(Context context, Intent intent) {
                    // Refreshes the cached power-save state on every change broadcast.
                    QZoneApplication.status.powerSaveMode = isPowerSaveMode();
                }
            };
            this.cleanStorageTask = new Runnable() {
                {
                    Zygote.class.getName();
                }

                public void run() {
                    LruCacheManager.checkAndCleanStorage();
                }
            };
        }

        /**
         * True only on API levels above 20, with system power saving on, while the app is in
         * background; it is also false when the call throws.
         */
        private boolean isPowerSaveMode() {
            PowerManager pm = (PowerManager) Qzone.getContext().getSystemService("power");
            try {
                if ((Build.VERSION.SDK_INT > 20) && (pm.isPowerSaveMode()) && (QZoneApplication.status.isBackground()))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Each receiver is registered in its own try, so one failure is logged without blocking
         * the others. All three use the application context from Qzone.getContext(). The
         * EventCenter subscriptions are added last.
         */
        public void registerReceivers(Context context) {
            try {
                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction("android.intent.action.SCREEN_OFF");
                screenFilter.addAction("android.intent.action.SCREEN_ON");
                Qzone.getContext().registerReceiver(this.screenReceiver, screenFilter);
            } catch (Exception e) {
                QZLog.e("QZoneApplication", "", e);
            }
            try {
                IntentFilter umsFilter = new IntentFilter();
                umsFilter.addAction("android.intent.action.UMS_CONNECTED");
                umsFilter.addAction("android.intent.action.UMS_DISCONNECTED");
                Qzone.getContext().registerReceiver(this.umsReceiver, umsFilter);
            } catch (Exception e) {
                QZLog.e("QZoneApplication", "", e);
            }
            try {
                IntentFilter modeFilter = new IntentFilter();
                modeFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                Qzone.getContext().registerReceiver(this.powerSaveReceiver, modeFilter);
            } catch (Exception e) {
                QZLog.e("QZoneApplication", "", e);
            }
            QZoneApplication.eventHandler.registerObservers();
        }

        /**
         * Unregisters the screen receiver from the given context and logs an
         * IllegalArgumentException if it was not registered. It then removes all of the handler's
         * EventCenter subscriptions, runs logout teardown and stops network-state tracking.
         */
        public void unregisterReceivers(Context context) {
            try {
                context.unregisterReceiver(this.screenReceiver);
            } catch (IllegalArgumentException notRegistered) {
                QZLog.e("QZoneApplication", "", notRegistered);
            }
            EventCenter.getInstance().removeObserver(QZoneApplication.eventHandler);
            QZoneApplication.eventHandler.onLogout();
            QZoneApplication.eventHandler.unregisterNetworkState(context);
        }

        public void onExit() {
            QZoneApplication.eventHandler.onSessionEnd();
        }

        public void onLowMemory() {
            ImageLoader.getInstance(Qzone.getContext()).clear(false);
        }

        public void clearCache() {
            QZoneApplication.eventHandler.cleanFileStorage();
        }

        /**
         * Status is set to foreground before the handler runs, so anything in onAppEnterForeground
         * that reads Status sees the new state.
         */
        public void onScreenOn() {
            QZoneApplication.status.setBackgroundState(false);
            QZoneApplication.eventHandler.onAppEnterForeground();

            // Online time is recorded from these transitions only below API 14, or when
            // "UserOnlineTimeReportMethod" (default 1) is 2.
            if (Build.VERSION.SDK_INT < 14 || QzoneConfig.getInstance().getConfigLong("QZoneSetting", "UserOnlineTimeReportMethod", 1L) == 2L) {
                UserOnlineInfoRecord.getInstance().onEnterForeground();
            }
            // Cancels the storage cleanup queued by onScreenOff if the 10-second delay has not
            // passed yet.
            HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").removeCallbacks(this.cleanStorageTask);
        }

        public void onScreenOff() {
            QZoneApplication.status.setBackgroundState(true);
            // Computed after background is set, because isPowerSaveMode returns true only while
            // Status reports background.
            QZoneApplication.status.powerSaveMode = isPowerSaveMode();
            QZoneApplication.eventHandler.onAppEnterBackground();

            if (Build.VERSION.SDK_INT < 14 || QzoneConfig.getInstance().getConfigLong("QZoneSetting", "UserOnlineTimeReportMethod", 1L) == 2L) {
                UserOnlineInfoRecord.getInstance().onEnterBackground();
            }
            // Delayed by 10,000 ms so that a quick screen-off and screen-on pair skips the
            // cleanup.
            HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").postDelay(this.cleanStorageTask, 10000L);
        }


        public void onLogin(long uin) {
            QZoneApplication.eventHandler.onLogin(uin);
        }

        public void onLogout() {
            QZoneApplication.eventHandler.onLogout();
        }

        /**
         * Forwards to the handler's onReserved, not to its onSessionEnd.
         */
        public void onSessionEnd() {
            QZoneApplication.eventHandler.onReserved();
        }

        /**
         * Delivers the event to this Observable's observers with the "global" source; event 2
         * marks foreground and event 5 marks background.
         */
        public void dispatchEvent(int what, Object... args) {
            notify(what, args);
        }

        /**
         * Manifest-declared receiver; null arguments are ignored, and any Throwable from the
         * handler is printed rather than thrown.
         */
        public static class QzoneBootReceiver extends BroadcastReceiver {
            public QzoneBootReceiver() {
                Zygote.class.getName();
            }

            public void onReceive(Context context, Intent intent) {
                if ((context == null) || (intent == null))
                    return;
                try {
                    QZoneApplication.eventHandler.onBootCompleted(context, intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Combines the UI-thread and posting-thread observer interfaces, so one object can be
     * registered by both addUIObserver and addObserver.
     */
    public interface IEvent extends IObserver.main, IObserver.post {
    }

    static {
        // The handler is created first, because the EventNotifier and Status methods call it
        // through the static field.
        eventHandler = new EventHandler(null);
        eventNotifier = new EventNotifier("global");
        status = new Status();
    }
}
