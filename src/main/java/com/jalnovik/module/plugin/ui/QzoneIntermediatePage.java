/*
 * Sits between a caller and a plugin. It reads a plugin id and an optional forwarded intent from
 * its launch intent. It gets update info from the plugin service cache, or asks the upgrade
 * service and continues in onServiceResult. It then compares the remote version with the installed
 * plugin and either launches the plugin or downloads and installs it through PluginCenter, asking
 * first when not on Wi-Fi. A status monitor registered for the plugin id brings progress, failure
 * and success back to the UI thread. A success re-checks the installed info before launching, and
 * the launch waits for onResume if the page is not resumed.
 */
package com.jalnovik.module.plugin.ui;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneIntent;
import com.jalnovik.app.activity.QZoneBaseActivity;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.module.plugin.service.QzonePluginService;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.plugin.PluginCenter;
import com.tencent.component.plugin.PluginConfig;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class QzoneIntermediatePage extends QZoneBaseActivity {
    /**
     * Bound in initViews; the progress bar and the two buttons take turns being visible as the
     * page moves between prompting and installing.
     */
    ProgressBar progressBar;
    TextView updateButton;
    TextView quitButton;
    TextView titleText;
    TextView descText;

    /**
     * Extra keys read in loadIntentData: PLUGIN_ID holds the plugin id string and PLUGIN_INTENT a
     * parcelable Intent whose extras are passed on to the plugin.
     */
    protected static final String PLUGIN_ID = "QzoneIntermediatePage_ID";
    protected static final String PLUGIN_INTENT = "QzoneIntermediatePage_intent";
    private boolean ready = false;
    private boolean pendingLoad = false;

    /**
     * Set when actype is 2; then quitting finishes the page instead of launching, and a newer
     * remote version must be installed before launching.
     */
    private boolean forceUpdate = false;
    private boolean awaitingInfo = false;
    private boolean pendingResult = false;
    private volatile boolean installing = false;
    /**
     * Guards performUpdate against running twice; that method can be reached from the UI thread
     * and from the light-pool worker in handleUpdateInfo.
     */
    private volatile boolean upgrading = false;
    /**
     * Marks an install success that arrived while the page was not resumed; onResume clears it and
     * does the launch.
     */
    private volatile boolean pendingInstall = false;
    /**
     * Every plugin lookup and every monitor callback match is keyed by this id.
     */
    private String pluginId;
    /**
     * May be null when the starter sent no forwarded intent.
     */
    private Intent launchIntent;
    /**
     * Null until the service cache has info; the update button passes it as is, and performUpdate
     * requests it when null.
     */
    private UPDATE_INFO updateInfo;
    /**
     * Refreshed by handleUpdateInfo, then read by performUpdate to decide whether an install is
     * needed.
     */
    private PluginInfo localPluginInfo;
    /**
     * The non-Wi-Fi confirmation; any install callback for this plugin dismisses it.
     */
    private QzoneAlertDialog alertDialog;

    View.OnClickListener clickListener = new View.OnClickListener()
    {
      public void onClick(View view)
      {
        int viewId = view.getId();
        if (viewId == R.id.update_btn) {
          QzoneIntermediatePage.this.startUpdate(QzoneIntermediatePage.this.updateInfo);
        } else if (viewId == R.id.update_quit_btn) {
          QzoneIntermediatePage.this.onQuitClick();
        }
      }
    };

    /**
     * Created lazily by showLoading and reused for every loading title; onDestroy dismisses it.
     */
    private DialogUtils.LoadingDialog loadingDialog2;

    /**
     * Matches callback ids against pluginId; two nulls count as equal.
     */
    private static boolean isEqualOrNull(Object a, Object b)
    {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Install listener for pluginId. Each callback drops events received while not registered and
     * events for other ids, closes the traffic dialog, and sends UI work to the main thread.
     */
    private PluginCenter.StatusMonitor statusMonitor = new PluginCenter.StatusMonitor()
    {
      // registered gates every callback; succeeded makes success handling run once for the
      // monitor's whole life.
      private volatile boolean registered = false;
      private volatile boolean succeeded = false;

      public void onInstallFailed(String id)
      {
        if (!this.registered) {
          return;
        }
        QZLog.d("QzoneIntermediatePage", "onInstallFailed ");
        if (!QzoneIntermediatePage.isEqualOrNull(id, QzoneIntermediatePage.this.pluginId)) {
          return;
        }
        QzoneIntermediatePage.this.dismissAlertDialog();
        // Callbacks may arrive on a background thread, so UI work is posted unless already on the
        // main thread.
        if (QzoneIntermediatePage.this.isMainThread()) {
          QzoneIntermediatePage.this.showInstallFailed();
        } else {
          QzoneIntermediatePage.this.postToUiThread(new Runnable()
          {
            public void run() {
              QzoneIntermediatePage.this.showInstallFailed();
            }
          });
        }
      }

      // The float is a fraction of completion, scaled to the bar's max in updateProgress.
      public void onInstallProgress(String id, final long paramAnonymousLong, final float paramAnonymousFloat)
      {
        if ((!this.registered) || (!QzoneIntermediatePage.isEqualOrNull(id, QzoneIntermediatePage.this.pluginId))) {
          return;
        }
        QzoneIntermediatePage.this.dismissAlertDialog();
        if (QzoneIntermediatePage.this.isMainThread()) {
          QzoneIntermediatePage.this.updateProgress(paramAnonymousLong, paramAnonymousFloat);
        } else {
          QzoneIntermediatePage.this.postToUiThread(new Runnable()
          {
            public void run() {
              QzoneIntermediatePage.this.updateProgress(paramAnonymousLong, paramAnonymousFloat);
            }
          });
        }
      }

      public void onInstallSucceed(String paramAnonymousString)
      {
        if ((!this.registered) || (!QzoneIntermediatePage.isEqualOrNull(paramAnonymousString, QzoneIntermediatePage.this.pluginId))) {
          return;
        }
        QzoneIntermediatePage.this.dismissAlertDialog();
        QZLog.d("QzoneIntermediatePage", " onInstallProgress plugin info successs");
        // Checked again under the lock so that repeated success callbacks, even from different
        // threads, run checkPluginInstalled only once.
        if (!this.succeeded) {
          synchronized (this)
          {
            if (!this.succeeded) {
              this.succeeded = true;
              QzoneIntermediatePage.this.checkPluginInstalled(paramAnonymousString);
            }
          }
        }
      }

      // Skips an empty id and a second registration; both checkWifiAndUpdate and performUpdate
      // call it, so the flag keeps one registration.
      public void register()
      {
        if ((TextUtils.isEmpty(QzoneIntermediatePage.this.pluginId)) || (this.registered)) {
          return;
        }
        this.registered = true;

        PluginCenter.getInstance(Qzone.getContext()).registerMonitor(QzoneIntermediatePage.this.pluginId, this);
      }

      // Runs from onDestroy; clearing the flag first means a late callback returns early.
      public void unregister()
      {
        if (TextUtils.isEmpty(QzoneIntermediatePage.this.pluginId)) {
          return;
        }
        this.registered = false;

        PluginCenter.getInstance(Qzone.getContext()).unregisterMonitor(QzoneIntermediatePage.this.pluginId, this);
      }
    };

    /**
     * Confirms the installed info has a positive version, loading it a second time if the first
     * load gives none, and stops with a warning if both fail.
     */
    private void checkPluginInstalled(String id)
    {
      PluginInfo pluginInfo = PluginManager.getInstance(Qzone.getContext()).loadPluginInfo(id);
      if ((pluginInfo == null) || (pluginInfo.version <= 0))
      {
        pluginInfo = PluginManager.getInstance(Qzone.getContext()).loadPluginInfo(id);
        if ((pluginInfo == null) || (pluginInfo.version <= 0)) {
          QZLog.w("QzoneIntermediatePage", " info is null");
          return;
        }
      }
      // Called from the monitor's thread, so the resumed check and the launch are moved to the UI
      // thread.
      runOnUiSafely(new Runnable()
      {
        public void run() {
            // When not resumed, pendingInstall makes handleInstallSucceed return at once, and
            // onResume performs the launch later.
            if (!QzoneIntermediatePage.this.isActivityResumed()) {
                QzoneIntermediatePage.this.pendingInstall = true;
            }
            QzoneIntermediatePage.this.handleInstallSucceed();
        }
      });
    }

    private void handleInstallSucceed() {
        QZLog.d("QzoneIntermediatePage", "handlePluginInstallSucceed ");
        if (this.pendingInstall) return;
        launchPlugin();
    }

    /**
     * Used only for the collage plugin id: opens the intent built with code 1, marked as from the
     * add panel and capped at 5 local items, then closes this page.
     */
    private void openPhotoSelector(Activity activity)
    {
      Intent intent = QzoneIntent.newIntent(activity, 1);
      intent.putExtra(OperationConst.SelectPhoto.fromAddPanel, true);
      intent.putExtra(QzoneIntent.EXTRA_LOCAL_MAX_COUNT, 5);
      activity.startActivity(intent);
      finish();
    }

    /**
     * Puts the title, description and buttons back so the user can try again or leave.
     */
    private void showInstallFailed() {
        showNotifyMessage(R.string.plugin_download_failed);
        showUpdateInfo(updateInfo);
        // The progress bar hides and the buttons come back as retry and give-up
        // choices.
        this.progressBar.setVisibility(View.GONE);
        this.updateButton.setText("重试");
        this.quitButton.setText("放弃");
    }

    /**
     * Example: bar max 100 and progress 0.37 give setProgress(37); the int cast truncates, so
     * 0.999 gives 99.
     */
    private void updateProgress(long totalSize, float progress) {
        // A progress callback swaps the buttons out for the bar.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (updateButton.getVisibility() != View.GONE) {
            updateButton.setVisibility(View.GONE);
            quitButton.setVisibility(View.GONE);
        }
        progressBar.setProgress((int) (progressBar.getMax() * progress));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QZLog.d("QzoneIntermediatePage", "oncreate");
        super.onCreate(savedInstanceState);
        // Views must exist first, because loadIntentData can reach launchPlugin, showTitleAndDesc
        // or the update path during this call.
        initViews();
        // False only for a missing plugin id; handleUpdateInfo returns true on every path.
        if (!loadIntentData()) {
            QZLog.e("QzoneIntermediatePage", "data error!");
            finish();
        } else if (forceUpdate) {
            showUpdateInfo(updateInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes an install success that came in while the page was paused.
        if (pendingInstall) {
            pendingInstall = false;
            handleInstallSucceed();
        }
    }

    /**
     * Two ids are special: the collage id opens the photo selector instead, and the opensdk id
     * with extra "to" equal to "TO_DETAIL" logs a report event before the normal launch. Otherwise
     * the plugin intent comes from PluginManager using the forwarded intent.
     */
    private void launchPlugin() {
        if ("qzone_collage".equals(pluginId)) {
            openPhotoSelector(this);
            return;
        }
        if ("opensdk".equals(pluginId)) {
            if (launchIntent != null && "TO_DETAIL".equals(launchIntent.getStringExtra("to"))) {
                QZoneMTAReportUtil.getInstance().report("event_open_apk_download_page_to_app_detail_page", (Properties) null);
            }
        }

        Intent pluginIntent = PluginManager.getInstance(this).generateIntent(this,
                pluginId,
                launchIntent, false);
        if (pluginIntent != null) {
            // This page finishes right after starting the plugin, so the forward-result flag sends
            // the plugin's result to whoever started this page.
            pluginIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            if ((launchIntent != null) && (launchIntent.getExtras() != null)) {
                pluginIntent.putExtras(launchIntent.getExtras());
            }
            startActivity(pluginIntent);
            finish();
        }
        // If generateIntent returned null the page stays open, except for the one fragment name
        // checked below, which finishes it anyway.
        if (launchIntent != null)
        {
          String fragmentName = launchIntent.getStringExtra(PluginConfig.INTENT_PLUGIN_FRAGMENT);
          if (!TextUtils.isEmpty(fragmentName)) {
            if ("com.tencent.maxvideo.activity.RecordLiveVideoActivity".equals(fragmentName)) {
              finish();
            }
          }
        }
        // Also clears the loader that handleUpdateInfo shows before launching.
        dismissLoading();
    }

    private void registerMonitor2() {
        this.statusMonitor.register();
    }

    private void unregisterMonitor2() {
        this.statusMonitor.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops monitor callbacks from reaching a destroyed page.
        unregisterMonitor2();
        if (this.loadingDialog2 != null)
          this.loadingDialog2.dismiss();
    }

    /**
     * Sets forceUpdate, parses the remote version, then chooses between installing and launching.
     * Example: local 3, remote 5, forced goes to startUpdate; not forced, it launches version 3.
     */
    private boolean handleUpdateInfo(UPDATE_INFO updateInfo) {
        boolean result = true;
        switch (updateInfo.actype) {
            case 2:
                forceUpdate = true;
                break;
            default:
                break;
        }

        try {
            // A non-numeric ver throws and is caught, leaving remoteVersion at its earlier value,
            // -1 at first.
            remoteVersion = Integer.valueOf(updateInfo.ver);
        } catch (Exception e) {
            QZLog.e("QzoneIntermediatePage", "UPDATE_INFO.ver is wrong!" + updateInfo.ver, e);
        }
        // getPluginInfo decides here; when it reports nothing installed, loadPluginInfo is tried
        // on a worker thread.
        this.localPluginInfo = PluginManager.getInstance(Qzone.getContext()).getPluginInfo(this.pluginId);
        if ((this.localPluginInfo == null) || (this.localPluginInfo.version <= 0)) {
            QZLog.d("QzoneIntermediatePage", "plugin is not install");
            final UPDATE_INFO sInfo = updateInfo;
            if (updateInfo != null) {
                showLoading("正在检查插件");
                // The load runs off the main thread; the UI helpers called from this runnable move
                // their own work onto the UI thread.
                SmartThreadPool.getLightThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (sInfo == null) {
                            QZLog.d("QzoneIntermediatePage", "updateInfo null,impossible");
                            QzoneIntermediatePage.this.dismissLoading();
                            return;
                        }
                        PluginInfo pi = PluginManager.getInstance(Qzone.getContext()).loadPluginInfo(QzoneIntermediatePage.this.pluginId);
                        QzoneIntermediatePage.this.localPluginInfo = pi;
                        // The update runs even on equal versions: loaded 4 with remote 4 goes to
                        // startUpdate, where needsUpdate may still lead to a launch if the local
                        // file is valid.
                        if ((pi == null) || (pi.version <= QzoneIntermediatePage.this.remoteVersion)) {
                            QzoneIntermediatePage.this.dismissLoading();
                            QzoneIntermediatePage.this.showTitleAndDesc(sInfo.name, QzoneIntermediatePage.this.getPluginDescription(sInfo));
                            QzoneIntermediatePage.this.startUpdate(sInfo);
                            return;
                        }
                        QzoneIntermediatePage.this.dismissLoading();
                        if ((forceUpdate) && (remoteVersion > pi.version)) {
                            QzoneIntermediatePage.this.startUpdate(sInfo);
                            return;
                        }
                        QzoneIntermediatePage.this.showLoading("正在启动插件");
                        // The launch is posted because it starts activities and finishes this one.
                        QzoneIntermediatePage.this.postToUiThread(new Runnable()
                                                     {
                                                       public void run() {
                                                         QzoneIntermediatePage.this.handleInstallSucceed();
                                                         QzoneIntermediatePage.this.dismissLoading();
                                                       }
                                                     }
                        );
                    }
                });
            }
        } else {
            QZLog.d("QzoneIntermediatePage", "has local plugin");
            if ((forceUpdate) && (remoteVersion > this.localPluginInfo.version))
                startUpdate(updateInfo);
            else {
                showLoading("正在启动插件");
                launchPlugin();
            }
        }
        return result;
    }

    boolean initDone = false;
    /**
     * Remote version parsed from update info; -1 until a numeric ver is seen.
     */
    int remoteVersion = -1;

    /**
     * With no cached info, it requests info for the id with version "0" and shows a loader; the
     * reply is handled in onServiceResult.
     */
    protected boolean loadIntentData() {
        boolean result = false;
        Intent intent = getIntent();
        this.launchIntent = ((Intent) intent.getParcelableExtra(PLUGIN_INTENT));
        this.pluginId = intent.getStringExtra(PLUGIN_ID);
        if (TextUtils.isEmpty(this.pluginId))
            return result;
        this.updateInfo = QzonePluginService.getInstance().getUpdateInfo(this.pluginId);
        if (this.updateInfo == null) {
            ArrayList<UPDATE_INFO> infos = buildUpdateInfoList(this.pluginId, 0);
            // Passes this page as the receiver, and onServiceResult picks up the reply.
            UpgradeProxy.instance.getServiceInterface().handleUpdateInfos(infos, this);
            showLoading("插件信息拉取中");
            result = true;
        } else {
            result = handleUpdateInfo(updateInfo);
        }
        return result;
    }

    /**
     * Both buttons share clickListener, which tells them apart by view id.
     */
    protected void initViews() {
        setContentView(R.layout.qz_activity_plugin_intermediate_page);
        titleText = ((TextView) findViewById(R.id.title_name));
        descText = ((TextView) findViewById(R.id.plugin_des));

        updateButton = ((TextView) findViewById(R.id.update_btn));
        quitButton = ((TextView) findViewById(R.id.update_quit_btn));
        progressBar = ((ProgressBar) findViewById(R.id.plugin_progress));
        updateButton.setOnClickListener(clickListener);
        quitButton.setOnClickListener(clickListener);
    }

    /**
     * Runs inline on the main thread and posts otherwise, so helpers can be called from monitor or
     * pool threads.
     */
    public final void runOnUiSafely(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToUiThread(runnable);
        }
    }

    /**
     * Reuses one dialog and only changes its title; nothing is shown once the page is finishing.
     */
    private void showLoading(final String title) {
        runOnUiSafely(new Runnable() {
            public void run() {
                if (QzoneIntermediatePage.this.loadingDialog2 == null) {
                    QzoneIntermediatePage.this.loadingDialog2 = DialogUtils.createLoadingDialog(QzoneIntermediatePage.this);
                }
                QzoneIntermediatePage.this.loadingDialog2.setTitleText(title);
                if (!QzoneIntermediatePage.this.isFinishing())
                    QzoneIntermediatePage.this.loadingDialog2.show();
            }
        });
    }

    /**
     * Cancels only a showing loader, so it can be called when none is up.
     */
    private void dismissLoading() {
        runOnUiSafely(new Runnable() {
            public void run() {
                if ((QzoneIntermediatePage.this.loadingDialog2 != null) && (QzoneIntermediatePage.this.loadingDialog2.isShowing()))
                    QzoneIntermediatePage.this.loadingDialog2.cancel();
            }
        });
    }

    /**
     * Sets visibility directly rather than through updateViews, so callers must be on the UI
     * thread, as onCreate and showInstallFailed are.
     */
    protected void showUpdateInfo(UPDATE_INFO info) {
        if (info == null)
            showTitleAndDesc("插件下载", "插件信息拉取中");
        else {
            showTitleAndDesc(info.name, getPluginDescription(info));
        }
        descText.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
        quitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Key 1 of plugin_info holds the description and key 0 the download URL, as performUpdate
     * reads it. It returns an empty string with no map and null if key 1 is missing; updateViews
     * then keeps the old text.
     */
    private String getPluginDescription(UPDATE_INFO info) {
        String desc = "";
        if ((info != null) && (info.plugin_info != null)) {
            Map description = info.plugin_info;
            if (description == null) {
                QZLog.e("QzoneIntermediatePage", "plugin_info is null error!");
            } else {
                desc = (String) description.get(Integer.valueOf(1));
            }
        }
        return desc;
    }

    private void showTitleAndDesc(String title, String desc) {
        updateViews(title, desc, null, null, null, null);
    }

    /**
     * A null argument leaves that view unchanged, and an empty title or description keeps the old
     * text. 0 and 8 are View.VISIBLE and View.GONE. Progress is applied only within 0 to max.
     */
    private void updateViews(final String title, final String desc, final Boolean updateVisibility, final Boolean quitVisibility, final Boolean progressVisibility, final Integer progress) {
        runOnUiSafely(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
                if (!TextUtils.isEmpty(desc)) {
                    descText.setText(desc);
                }
                if (updateVisibility != null) {
                    updateButton.setVisibility(updateVisibility.booleanValue() ? 0 : 8);
                }
                if (quitVisibility != null) {
                    quitButton.setVisibility(quitVisibility.booleanValue() ? 0 : 8);
                }
                if (progressVisibility != null) {
                    progressBar.setVisibility(progressVisibility.booleanValue() ? 0 : 8);
                }
                if ((progress != null) && (progress.intValue() >= 0) && (progress.intValue() <= progressBar.getMax()))
                    progressBar.setProgress(progress.intValue());
            }
        });
    }

    private void startUpdate(UPDATE_INFO info) {
        checkWifiAndUpdate(info);
    }

    private void dismissAlertDialog() {
        runOnUiSafely(new Runnable() {
            public void run() {
                if (alertDialog != null)
                    if (alertDialog.isShowing())
                        alertDialog.dismiss();
            }
        });
    }

    /**
     * Off Wi-Fi, a dialog that cannot be cancelled asks first: confirming runs performUpdate,
     * declining finishes the page. The monitor is registered as the dialog appears. On Wi-Fi the
     * update starts at once.
     */
    private void checkWifiAndUpdate(final UPDATE_INFO updateInfo) {
        if (!NetworkUtils.isWifiConnected(Qzone.getContext())) {
            runOnUiSafely(new Runnable() {
                public void run() {
                    alertDialog = DialogUtils.createConfirmDialog(QzoneIntermediatePage.this, new Runnable() {
                        @Override
                        public void run() {
                            performUpdate(updateInfo);
                        }
                    }
                            , new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("流量提示");
                    alertDialog.setMessage("您正处于非wifi环境，下载插件将会消耗流量");
                    alertDialog.show();
                    registerMonitor2();
                }
            });
        } else {
            performUpdate(updateInfo);
        }
    }

    /**
     * Returns early while upgrading. With null info it asks for info again and onServiceResult
     * continues later. Otherwise it registers the monitor, parses the version (-1 if bad), reads
     * the URL and either starts an install or launches.
     */
    private void performUpdate(UPDATE_INFO updateInfo) {
        QZLog.d("QzoneIntermediatePage", "handleUpdateWifi");
        if (upgrading) return;
        if (updateInfo == null) {
            this.awaitingInfo = true;
            UpgradeProxy.instance.getServiceInterface().handleUpdateInfos(buildUpdateInfoList(pluginId, 0), this);
            showLoading("插件信息拉取中");
        } else {
            upgrading = true;
            registerMonitor2();
            int newVer = -1;
            try {
                newVer = Integer.valueOf(updateInfo.ver);
            } catch (Exception e) {
                QZLog.e("QzoneIntermediatePage","UPDATE_INFO.ver is wrong!" + updateInfo.ver, e);
            }
            
            // Key 0 of plugin_info holds the download URL.
            String pluginUrl = updateInfo.plugin_info.get(Integer.valueOf(0));
            if (TextUtils.isEmpty(pluginUrl))  {
                QZLog.e("QzoneIntermediatePage", "UPDATE_INFO.url is wrong!");
            } else {
                if (needsUpdate(localPluginInfo, newVer)) {
                    // May run on the pool thread, so the switch to the progress view is posted to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                    public void run() {
                            updateButton.setVisibility(View.GONE);
                            quitButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            descText.setText("插件正在升级...");
                    }
                });
                    // Progress and outcome for this id come back through statusMonitor.
                    PluginCenter.getInstance(Qzone.getContext()).performInstall(updateInfo.id, pluginUrl, updateInfo.md5, false, true, null);
                    int localVer = localPluginInfo == null ? 0 : localPluginInfo.version;
                    QZLog.d("QzoneIntermediatePage", "handleInstall UPDATE_INFO.ver == " + updateInfo.ver + ", loacal.version:" + localVer + ", id:" + this.pluginId);
                }else {
                    launchPlugin();
                    QZLog.d("QzoneIntermediatePage", "UPDATE_INFO.ver == " + updateInfo.ver + ", loacal.version:" + localPluginInfo.version);
                }
                // The flag is cleared after the install call, so another update attempt can run.
                upgrading = false;
            }
        }
    }

    // An update is needed unless a valid local plugin file already has at least the given version.
    boolean needsUpdate(PluginInfo pluginInfo, int newVersion) {
        boolean result = true;
        // Example: a valid, non-empty file at version 5 with new version 5 gives false; new
        // version 6 gives true; a missing or empty file gives true whatever the version.
        if ((pluginInfo != null) && (pluginInfo.targetPath != null)) {
            File f = new File(pluginInfo.targetPath);
            if ((f != null) && (f.isFile()) && (f.exists()) &&
                    (f.length() > 0L)) {
                if (pluginInfo.version >= newVersion) result = false;
            }
            else
                LogUtil.e("QzoneIntermediatePage", "pluginTargetPath file error!,getPluginInfo is Null," + f);
            }
        return result;
    }

    /**
     * Not forced, quitting still tries to launch the installed plugin, including after a failed
     * install.
     */
    private void onQuitClick() {
        if (forceUpdate) {
            QZLog.d("QzoneIntermediatePage", "onquit forceUpdate:" + forceUpdate);
            finish();
        }else {
            QZLog.d("QzoneIntermediatePage", "onquitClick: gotoPlugin");
            launchPlugin();
        }
    }

    /**
     * Builds a one-entry request with both id and app set to the plugin id and ver as a decimal
     * string; the callers here pass 0.
     */
    public ArrayList<UPDATE_INFO> buildUpdateInfoList(String pluginId, int ver)
    {
      ArrayList<UPDATE_INFO> infos = new ArrayList<UPDATE_INFO>();
      UPDATE_INFO info = new UPDATE_INFO();
      info.id = pluginId;
      info.app = pluginId;
      info.ver = ("" + ver);
      infos.add(info);
      return infos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    /**
     * Cannot be cancelled; confirming finishes the page, and nothing is shown if the page is
     * already finishing.
     */
    private void showErrorDialog(final String title) {
        runOnUiSafely(new Runnable() {
            public void run() {
                QzoneAlertDialog dialog = DialogUtils.createConfirmDialog(QzoneIntermediatePage.this, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, null);
                dialog.setCancelable(false);
                dialog.setTitle(title);
                if (!isFinishing())
                    dialog.show();
            }
        });
    }

    @Override
    protected void onServiceResult(QZoneResult result) {
        super.onServiceResult(result);
        // Only a result whose what is 283475 re-reads the cached update info; any other shows the
        // error dialog and leaves the page open.
        if (result.what == 283475) {
            dismissLoading();
            this.updateInfo = QzonePluginService.getInstance().getUpdateInfo(this.pluginId);
            if (this.updateInfo != null)
                runOnUiThread(new Runnable() {
                    public void run() {
                        showTitleAndDesc(updateInfo.name, getPluginDescription(updateInfo));
                    }
                });
            // No info even after the request: show the error, then finish.
            if (this.updateInfo == null) {
                showErrorDialog("获取插件信息失败，请稍后再试!");
                finish();
            } else {
                // Info now present: continue exactly as if it had been cached at start.
                handleUpdateInfo(this.updateInfo);
            }
            this.awaitingInfo = false;
        } else {
            QZLog.d("QzoneIntermediatePage", "result is not updatePlugin: " + result.what);
            showErrorDialog("获取插件信息失败，请稍后再试!");
        }
    }

}
