/*
 * Shows an app update offer, lets the user start the download through YYBService, and mirrors
 * download progress on screen. onCreate checks that the extra dex is loaded, builds the views,
 * then either reads a result bundle from the launching intent (sources 1 and 2) or asks the
 * upgrade service to check (source 3), whose answer comes back through onServiceResult. Both paths
 * end in setupData, which fills the fields and sets hasUpdateData, and then refreshView, which
 * updates the header widgets and the adapter whose single row is a WebView showing infoPageUrl.
 * Download state arrives as "update_download" events handled in onEventUIThread. Leaving the
 * screen cancels the download and, depending on updateWhat, records a reject time or shuts the
 * whole app down.
 */
package com.jalnovik.module.upgrade.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.activity.QZoneBaseActivity;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.checkapp.ExtraLibStatusCheck;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.component.report.click.ClickReportServer;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.module.upgrade.service.QZoneIncrementalUpdateService;
import com.jalnovik.module.upgrade.service.YYBService;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.QZonePullToRefreshListView;
import com.jalnovik.widget.QzoneAlertDialog;
import com.jalnovik.widget.animation.RefreshAnimation;
import com.tencent.component.app.ApplicationManager;
import com.tencent.component.network.downloader.report.BusinessReport;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.PlatformUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

/**
 * Receives download events on the UI thread through the IObserver.main interface; it is registered
 * for them in onCreate and unregistered in onDestroy.
 */
public class QzoneUpdateVersionActivity extends QZoneBaseActivity implements IObserver.main {
    /**
     * True only while finish() is running; it is reset once super.finish() returns.
     */
    boolean finishHandled;
    private TextView progressText;
    private ProgressBar progressBar;
    private FrameLayout progressFrame;
    /**
     * The what code from the most recent setupData call with a non-null bundle. applyUpdate,
     * showConfirmDialog and handleBackPressed all branch on it, so it also decides what leaving
     * the screen does.
     */
    private int updateWhat = 0;
    /**
     * Drives both the adapter count (1 when true, 0 when false) and whether refreshView touches
     * the header widgets at all.
     */
    private boolean hasUpdateData = false;
    /**
     * Set true by event 4 and cleared by events 2, 10, -2 and -1 and by setupData. It is saved
     * across recreation, and when true, finish() skips applyUpdate.
     */
    private boolean isDownloaded = false;
    /**
     * Set true only in the 283473 branch of setupData, and nothing here clears it. Once set,
     * refreshView always shows the no-new-version text ahead of the other states.
     */
    private boolean noNewVersion = false;
    /**
     * Lets onResume tell the first resume (query the status, maybe auto-start) from later ones.
     * onRestoreInstanceState clears it.
     */
    private boolean firstResume = true;
    private String updateTopic = "";
    private String updateContent = "";
    private String patchUrl = "";
    private String fullUrl = "";
    /**
     * The values parsed into downloadResult, apkSize and apkHash are only written to the log in
     * this class.
     */
    private int downloadResult = 0;
    private int apkSize = 0;
    private String apkHash = "";
    private String downloadPath = "";
    /**
     * Loaded once by the adapter's WebView when that view is first created.
     */
    private String infoPageUrl = "";
    private String pushMessage = "";
    /**
     * Read from the bundle's "nowTime"; applyUpdate passes it on as the reject time.
     */
    private int serverTime = 0;
    /**
     * Starts as an empty Bundle, so startDownload and the confirm dialog have a non-null value
     * until setupData, the intent or a restored state replaces it. The intent and the restored
     * state can replace it with null.
     */
    private Bundle resultBundle = new Bundle();
    /**
     * Shared by the download button and the title bar back button, which are told apart by view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        {
            Zygote.class.getName();
        }

        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.button_download: {
                    QzoneUpdateVersionActivity.this.startDownload();
                    break;
                }
                case R.id.bar_back_button: {
                    QZLog.v("QzoneUpdateVersion", "onclick text finish");
                    QzoneUpdateVersionActivity.this.handleBackPressed();
                }
            }
        }
    };

    /**
     * Does nothing but show a toast when the extra dex is missing. Otherwise it starts an update
     * only if YYBService does not already report one ready, so repeated taps do not start a second
     * download. The click report is sent in both of those branches.
     */
    private void startDownload() {
        QZLog.v("QzoneUpdateVersion", "onclick text download");
        if (!ExtraLibStatusCheck.isExtraDexLoaded()) {
            ToastUtils.show(this.getApplicationContext(), "升级失败，请稍后再试!");
            QZLog.e("QzoneUpdateVersion", "加载分dex失败，升级功能不可用!");
        } else {
            if (YYBService.getInstance().isUpdateReady()) {
                QZLog.d("QzoneUpdateVersion", "on click : is downloading");
            } else {
                YYBService.getInstance().startUpdate(false, this.resultBundle, this);
            }

            ClickReport.getInstance().report("325", "1", "1");
        }
    }

    /**
     * Defaults to 3 in the constructor and is overwritten from the "QzoneUpdateVersionFrom" extra
     * in handleLaunchFrom. Only the value 1 enables the auto-download in onResume.
     */
    private int updateFrom;
    private final UpdateAdapter adapter;

    /**
     * Every view field starts out null; initViews assigns them, so no view method may run before
     * onCreate.
     */
    public QzoneUpdateVersionActivity() {
        super();
        Zygote.class.getName();
        versionText = null;
        tipText = null;
        downloadButton = null;
        listView = null;
        inflater = null;
        this.adapter = new UpdateAdapter();
        progressBar = null;
        progressText = null;
        progressFrame = null;
        updateFrom = 3;

    }


    /**
     * Only the listed what codes reach onEventUIThread. Codes 1, 6, 9, 20 and 13 are subscribed
     * but have no case there, so they fall to the default branch and are only logged.
     */
    private void registerObservers() {
        EventCenter.getInstance().addUIObserver(this, "update_download", 1, 2, 3, 5, 6, 9, 4, 20, 10, -2, -1, -3, -4, -5, 13, 35, 40, 30);
    }

    /**
     * For sources 1 and 2, a missing "result_bundle" leaves what at 0 and passes null to
     * setupData, which clears hasUpdateData. For example, a bundle holding UPDATE_KEY_WHAT 283472
     * shows the update at once without any network request.
     */
    private void handleLaunchFrom(Bundle savedInstanceState) {
        int what = 0;
        Intent intent = this.getIntent();
        // getInt falls back to 3 when the extra is absent, which takes the network check path.
        this.updateFrom = intent.getExtras().getInt("QzoneUpdateVersionFrom", 3);
        switch(this.updateFrom) {
            case 1:
            case 2: {
                this.resultBundle = intent.getExtras().getBundle("result_bundle");
                if(this.resultBundle != null) {
                    what = this.resultBundle.getInt("UPDATE_KEY_WHAT");
                }

                this.setupData(this.resultBundle, what);
                this.refreshView();
                return;
            }
            case 3: {
                this.checkNetworkAndUpgrade();
                return;
            }
            default: {
                break;
            }
        }

        QZLog.i("QzoneUpdateVersion", String.format("from:%d not define.", Integer.valueOf(this.updateFrom)));
    }

    /**
     * Must run before handleLaunchFrom, because setupData and checkNetworkAndUpgrade use listView,
     * and refreshView uses the progress and text views found here.
     */
    private void initViews() {
        this.inflater = LayoutInflater.from(this);
        this.setContentView(R.layout.qz_activity_setting_update_version);
        this.initTitleBar();
        this.listView = (QZonePullToRefreshListView)this.findViewById(R.id.mainListView);
        this.listView.setLoadMoreTextNoMore("");
        View header = this.inflater.inflate(R.layout.qz_item_update_header, null);
        // The header holds the version text, tip and download button, so they stay visible even
        // when the adapter has no rows.
        this.listView.getRefreshableView().addHeaderView(header);
        this.listView.getRefreshableView().setAdapter(this.adapter);
        this.listView.setDefaultEmptyViewEnabled(true);
        // Puts the list into its initial "loading..." state until a result or an error replaces
        // it.
        this.listView.completeRefresh(true, false, "loading...");
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressbar);
        this.imageView = (ImageView)this.findViewById(R.id.progressCircle);
        this.progressText = (TextView)this.findViewById(R.id.progressText);
        this.progressFrame = (FrameLayout)this.findViewById(R.id.progress_frame);
        this.versionText = (TextView)this.findViewById(R.id.text_version);
        this.tipText = (TextView)this.findViewById(R.id.text_update_tip);
        this.downloadButton = (Button)this.findViewById(R.id.button_download);
        this.downloadButton.setOnClickListener(this.clickListener);
        this.downloadButton.setClickable(true);
    }

    private void initTitleBar() {
        ((TextView)this.findViewById(R.id.bar_title)).setText("新版更新");
        View backButton = this.findViewById(R.id.bar_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this.clickListener);
    }

    /**
     * When offline, it shows a notice, ends the list refresh with the same message and clears
     * hasUpdateData. Otherwise it hands this activity to the upgrade service as the receiver of a
     * type-3 update check.
     */
    private void checkNetworkAndUpgrade() {
        if(!this.isNetworkConnected()) {
            this.showNotifyMessage(R.string.qz_common_network_disable, 49);
            this.listView.completeRefresh(false, false, this.getString(R.string.qz_common_network_disable));
            this.hasUpdateData = false;
        }
        else {
            UpgradeProxy.instance.getServiceInterface().checkUpdateOfType(3, this);
        }
    }

    /**
     * When the extra dex is missing, the activity finishes without building views or registering
     * observers, so none of the later handlers have widgets to work with.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if(!ExtraLibStatusCheck.isExtraDexLoaded()) {
            QZLog.e("QzoneUpdateVersion", "load分dex失败，无法进行升级");
            this.finish();
        }
        else {
            this.initViews();
            this.handleLaunchFrom(bundle);
            this.registerObservers();
        }
    }

    /**
     * Removes the observer added in registerObservers before the base class tears down.
     */
    protected void onDestroy() {
        EventCenter.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * For example, on the first resume of a launch from source 1 on Wi-Fi, startDownload is posted
     * with a 300 ms delay. The first resume also queries the download status, and every later
     * resume calls checkOnResume instead. Clearing firstResume at the end makes both first-resume
     * actions happen at most once.
     */
    protected void onResume() {
        super.onResume();
        if((this.firstResume) && this.updateFrom == 1) {
            if(NetworkUtils.isWifiConnected(this)) {
                this.uiHandler.postDelayed(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    public void run() {
                        QzoneUpdateVersionActivity.this.startDownload();
                    }
                }, 300L);
            }
        }

        if(this.firstResume) {
            YYBService.getInstance().queryDownloadStatus();
        }
        else {
            YYBService.getInstance().checkOnResume();
        }

        this.firstResume = false;
    }

    /**
     * Keeps only the downloaded flag, the download path and the result bundle. updateWhat,
     * hasUpdateData and the parsed texts are not saved.
     */
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("if_is_downloaded", this.isDownloaded);
        bundle.putString("newest_download_path", this.downloadPath);
        bundle.putBundle("result_bundle", this.resultBundle);
        super.onSaveInstanceState(bundle);
    }

    /**
     * A null result is ignored. A failure ends the list refresh with the service's fail message
     * and hides the content; a success hands the data bundle and its what code to setupData.
     */
    @Override
    protected void onServiceResult(QZoneResult qZoneResult) {
        if(qZoneResult == null) {
            return;
        }

        if(!qZoneResult.isSucceed()) {
            this.listView.completeRefresh(false, false, qZoneResult.getFailMessage());
            this.hasUpdateData = false;
            this.refreshView();
        }
        else {
            this.setupData(((Bundle)qZoneResult.getData()), qZoneResult.what);
            this.refreshView();
        }
    }

    /**
     * Android calls this before onResume, so clearing firstResume here sends a recreated activity
     * down the checkOnResume path and skips the auto-download.
     */
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.isDownloaded = bundle.getBoolean("if_is_downloaded", false);
        this.downloadPath = bundle.getString("newest_download_path");
        this.resultBundle = bundle.getBundle("result_bundle");
        this.firstResume = false;
        this.refreshView();
    }

    /**
     * A null bundle only clears hasUpdateData and leaves updateWhat and the other fields
     * untouched. For example, what 283472 with a bundle sets hasUpdateData and parses the fields,
     * while an unrecognized what stores the code and bundle but clears hasUpdateData.
     */
    private void setupData(Bundle bundle, int state) {
        QZLog.i("QzoneUpdateVersion", String.format("enter setupData. what:%d bundle:%s", Integer.valueOf(state), bundle));
        if(bundle == null) {
            this.hasUpdateData = false;
            return;
        }

        this.updateWhat = state;
        this.isDownloaded = false;
        this.resultBundle = bundle;
        switch(this.updateWhat) {
            case 283470: 
            case 283471: 
            case 283472:
            {
                this.hasUpdateData = true;
                this.parseUpdateBundle(bundle);
                return;
            }
            case 283473:
            {
                this.noNewVersion = true;
                this.hasUpdateData = true;
                this.parseUpdateBundle(bundle);
                QZLog.v("QzoneUpdateVersion", "onServiceResult : MSG_UPDATE_NO_UPDATE");
                return;
            }
            case 283474: {
                // The error message is shown in the list only when UPDATE_CMD matches
                // "UPDATE_CMD_VALUE"; in every case the content is hidden.
                String cMD = bundle.getString("UPDATE_CMD");
                String errorStr = bundle.getString("errorString");
                if (cMD != null && cMD.contentEquals("UPDATE_CMD_VALUE")) {
                    this.listView.completeRefresh(false, false, errorStr);
                }
                this.hasUpdateData = false;
                QZLog.v("QzoneUpdateVersion", "onServiceResult : MSG_UPDATE_ERROR");
                return;
            }
        }

        this.hasUpdateData = false;
    }

    /**
     * Turns "[br]" markers into CRLF line breaks, so "a[br]b" becomes "a\r\nb". updateContent
     * keeps its old value when the key is absent. Missing string keys give null and missing int
     * keys give 0, following Bundle's defaults.
     */
    private void parseUpdateBundle(Bundle bundle) {
        String contentText = bundle.getString("incremental_update_content_text");
        if(contentText != null) {
            this.updateContent = contentText.replaceAll("\\[br\\]", "\r\n");
        }

        this.serverTime = bundle.getInt("nowTime");
        this.updateTopic = bundle.getString("incremental_update_topic");
        this.infoPageUrl = bundle.getString("incremental_update_info_page_url");
        this.patchUrl = bundle.getString("incremental_update_patch_url");
        this.fullUrl = bundle.getString("UPDATE_UP_URL");
        this.downloadResult = bundle.getInt("incremental_update_result");
        this.apkSize = bundle.getInt("incremental_update_appsize");
        this.apkHash = bundle.getString("incremental_update_new_app_hash");
        this.pushMessage = bundle.getString("incremental_update_push_msg");
        QZLog.v("QzoneUpdateVersion", "topic:" + this.updateTopic + ",webUrl:" + this.infoPageUrl + ",patchDownloadUrl:" + this.patchUrl + ",fullDownloadUrl:" + this.fullUrl + ",downloadResult:" + this.downloadResult + ",newestApkSize:" + this.apkSize + ",newestApkMD5:" + this.apkHash);
    }

    /**
     * Both arguments must be non-null, and MAX_PROGRESS is not used otherwise. The percent is
     * rounded, so 42.5 shows as 43%; the button is hidden while the progress frame is shown.
     */
    private void updateProgress(Long MAX_PROGRESS, Float progress) {
        if(MAX_PROGRESS != null && progress != null) {
            this.downloadButton.setText(String.format("安装包下载中，已下载%.1f", progress));
            this.downloadButton.setVisibility(View.GONE);
            this.progressFrame.setVisibility(View.VISIBLE);
            int percent = Math.round(progress.floatValue());
            this.progressBar.setProgress(percent);
            this.progressText.setText(percent + "%");
        }
    }

    /**
     * The adapter refresh is posted to the UI thread, so the row count follows hasUpdateData. The
     * header widgets change only when hasUpdateData is true. The cases take precedence in this
     * order: no new version, then downloaded, then fullUpdateOnly, then the normal update offer.
     */
    private void refreshView() {
        this.postToUiThread(new Runnable() {
            {
                Zygote.class.getName();
            }

            public void run() {
                QzoneUpdateVersionActivity.this.adapter.notifyDataSetChanged();
            }
        });
        if(this.hasUpdateData) {
            this.progressFrame.setVisibility(View.GONE);
            // The spinning image is stopped only if it is still visible, so repeated refreshes do
            // not stop the animation twice.
            if(this.imageView.getVisibility() == View.VISIBLE) {
                this.imageView.setVisibility(View.GONE);
                RefreshAnimation.TitleBar.stopAnimation(this.imageView);
            }

            if(this.noNewVersion) {
                this.versionText.setText(R.string.qz_update_no_new_version);
                this.tipText.setVisibility(View.GONE);
                this.downloadButton.setVisibility(View.GONE);
            }
            else if(this.isDownloaded) {
                this.downloadButton.setText("下载完成，马上安装");
                this.versionText.setText(this.updateTopic);
                this.tipText.setText(this.updateContent);
                this.downloadButton.setVisibility(View.VISIBLE);
            }
            else if(this.fullUpdateOnly) {
                this.downloadButton.setText("下载并安装");
                this.tipText.setVisibility(View.GONE);
                this.versionText.setText("暂时无法使用增量更新，请下载全量安装包");
                this.downloadButton.setVisibility(View.VISIBLE);
            }
            else {
                this.downloadButton.setText("下载并安装");
                this.versionText.setText(this.updateTopic);
                this.tipText.setText(this.updateContent);
                this.tipText.setVisibility(View.VISIBLE);
                this.downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Events from any other source name are ignored. Each case updates the header directly or
     * resets isDownloaded and redraws through refreshView.
     */
    public void onEventUIThread(Event event) {
        if("update_download".equals(event.source.getName())) {
            switch(event.what) {
                case 2: {
                    this.isDownloaded = false;
                    this.versionText.setText(this.updateTopic);
                    this.tipText.setText(this.updateContent);
                    this.tipText.setVisibility(View.VISIBLE);
                    // params[0] is expected to be an Integer percent. If the cast fails, progress
                    // stays 0 and the bar shows 0%; for example, a payload of 57 shows 57%.
                    Object[] params = (Object[])event.params;
                    float progress = 0f;
                    try {
                        progress = ((Integer)params[0]).intValue();
                    }
                    catch(Exception ex) {
                        QZLog.e("QzoneUpdateVersion", "progress param error:", ex);
                    }

                    // Passes 100 as the maximum only so that updateProgress's null check passes.
                    this.updateProgress(Long.valueOf(100L), Float.valueOf(progress));
                    return;
                }
                case 3: {
                    this.versionText.setText("下载已暂停");
                    this.tipText.setVisibility(View.INVISIBLE);
                    this.downloadButton.setText("继续下载");
                    this.downloadButton.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.GONE);
                    QZLog.i("QzoneUpdateVersion", "case QzoneApi.STATE_PAUSE");
                    return;
                }
                case 4: {
                    this.isDownloaded = true;
                    this.refreshView();
                    return;
                }
                case 5: {
                    this.versionText.setText("通过应用宝下载中...");
                    this.tipText.setVisibility(View.INVISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                    QZLog.i("QzoneUpdateVersion", "case QzoneApi.STATE_DOWNLOADING_MYAPP");
                    return;
                }
                case 10: {
                    this.isDownloaded = false;
                    this.refreshView();
                    return;
                }
                case 30: {
                    this.versionText.setText("正在检查更新...");
                    this.tipText.setVisibility(View.INVISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                    return;
                }
                case 35: {
                    this.versionText.setText(R.string.qz_update_no_new_version);
                    this.tipText.setVisibility(View.GONE);
                    this.downloadButton.setVisibility(View.GONE);
                    QZLog.i("QzoneUpdateVersion", "STATE_NO_UPDATE");
                    return;
                }
                case 40: {
                    this.versionText.setText("没有当前apk的上架记录");
                    this.tipText.setVisibility(View.INVISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                    return;
                }
                case -5: {
                    this.showNotifyMessage(R.string.qz_common_network_disable, 49);
                    this.refreshView();
                    return;
                }
                case -4: {
                    this.versionText.setText("数据处理中出错，安装失败");
                    this.tipText.setVisibility(View.INVISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                    return;
                }
                case -3: {
                    this.versionText.setText("存储空间不足，下载失败");
                    this.tipText.setVisibility(View.INVISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                    return;
                }
                case -2: {
                    this.showNotifyMessage("下载失败，请重新下载", 49);
                    this.isDownloaded = false;
                    this.refreshView();
                    return;
                }
                case -1: {
                    this.showNotifyMessage("后台参数错误，请退出升级页面后，重新下载", 49);
                    this.isDownloaded = false;
                    this.refreshView();
                    return;
                }
                default: {
                    QZLog.d("QzoneUpdateVersion", String.format("enter default. state:%d", Integer.valueOf(event.what)));
                    return;
                }
            }
        }
    }

    /**
     * Every call that gets past the guard cancels any running download. The update-specific exit
     * handling runs only when no package has been downloaded yet.
     */
    public void finish() {
        // guards against re-entering finish() while it is running
        if(!this.finishHandled) {
            this.finishHandled = true;
            YYBService.getInstance().cancelDownload();
            if(!this.isDownloaded) {
                this.applyUpdate(this.updateWhat, this.serverTime);
            }

            super.finish();
            this.finishHandled = false;
        }
    }

    /**
     * For 283470 it stores serverTime through setRejectTime. For 283471 it exits the app: it stops
     * the network engine, flushes the reports and then kills all processes, so the reports go out
     * before killAll. Any other code does nothing.
     */
    private void applyUpdate(int what, int serverTime) {
        if(what != 283471) {
            if(what == 283470) {
                QZoneIncrementalUpdateService.setRejectTime(serverTime);
            }
        }
        else {
            QZoneActivityManager.getInstance().exitQZone();
            NetworkEngine.getInstance().stop(Qzone.getContext());
            BusinessReport.uploadReportImmediately(0, 1);
            ClickReportServer.reportTotalForegroundTime();
            ClickReportServer.startReportImediately();
            ApplicationManager.getInstance(Qzone.getContext()).killAll();
        }
    }

    /**
     * The message depends on whether updateWhat is 283471. Cancel does nothing more. Confirm
     * passes message 2 and the result bundle to YYBService, then finishes, which also cancels the
     * download.
     */
    private void showConfirmDialog() {
        QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("版本更新");
        if(this.updateWhat == 283471) {
            builder.setMessage("请及时更新空间版本，未及时更新可能会无法使用");
        }
        else {
            builder.setMessage("新版本下载中，离开当前页面会中断下载，确定离开吗？");
        }

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            {
                Zygote.class.getName();
            }

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            {
                Zygote.class.getName();
            }

            public void onClick(DialogInterface dialog, int which) {
                YYBService.getInstance().handleUpdateMessage(2, QzoneUpdateVersionActivity.this.resultBundle);
                QzoneUpdateVersionActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Back is always consumed (returns true), so the activity closes only through
     * handleBackPressed; every other key goes to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBackPressed();
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Asks for confirmation when an update is ready in YYBService or updateWhat is 283471;
     * otherwise it finishes at once.
     */
    private void handleBackPressed() {
        if((YYBService.getInstance().isUpdateReady())|| this.updateWhat == 283471) {
            this.showConfirmDialog();
            return;
        }

        this.finish();
    }
    /**
     * These view fields are assigned in initViews and stay null before it runs.
     */
    private QZonePullToRefreshListView listView;
    private LayoutInflater inflater;
    private TextView versionText;
    private TextView tipText;
    private Button downloadButton;
    private boolean fullUpdateOnly;
    /**
     * Lists at most one row, and only while hasUpdateData is true. That row is a WebView created
     * on the first getView call and returned again on every later call, whatever convertView
     * holds.
     */
    class UpdateAdapter extends BaseAdapter {
        private WebView webView;

        UpdateAdapter() {
            super();
            Zygote.class.getName();
            this.webView = null;
        }

        public int getCount() {
            int count = 0;
            if(QzoneUpdateVersionActivity.this.hasUpdateData) {
                count = 1;
            }

            return count;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if(this.webView != null) {
                v = this.webView;
            }
            else {
                // The subclass swallows any exception thrown by performClick and reports the click
                // as not handled.
                this.webView = new WebView(QzoneUpdateVersionActivity.this) {
                    {
                        Zygote.class.getName();
                    }

                    public boolean performClick() {
                        boolean res = false;
                        try {
                            res = super.performClick();
                        }
                        catch(Exception ex) {
                        }

                        return res;
                    }
                };
                // removeJavascriptInterface exists only from API 11, hence the version check
                // before removing the "searchBoxJavaBridge_" object.
                if(PlatformUtil.version() >= 11) {
                    this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
                }

                // Fills the list width and wraps the content height. The background -1 is opaque
                // white in ARGB.
                this.webView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                this.webView.setBackgroundColor(-1);
                this.webView.setVisibility(View.VISIBLE);  /*0*/
                this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
                this.webView.setAlwaysDrawnWithCacheEnabled(true);
                this.webView.setDrawingCacheEnabled(true);
                this.webView.setDrawingCacheQuality(524288);

                // Passing false clears the in-memory cache but leaves the disk cache files in
                // place.
                this.webView.clearCache(false);
                if(Build.VERSION.SDK_INT > 7) {   /*Build.VERSION_CODES.ECLAIR_MR1*/
                    this.webView.freeMemory();
                }

                System.gc();
                this.webView.requestFocus();
                this.webView.setFocusableInTouchMode(true);
                // Uses infoPageUrl as it is when the view is created. Because the view is reused,
                // a later change to infoPageUrl does not reload the page.
                this.webView.loadUrl(QzoneUpdateVersionActivity.this.infoPageUrl);
                v = this.webView;
            }

            return v;
        }
    }

}
