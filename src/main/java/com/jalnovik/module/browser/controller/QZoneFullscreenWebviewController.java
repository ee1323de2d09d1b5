/*
 * Runs a fullscreen web view that hosts an H5 game. It builds the web view with its plugin engine,
 * offline plugin and client callbacks, and keeps a loading splash up until the page finishes or a
 * configurable timeout fires, reporting load times on a background thread. Pages load in one of
 * three ways: directly, through the offline plugin, or for Webso URLs through a local cache file
 * followed by a remote fetch. A share grid sends game content to QQ, WeChat or a share editor, and
 * results come back through onShareCallback as numeric codes. The timeout runnable is posted and
 * removed on one lazily created main-thread handler, and onDestory cancels it before tearing down
 * the bridge and the web view.
 */
package com.jalnovik.module.browser.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.WebviewConfig;
import com.jalnovik.appData;
import com.jalnovik.component.checkapp.ExtraLibStatusCheck;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeActionDispatcher;
import com.jalnovik.module.browser.plugin.UIPlugin;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneGameWebActivity;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.proxy.browser.QzoneAuthorizeConfig;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.proxy.sharetoqq.ShareToQQProxy;
import com.jalnovik.proxy.sharetowechat.ShareToWechatProxy;
import com.jalnovik.utils.Reflection;
import com.jalnovik.utils.badge.ShortcutBadger;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.jalnovik.widget.animation.RefreshAnimation;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.plugin.PluginUtils;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.mobileqq.webviewplugin.AuthorizeConfig;
import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;
import com.tencent.mobileqq.webviewplugin.DefaultPluginRuntime;
import com.tencent.mobileqq.webviewplugin.Util;
import com.tencent.mobileqq.webviewplugin.WebViewPluginConfig;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.upload.common.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class QZoneFullscreenWebviewController extends QzoneWebviewBaseController
{
  /**
   * Log tag shared by every log call here, so all open-speed timing lines can be filtered
   * together.
   */
  private static final String TAG = "QZoneFullscreenWebviewController[qzgame_open_speed]";
  /**
   * Set when a page finishes; onDestory's debug summary uses it only if mIsLoadGameFinished is
   * true.
   */
  private long mOnPageFinishedTime;
  /**
   * Set on each onPageStarted; onDestory subtracts mGameOpenTime from it to get
   * construction-to-start time.
   */
  private long mOnPageStartedTime;
  /**
   * Spinner found only by setContentView(boolean); the refresh animation methods do nothing while
   * it is null.
   */
  private ImageView mRotateImageView;
  /**
   * Last URL parsed by loadData, used to pick the Webso path and build the cache file name.
   */
  private Uri mUri = null;
  /**
   * Created on first use by getHandler; the same instance must post and remove the timeout
   * runnable, because removeCallbacks only reaches tasks on its own handler.
   */
  private Handler mMainHandler = null;
  private static final int TIMEOUT_HIDE_LOADING_IMAGE_DEFAULT = 1000;
  /**
   * Written in onDestory when the controller is torn down.
   */
  private long mGameExitTime;
  /**
   * Construction time; the baseline for the create-to-start and create-to-finish figures in
   * onDestory.
   */
  private long mGameOpenTime;
  /**
   * Weak reference to the hosting activity, read in onPageFinished to reach game-activity
   * callbacks without keeping the activity alive.
   */
  private WeakReference<QzoneWebBaseActivity> aReference;
  /**
   * False from each onPageStarted until its onPageFinished, so a page that never finished shows
   * zero durations in the debug summary.
   */
  private boolean mIsLoadGameFinished;
  /**
   * Receives QQ share results delivered through onActivityResult and maps them to onShareCallback
   * codes.
   */
  protected IUiListener qqShareListener;
  /**
   * Posted on each page start and removed on page finish or destroy, so at most one splash timeout
   * is pending.
   */
  private Runnable mHideLoadingImageRunnable;
  /**
   * Launch extras used as share fallbacks: shareText feeds the editor text, openAppid builds the
   * share URL and tags reports, shareFromSource is the default title, extArgs is spliced into
   * authorize URLs.
   */
  private String shareText;
  private String openAppid;
  private String shareFromSource;
  private String extArgs;
  /**
   * Fallback share image when the page supplies none.
   */
  private String app_icon;
  /**
   * Fallback share summary when the page supplies none.
   */
  private String appDescription;

  /**
   * Reads all share and launch extras from the bundle, so the bundle must not be null; missing
   * keys just leave the fields null.
   */
  public QZoneFullscreenWebviewController(QzoneWebBaseActivity activity, Bundle bundle)
  {
    super(activity, bundle);
    // Maps the QQ SDK result to onShareCallback codes: 0 on success, -1 on error after a toast,
    // -2000 on cancel.
    this.qqShareListener = new IUiListener()
    {
      @Override
      public void onComplete(Object response)
      {
        QZoneFullscreenWebviewController.this.onShareCallback(0);
      }

      @Override
      public void onError(UiError error)
      {
        // Error details are appended only when the error object is non-null, so a null error logs
        // an empty detail.
        QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "share qq error msg=" + (error != null ? "uiError.errorDetail=" + error.errorDetail + ",errorMessage=" + error.errorMessage + ",error code=" + error.errorCode : ""));
        ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
        QZoneFullscreenWebviewController.this.onShareCallback(-1);
      }

      @Override
      public void onCancel()
      {
        QZoneFullscreenWebviewController.this.onShareCallback(-2000);
      }
    };
    // Hides the loading splash if the page has not finished within the configured timeout
    this.mHideLoadingImageRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        QZoneFullscreenWebviewController.this.hideLoading();
        // Reports the configured timeout, not the elapsed time, since the runnable only runs once
        // that delay has passed.
        QZoneFullscreenWebviewController.reportMTA("event_loading_game_timeout", QZoneFullscreenWebviewController.getLoadingImageTimeout(), QZoneFullscreenWebviewController.this.openAppid);
        QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "mHideLoadingImageRunnable 触发了超时，关闭加载闪屏");
      }
    };
    // Baseline for the timing fields; taken before any page can start.
    this.mGameOpenTime = System.currentTimeMillis();
    // A click report is sent each time the controller is created.
    ClickReport.getInstance().report("441", "1", "", false);

    this.shareText = bundle.getString("android.intent.extra.TEXT");
    this.openAppid = bundle.getString("open_appid");
    this.shareFromSource = bundle.getString("share_from_source");
    this.extArgs = bundle.getString("ext_args");
    // A weak reference, so a page-finished callback arriving after the activity is gone finds null
    // and skips the activity calls.
    this.aReference = new WeakReference<>(activity);
    this.app_icon = bundle.getString("app_icon");
    this.appDescription = bundle.getString("app_description");
    // Marks this controller as the non-normal (game) mode in the base class.
    this.mIsNormal = false;
  }

  /**
   * The base class handles the result first, then only request codes 2 and 10103 are mapped to
   * share results here.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 2: share editor started from onGridOnClicked, 10103: QQ share result
    if (requestCode == 2)
    {
      // RESULT_OK (-1) counts as success and RESULT_CANCELED (0) as cancel; any other result code
      // reports nothing.
      if (resultCode == -1)
        onShareCallback(0);
      else if (resultCode == 0)
        onShareCallback(-2000);
    }
    else if (requestCode == 10103)
      Tencent.onActivityResultData(requestCode, resultCode, data, this.qqShareListener);
  }

  /**
   * Runs both from the page-finished path and from the timeout runnable, so it must tolerate being
   * called twice; the second call finds the layout already gone and empty.
   */
  @Override
  public void hideLoading()
  {
    if (QZLog.isDebug())
      QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "start 隐藏loading");
    // Lanch.launchClickTime is shared static state set elsewhere; it is cleared here, so only the
    // first hide after a launch click reports the click-to-visible time. For example, a click at t
    // and a hide at t+1800 reports 1800 ms once.
    if (Lanch.launchClickTime > 0L)
    {
      long elapsed = System.currentTimeMillis() - Lanch.launchClickTime;
      Lanch.launchClickTime = 0L;
      reportMTA("event_from_click_to_hide_loading", (int)elapsed, String.valueOf(appData.appId));
      QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "首次打开页面的耗时:" + elapsed + "ms");
    }
    // The splash layout is hidden and emptied rather than removed; a layout without this id is
    // simply skipped.
    LinearLayout loadingLayout = (LinearLayout)findViewById(R.id.empty_load);
    if (loadingLayout != null)
    {
      if (loadingLayout.getVisibility() != View.GONE)
        loadingLayout.setVisibility(View.GONE);
      loadingLayout.removeAllViews();
    }
  }

  /**
   * Unlike the boolean overload, this does not look up the refresh spinner, so the spinner stays
   * unset and the refresh animation methods have nothing to act on.
   */
  @Override
  public void setContentView(int layoutId)
  {
    this.mActivity.setContentView(layoutId);
    // The web view container must have this id in the given layout; otherwise mContentView is
    // null.
    this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
  }

  private void setInitOrientation()
  {
  }

  /**
   * The window must be configured before setContentView; requestWindowFeature in particular is
   * accepted only before content is added.
   */
  @Override
  public void setContentView(boolean fullscreen)
  {
    // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN, giving a title-less
    // fullscreen window.
    this.mActivity.requestWindowFeature(1);
    this.mActivity.getWindow().setFlags(1024, 1024);
    // Mode 32 is SOFT_INPUT_ADJUST_PAN, so the keyboard pans the window instead of resizing it.
    this.mActivity.getWindow().setSoftInputMode(32);
    this.mActivity.setContentView(getContentLayoutId());
    // The spinner must be found here before initWebView calls startRefreshingAnimation, or the
    // animation is skipped.
    this.mRotateImageView = ((ImageView)findViewById(R.id.bar_refreshing_image));
    this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
  }

  /**
   * Subclasses can override this to supply another fullscreen layout; it still needs the
   * empty_load, bar_refreshing_image and FrameLayoutwebview ids used in this class.
   */
  protected int getContentLayoutId()
  {
    return R.layout.qz_activity_webview_embededwebview_fullscreen;
  }

  /**
   * Order matters: the plugin engine must exist before initWebviewClient and initWebChromeClient,
   * whose clients take the engine, and the clients must exist before they are set on the view.
   */
  @Override
  public QzoneCustomWebview initWebView()
  {
    this.mWebView = new QzoneCustomWebview(this.mActivity);
    this.mOfflinePlugin = new OfflinePlugin(this.mActivity, this.mWebView);
    // Offline loading is on unless the GamebarWebviewOffline setting is 0; setOfflineEnable can
    // change it later.
    this.enableOffline = (QzoneConfig.getInstance().getConfig("QZoneSetting", "GamebarWebviewOffline", 1) != 0);
    this.mOfflinePlugin.setWebView(this.mWebView);
    WebUtil.initWebView(this.mWebView);
    // Plugins come from the static WebViewPluginConfig list plus this controller's pluginInfos,
    // run against this web view and activity.
    this.mWebViewPluginEngine = new WebViewPluginEngine(WebViewPluginConfig.list, new DefaultPluginRuntime(this.mWebView, this.mActivity));
    this.mWebViewPluginEngine.insertPlugin(this.pluginInfos);
    AuthorizeConfig.setClass(QzoneAuthorizeConfig.class);
    initWebviewClient();
    initWebChromeClient();
    this.mWebView.setWebViewClient(this.mWebViewClient);
    if (this.mChromeClient != null)
      this.mWebView.setWebChromeClient(this.mChromeClient);
    // Starts the spinner before the first load; onPageFinished stops it.
    startRefreshingAnimation();
    initWeb();
    this.mWebView.getView().setOnTouchListener(this);
    // Scale 0 leaves the initial zoom to the web view's default.
    this.mWebView.setInitialScale(0);

    // Flags the UI plugin as running inside the game bar, if that plugin is installed.
    UIPlugin uiPlugin = (UIPlugin)this.mWebViewPluginEngine.getPluginByClass(UIPlugin.class);
    if (uiPlugin != null)
      uiPlugin.setIsGameBar(true);
    return this.mWebView;
  }

  /**
   * Both this method and stopRefreshingAnimation are no-ops when the spinner view was never found.
   */
  public void startRefreshingAnimation()
  {
    if (this.mRotateImageView != null)
    {
      this.mRotateImageView.setVisibility(View.VISIBLE);
      RefreshAnimation.TitleBar.startAnimation(this.mRotateImageView);
    }
  }

  /**
   * The client chains every callback to CustomWebViewClient via super and adds splash, timing,
   * cache and offline handling on top.
   */
  @Override
  protected void initWebviewClient()
  {
    this.mWebViewClient = new CustomWebViewClient(this.mWebViewPluginEngine)
    {
      // Page start time, kept per client; onPageFinished measures the load from it and then resets
      // it to 0.
      private long mTime;

      // Reports a blank-screen event with parallel key and value lists; each key matches the value
      // at the same index, and the first value marks the page as a game.
      @Override
      public void onDetectedBlankScreen(String url, int status)
      {
        super.onDetectedBlankScreen(url, status);
        List<String> keys = new ArrayList<>();
        keys.add("web_blank_is_game");
        keys.add("web_blank_url");
        keys.add("web_blank_status");
        List<String> values = new ArrayList<>();
        values.add("1");
        values.add(url);
        values.add("" + status);
        QzoneBrowserApi.reportWebviewToMta("web_blank_deteced", keys, values);
      }

      // On a load error, first tries a locally cached copy of the failing page and shows the error
      // page only for error code -2 with no cache hit.
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The error is reported before any recovery is tried, so it is sent whether or not a cache
        // copy exists.
        QzoneBrowserProxy.INSTANCE.getServiceInterface().reportError(failingUrl, QzoneApi.getUin(), 1, "", errorCode, "");
        Uri uri = (failingUrl != null) ? Uri.parse(failingUrl) : null;
        boolean cacheLoaded = false;
        if (uri != null)
        {
          // Cache location on external storage; the file name must match the one loadData computes
          // for the same URL, or a cached page will not be found.
          String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent/QzoneH5Games/com.tencent.qzweiduan40/qbiz/";
          // The cache key is authority plus path; when the query parameter _proxyByURL equals
          // "true", the query string is appended too, so such URLs are cached per query.
          String hostAndPath = uri.getAuthority() + uri.getPath();
          String proxyByUrl = uri.getQueryParameter("_proxyByURL");
          String cacheName;
          if (!TextUtils.isEmpty(proxyByUrl) && "true".equals(proxyByUrl))
            cacheName = StringUtils.a(hostAndPath + uri.getQuery());
          else
            cacheName = StringUtils.a(hostAndPath);
          // Cache files are named after the hashed key with a ".txt" suffix.
          File cacheFile = new File(cacheDir + cacheName + ".txt");
          if (cacheFile.exists())
          {
            QZoneFullscreenWebviewController.this.loadCache(cacheFile, failingUrl);
            cacheLoaded = true;
          }
        }
        // For any other error code the web view is left showing its own failure content even when
        // no cache was found.
        if ((errorCode == -2) && (!cacheLoaded))
        {
          QZoneFullscreenWebviewController.this.mActivity.setmbShowErrorPage(true);
          QZoneFullscreenWebviewController.this.mWebView.loadUrl("file:///android_asset/html/error_page.html");
        }
        // Guards the log line below, which calls substring on the URL.
        if (failingUrl == null)
          failingUrl = "unknown";
        // Set on every error, whether or not a cache copy was loaded.
        WebviewConfig.setForceDirectOpen(true);
        // Only the first 256 characters of the URL are logged, e.g. a 300-character URL is cut at
        // 256.
        QZLog.i("WebView received Error", "url:" + failingUrl.substring(0, Math.min(failingUrl.length(), 256)) + " " + description);
      }

      // The body sits in a try block so that a null URL or settings object only logs an error
      // instead of breaking the page load.
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        try
        {
          // Each start resets the finished flag and records the start time, so the destroy summary
          // and timing describe the most recent page.
          super.onPageStarted(view, url, favicon);
          QZoneFullscreenWebviewController.this.mIsLoadGameFinished = false;
          QZoneFullscreenWebviewController.this.mOnPageStartedTime = System.currentTimeMillis();
          // For http and https URLs the base class decides whether JavaScript is enabled for that
          // URL.
          if (((url.startsWith("http://")) || (url.startsWith("https://"))) && (QZoneFullscreenWebviewController.this.mWebView != null))
            QZoneFullscreenWebviewController.this.setJsEnableWhenOverride(url);
          // When the user agent does not contain the given Chrome version, the splash background
          // is set to white (-1 is 0xFFFFFFFF).
          if (view.getSettings().getUserAgentString().indexOf("Chrome/30.0.0.0") == -1)
          {
            View loadingView = QZoneFullscreenWebviewController.this.findViewById(R.id.empty_load);
            if (loadingView != null)
              loadingView.setBackgroundColor(-1);
          }
          // A page can opt out of the splash timeout by carrying "&_qzgame_close_loading=1"; then
          // only onPageFinished hides the splash.
          if (!url.contains("&_qzgame_close_loading=1"))
          {
            // Removing before posting means a redirect chain of several page starts leaves one
            // pending timeout, measured from the latest start.
            QZoneFullscreenWebviewController.this.getHandler().removeCallbacks(QZoneFullscreenWebviewController.this.mHideLoadingImageRunnable);
            QZoneFullscreenWebviewController.this.getHandler().postDelayed(QZoneFullscreenWebviewController.this.mHideLoadingImageRunnable, QZoneFullscreenWebviewController.getLoadingImageTimeout());
          }

          // Only this page-level start time feeds the load duration reported on finish.
          this.mTime = System.currentTimeMillis();
          QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "页面开始加载。onPageStarted: " + this.mTime + ",url=" + url);
        }
        catch (Exception e)
        {
          QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "onPageStart", e);
        }
      }

      // Stops the timeout first so the splash is not hidden twice or the timeout falsely reported,
      // then records timing, reports and hides the splash.
      @Override
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        QZoneFullscreenWebviewController.this.getHandler().removeCallbacks(QZoneFullscreenWebviewController.this.mHideLoadingImageRunnable);
        // The finished flag and finish time are used by onDestory's debug summary.
        QZoneFullscreenWebviewController.this.mIsLoadGameFinished = true;
        QZoneFullscreenWebviewController.this.mOnPageFinishedTime = System.currentTimeMillis();
        if (QZoneFullscreenWebviewController.this.mActivity != null)
          QZoneFullscreenWebviewController.this.mActivity.reportPageFinish(url);
        // With mTime from the matching onPageStarted, e.g. start at 10000 and finish at 12500,
        // loadTime is 2500 ms.
        long loadTime = System.currentTimeMillis() - this.mTime;
        // Cleared so a later finish without a new start does not reuse the old start time.
        this.mTime = 0L;
        QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "onPageFinished，页面加载完成，加载耗时：" + loadTime + " 毫秒。");
        if (QZLog.isDebug())
          CoverEnv.showDebugMessage("[DEBUG]页面加载耗时" + loadTime + "ms");
        // reportMTA drops values above 10,000,000 ms, so an implausible duration is logged but not
        // sent.
        QZoneFullscreenWebviewController.reportMTA("event_loading_game", (int)loadTime, QZoneFullscreenWebviewController.this.openAppid);
        QZoneFullscreenWebviewController.this.stopRefreshingAnimation();
        QZoneFullscreenWebviewController.this.hideLoading();
        // The history flag tells the game activity whether the web view can go back, e.g. to show
        // or hide a back control.
        if (QZoneFullscreenWebviewController.this.aReference != null)
        {
          QzoneWebBaseActivity activity = QZoneFullscreenWebviewController.this.aReference.get();
          if ((activity instanceof QzoneGameWebActivity))
            ((QzoneGameWebActivity)activity).onWebViewHistoryChange((QZoneFullscreenWebviewController.this.mWebView != null) && (QZoneFullscreenWebviewController.this.mWebView.canGoBack()));
          if (activity != null)
            activity.reportOnPageFinishTime();
        }
      }

      // Returning false lets the web view load the URL itself; true means this client or a plugin
      // took it.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        boolean handled = false;
        if (QZLog.isDebug())
          QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "load url:" + url.substring(0, Math.min(url.length(), 256)));
        // Any real navigation, anything not starting with javascript or jsbridge, releases pending
        // JS bridge actions; a failure there is only logged.
        if ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge")))
        {
          try
          {
            QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.releasActions();
          }
          catch (Exception e)
          {
            QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "actions release error.");
          }
        }
        // An http or https URL can never start with javascript or jsbridge, so the last clause
        // holds and the method returns false: with a live web view such URLs always load normally,
        // skipping scheme and offline handling.
        if (((url.startsWith("http://")) || (url.startsWith("https://"))) && (QZoneFullscreenWebviewController.this.mWebView != null))
        {
          WebView.HitTestResult hitTestResult = QZoneFullscreenWebviewController.this.mWebView.getHitTestResult();
          if ((hitTestResult == null) || (hitTestResult.getType() == 0) || ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge"))))
            return handled;
        }
        // Otherwise the order is custom schemes first, then offline packages when enabled, then
        // the base client.
        if (QZoneFullscreenWebviewController.this.handleScheme(url))
          handled = true;
        else if ((QZoneFullscreenWebviewController.this.enableOffline) && (QZoneFullscreenWebviewController.this.mOfflinePlugin != null) && (QZoneFullscreenWebviewController.this.mOfflinePlugin.isOfflineUrl(url)))
        {
          // The offline plugin loads the URL asynchronously, so the web view is told the URL is
          // handled.
          QZoneFullscreenWebviewController.this.mOfflinePlugin.asynLoadUrl(url);
          handled = true;
        }
        else
          handled = super.shouldOverrideUrlLoading(view, url);
        return handled;
      }

      // Offline resources take priority; the base client is asked only when offline is off, the
      // plugin is missing, or it has no response for the URL.
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url)
      {
        WebResourceResponse response;
        if ((QZoneFullscreenWebviewController.this.enableOffline) && (QZoneFullscreenWebviewController.this.mOfflinePlugin != null))
        {
          response = QZoneFullscreenWebviewController.this.mOfflinePlugin.shouldInterceptRequest(url);
          if (response != null)
            return response;
        }
        response = super.shouldInterceptRequest(view, url);
        return response;
      }
    };
  }

  /**
   * Hides the spinner before stopping its animation; does nothing if the spinner was never found.
   */
  public void stopRefreshingAnimation()
  {
    if (this.mRotateImageView != null)
    {
      this.mRotateImageView.setVisibility(View.GONE);
      RefreshAnimation.TitleBar.stopAnimation(this.mRotateImageView);
    }
  }

  /**
   * Teardown order: cancel the splash timeout, log timings, release the JS bridge, destroy
   * plugins, then dismantle the web view and drop the activity, ending with the base class.
   */
  @Override
  public void onDestory()
  {
    this.mGameExitTime = System.currentTimeMillis();
    // Cancelled first so the timeout cannot call hideLoading after the activity reference is
    // cleared below.
    getHandler().removeCallbacks(this.mHideLoadingImageRunnable);
    if (QZLog.isDebug())
    {
      // Durations after page start read 0 when the last page never finished; the create-to-start
      // value is computed whatever the state.
      String str = "enter_h5_game:{" + "enter_h5_game_is_page_finished:" + this.mIsLoadGameFinished + "\n" + "enter_h5_game_create_to_ps" + ":" + (this.mOnPageStartedTime - this.mGameOpenTime) + "\n" + "enter_h5_game_ps_to_pf" + ":" + (this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mOnPageStartedTime : 0L) + "\n" + "enter_h5_game_create_to_pf" + ":" + (this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mGameOpenTime : 0L) + "\n" + "enter_h5_game_uin" + ":" + QzoneApi.getUin() + "\n" + "enter_h5_game_appid" + ":" + this.openAppid + "\n" + "onCreate -> onPageFinished:" + (this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mGameOpenTime : 0L) + "}";
      QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", str);
    }
    try
    {
      // Releasing and nulling the dispatcher shares one try with removing the music listener; an
      // exception in either is only logged, and the rest of teardown continues.
      this.mQZoneJsBridgeActionDispatcher.release();
      this.mQZoneJsBridgeActionDispatcher = null;
      QzoneBrowserApi.removeQusicListenerRef();
    }
    catch (Exception e)
    {
      QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "selector is null, WebSocket can't close.");
    }
    // Plugins are destroyed before the web view they are bound to.
    if (this.mWebViewPluginEngine != null)
      this.mWebViewPluginEngine.onDestroy();
    if (this.mWebView != null)
    {
      // The web view is stopped, emptied and detached from the touch listener before destroy, and
      // the field is nulled so later callbacks see no web view.
      Reflection.shutdownWebViewCallbackProxyLooper(this.mWebView);
      this.mWebView.setVisibility(View.GONE);
      this.mWebView.stopLoading();
      this.mWebView.clearCache(false);
      this.mWebView.removeAllViews();
      // SDK 7 and below skip freeMemory.
      if (Build.VERSION.SDK_INT > 7)
        this.mWebView.freeMemory();
      this.mWebView.getView().setOnTouchListener(null);
      this.mWebView.destroy();
      this.mWebView = null;
      // The container is emptied and the activity dropped only when a web view existed; otherwise
      // both stay as they were.
      this.mContentView.removeAllViews();
      this.mActivity = null;
      System.gc();
      QZLog.i("webview", "gc already");
    }
    super.onDestory();
  }

  /**
   * Affects later loads only; offline checks in loadData, shouldOverrideUrlLoading and
   * shouldInterceptRequest read this flag each time.
   */
  @Override
  public void setOfflineEnable(boolean enableOffline)
  {
    this.enableOffline = enableOffline;
  }

  /**
   * Every load runs after delayMs on a new BaseHandler and is dropped if the web view was
   * destroyed by then.
   */
  @Override
  public void loadData(final String url, long delayMs)
  {
    // The URL is chosen in order: offline package when enabled, then Webso URLs through cache and
    // remote fetch, then the authorize URL rewrite, then a plain loadUrl.
    new BaseHandler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (QZoneFullscreenWebviewController.this.mWebView != null)
        {
          // A missing cookie for the URL is only logged; the load still goes ahead.
          if (CookieManager.getInstance().getCookie(url) == null)
            QZLog.w("QZoneFullscreenWebviewController[qzgame_open_speed]", "SET COOKIE FAILED");
          // This check reaches mOfflinePlugin without a null test, so it relies on initWebView
          // having created the plugin.
          if ((QZoneFullscreenWebviewController.this.enableOffline) && (QZoneFullscreenWebviewController.this.mOfflinePlugin.isOfflineUrl(url)))
          {
            QZoneFullscreenWebviewController.this.mOfflinePlugin.asynLoadUrl(url);
            return;
          }
          // The parsed URI is kept in mUri; a URL without _proxyByURL leaves proxyByUrl null.
          QZoneFullscreenWebviewController.this.mUri = Uri.parse(url);
          String proxyByUrl = "";
          if (QZoneFullscreenWebviewController.this.mUri != null)
            proxyByUrl = QZoneFullscreenWebviewController.this.mUri.getQueryParameter("_proxyByURL");
          // For authorize URLs, when extArgs is set, the text "%26" plus extArgs is inserted after
          // the encoded platform value, e.g. extArgs "k%3Dv" turns "ext_args=platform%3D1" into
          // "ext_args=platform%3D1%26k%3Dv".
          if (CoverEnv.Webso.isWebsoUrl(QZoneFullscreenWebviewController.this.mUri))
          {
            // The cache key is built the same way as in onReceivedError, but the directory comes
            // from the inherited path field.
            String hostAndPath = QZoneFullscreenWebviewController.this.mUri.getAuthority() + QZoneFullscreenWebviewController.this.mUri.getPath();
            String cacheName;
            if (!TextUtils.isEmpty(proxyByUrl) && "true".equals(proxyByUrl))
              cacheName = StringUtils.a(hostAndPath + QZoneFullscreenWebviewController.this.mUri.getQuery());
            else
              cacheName = StringUtils.a(hostAndPath);
            // A cache hit is read and passed along; a miss passes null so the remote fetch works
            // without local data.
            File cacheFile = new File(QZoneFullscreenWebviewController.this.path + cacheName + ".txt");
            byte[] cacheData;
            if (cacheFile.exists())
              cacheData = QZoneFullscreenWebviewController.this.loadCache(cacheFile, url);
            else
              cacheData = null;
            // The fetch is given the web view and any cached bytes, so the page can be served from
            // cache and refreshed remotely.
            QzoneBrowserProxy.INSTANCE.getServiceInterface().getWNSDataForRemote(QZoneFullscreenWebviewController.this.mWebView, url, null, false, cacheData, null);
          }
          else if ((!TextUtils.isEmpty(QZoneFullscreenWebviewController.this.extArgs)) && (url.contains("mapp_addAuthorize.cgi")))
            QZoneFullscreenWebviewController.this.mWebView.loadUrl(url.replace("ext_args=platform%3D1", "ext_args=platform%3D1%26" + QZoneFullscreenWebviewController.this.extArgs));
          else
            QZoneFullscreenWebviewController.this.mWebView.loadUrl(url);
        }
      }
    }
    , delayMs);
  }

  /**
   * Loads raw HTML on a new BaseHandler without delay and is skipped if the web view is gone.
   */
  @Override
  public void loadhtml(final String html)
  {
    new BaseHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        if (QZoneFullscreenWebviewController.this.mWebView != null)
        {
          // "%" is escaped first so the escapes added for "#" and "'" are not escaped again
          String str = new String(html).replaceAll("%", "%25").replaceAll("#", "%23").replaceAll("'", "%27");
          // loadData needs "#", "%" and "'" escaped, e.g. "a%#'" is passed as "a%25%23%27".
          QZoneFullscreenWebviewController.this.mWebView.loadData(str, "text/html", "utf-8");
        }
      }
    }
    );
  }

  @Override
  protected void initWebChromeClient()
  {
    // Overrides the base chrome client so page titles are ignored; onReceivedTitle neither calls
    // super nor updates any title.
    this.mChromeClient = new QzoneWebviewBaseController.QzoneWebChromeClient(this.mWebViewPluginEngine)
    {
      @Override
      public void onReceivedTitle(WebView view, String title)
      {
      }
    };
  }

  /**
   * The dispatcher is enabled only after the base class has set up the bridge for this web view
   * and URL.
   */
  @Override
  public void initJsBridge(QzoneCustomWebview webview, String url)
  {
    super.initJsBridge(webview, url);
    this.mQZoneJsBridgeActionDispatcher.setEnable(true);
  }

  /**
   * Shares with no page callback, so the native share flow runs directly.
   */
  public void onGridOnClicked(int itemId)
  {
    onGridOnClicked(itemId, null);
  }

  // itemId: 6 = QQ, 7/8 = WeChat (type 1 / type 0), 14 = share editor
  public void onGridOnClicked(final int itemId, final String setOnShareCallbak)
  {
    // Runs after 500 ms on the UI thread, checks the extra library on the normal handler thread,
    // then returns to the UI thread for the share itself.
    this.mActivity.postToUiThreadDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(new Runnable()
        {
          @Override
          public void run()
          {
            // When the extra library is not ready, nothing happens and no share callback is sent.
            if (ExtraLibStatusCheck.isExtraLibReady())
              QZoneFullscreenWebviewController.this.mActivity.postToUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  try
                  {
                    // shareTarget is passed to getShareContent to pick share content per channel:
                    // 1 for QQ, 2 for item 7, 3 for item 8 and 0 for the editor.
                    int shareTarget = -1;
                    // WeChat share type: 1 for item 7, set to 0 for item 8.
                    int weixinType = 1;
                    // Without an app id no share URL can be built, so every item fails with a
                    // toast and skips the switch.
                    if (QZoneFullscreenWebviewController.this.openAppid == null)
                    {
                      QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "openAppid is null");
                      ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                    }
                    else
                    {
                      // The configured GamebarShareURL template has each "%@" replaced by the app
                      // id; an empty setting yields an empty URL.
                      String shareUrl = QzoneConfig.getInstance().getConfig("QZoneSetting", "GamebarShareURL", "").replace("%@", QZoneFullscreenWebviewController.this.openAppid);
                      // The score a game reported through the bridge, if any, used to build a
                      // score title.
                      final QZoneJsBridgeActionDispatcher.msgReportFromGame msgFromGame = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getMsgFromGame();
                      String shareTitle;
                      // Items other than the editor get a score title built from the activity's
                      // initTitle extra, the score and its unit when the score is above 0;
                      // otherwise the launch source name is the title.
                      if ((14 != itemId) && (msgFromGame != null) && (msgFromGame.gameScore > 0L))
                        shareTitle = "我在" + QZoneFullscreenWebviewController.this.mActivity.getIntent().getStringExtra("initTitle") + "中得了" + msgFromGame.gameScore + msgFromGame.uint + "，快来一起玩吧！";
                      else
                        shareTitle = QZoneFullscreenWebviewController.this.shareFromSource;
                      // Across the switch, getShareContent's first argument is used as 0 title, 1
                      // image, 2 summary and 3 link.
                      switch (itemId)
                      {
                      // QQ share: needs QQ installed, then either defers to the page's JS callback
                      // or builds the share bundle itself.
                      case 6:
                        // An unavailable QQ reports -1000, the code this flow uses for a missing
                        // app.
                        if (!ShareToQQProxy.instance.getServiceInterface().isAvailable())
                        {
                          QZoneFullscreenWebviewController.this.mActivity.showNotifyMessage("您还没有安装QQ哦");
                          QZoneFullscreenWebviewController.this.onShareCallback(-1000);
                          break;
                        }
                        // A page callback replaces the native share: the page gets the share type
                        // and does the sharing.
                        if (!TextUtils.isEmpty(setOnShareCallbak))
                        {
                          QZoneFullscreenWebviewController.this.notifyToShare(itemId, setOnShareCallbak);
                          break;
                        }
                        try
                        {
                          // Without network the QQ share is skipped silently and the switch falls
                          // to the common tail.
                          if (PluginUtils.checkNetwork())
                          {
                            Bundle bundle = new Bundle();
                            String imageUrl = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(1, 1);
                            // A page image is URL-decoded before use; otherwise the app icon is
                            // used.
                            bundle.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? QZoneFullscreenWebviewController.this.app_icon : Uri.decode(imageUrl));
                            // A page-supplied link overrides the configured share URL.
                            String targetUrl = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(3, 1);
                            if (!TextUtils.isEmpty(targetUrl))
                              shareUrl = targetUrl;
                            Uri.parse(shareUrl);
                            URL url;
                            try
                            {
                              // A malformed link is logged and the share is dropped; break still
                              // runs the common tail after the switch.
                              url = new URL(shareUrl);
                            }
                            catch (MalformedURLException e)
                            {
                              QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "onError url:" + shareUrl);
                              break;
                            }
                            StringBuilder builder = new StringBuilder();
                            builder.append(url.getProtocol());
                            builder.append("://");
                            builder.append(url.getHost());
                            if (url.getPort() > 0)
                              builder.append(":" + url.getPort());
                            if (!TextUtils.isEmpty(url.getPath()))
                              builder.append(url.getPath());
                            builder.append("?");
                            if (!TextUtils.isEmpty(url.getQuery()))
                            {
                              builder.append(url.getQuery());
                              builder.append("&");
                            }
                            // The _wv value depends only on whether mOrientation is 2.
                            if (QZoneFullscreenWebviewController.this.mActivity.mOrientation != 2)
                              builder.append("_wv=133120");
                            else
                              builder.append("_wv=132096");
                            if (!TextUtils.isEmpty(url.getRef()))
                            {
                              builder.append("#");
                              builder.append(url.getRef());
                            }
                            // The rebuilt link is the QQ target; title and summary fall back to
                            // the score or source title and to the app description.
                            bundle.putString("targetUrl", builder.toString());
                            String title = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(0, 1);
                            bundle.putString("title", !TextUtils.isEmpty(title) ? title : shareTitle);
                            String summary = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(2, 1);
                            bundle.putString("summary", TextUtils.isEmpty(summary) ? QZoneFullscreenWebviewController.this.appDescription : summary);
                            bundle.putString("site", "凡人飞仙传QQ空间版");
                            bundle.putString("appName", "凡人飞仙传QQ空间版");
                            // QQ results map to 0 success, -2000 cancel and -1 failure; error -6
                            // instead shows a popup on the main looper and sends no callback.
                            QzoneBrowserApi.shareToQQ(QZoneFullscreenWebviewController.this.mActivity, bundle, new IShareToQQCallBack()
                            {
                              @Override
                              public void onError(int errorCode, String errorMessage, String errorDetail)
                              {
                                QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "jsbridge onError 分享到QQ,errorCode=" + errorCode + ",errorMessage=" + errorMessage + ",errorDetail=" + errorDetail);
                                if (errorCode == -6)
                                {
                                  // Posted to the main looper because this callback may arrive off
                                  // the UI thread and the popup needs it.
                                  new BaseHandler(Looper.getMainLooper()).post(new Runnable()
                                  {
                                    @Override
                                    public void run()
                                    {
                                      QZoneFullscreenWebviewController.this.mActivity.getPopupWindowUtils().showPopupWindow(QZoneFullscreenWebviewController.this.mActivity, 2, QZoneFullscreenWebviewController.this.mActivity.getResources().getString(R.string.qz_common_sd_card_not_exist), QZoneFullscreenWebviewController.this.mActivity.getResources().getString(R.string.video_no_sd_card), 2200L);
                                    }
                                  });
                                }
                                else
                                {
                                  ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                                  QZoneFullscreenWebviewController.this.onShareCallback(-1);
                                  QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "onError code:" + errorCode + ", msg:" + errorMessage + ", detail:" + errorDetail);
                                }
                              }

                              @Override
                              public void onComplete()
                              {
                                QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "jsbridge onComplete 分享到QQ成功");
                                QZoneFullscreenWebviewController.this.onShareCallback(0);
                              }

                              @Override
                              public void onCancel()
                              {
                                QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "jsbridge onCancel 分享到QQ");
                                QZoneFullscreenWebviewController.this.onShareCallback(-2000);
                              }
                            });
                          }
                          // Reached after the share is handed off or when there is no network;
                          // both go to the common tail.
                          break;
                        }
                        catch (Exception e)
                        {
                          QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "share2qq exception", e);
                          ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                          QZoneFullscreenWebviewController.this.onShareCallback(-1);
                          break;
                        }
                        catch (Error e)
                        {
                          QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "share2qq Error", e);
                          ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                          QZoneFullscreenWebviewController.this.onShareCallback(-1);
                          break;
                        }
                      // WeChat share: items 7 and 8 follow the same path and differ only in
                      // shareTarget and weixinType.
                      case 7:
                        shareTarget = 2;
                        // fall through
                      case 8:
                        if (shareTarget < 0)
                          shareTarget = 3;
                        // A not-ready extra library or WeChat not installed both show the same
                        // message and report -1000.
                        if (!ExtraLibStatusCheck.isExtraLibReady())
                        {
                          QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "分享到微信,尝试同步加载dex失败");
                          QZoneFullscreenWebviewController.this.mActivity.showNotifyMessage("您还没有安装微信哦");
                          QZoneFullscreenWebviewController.this.onShareCallback(-1000);
                        }
                        else if (!ShareToWechatProxy.instance.getServiceInterface().isAvailable(QZoneFullscreenWebviewController.this.mActivity.getApplicationContext()))
                        {
                          QZoneFullscreenWebviewController.this.mActivity.showNotifyMessage("您还没有安装微信哦");
                          QZoneFullscreenWebviewController.this.onShareCallback(-1000);
                        }
                        else if (PluginUtils.checkNetwork())
                        {
                          if (!TextUtils.isEmpty(setOnShareCallbak))
                            QZoneFullscreenWebviewController.this.notifyToShare(itemId, setOnShareCallbak);
                          else
                          {
                            // Item 7 keeps type 1; item 8 uses type 0.
                            if (itemId != 7)
                              weixinType = 0;
                            QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "weixinType:" + weixinType);
                            // Page-supplied title, summary and link win; otherwise the score or
                            // source title, the app description and the configured share URL are
                            // used.
                            final Bundle params = new Bundle();
                            String title = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(0, shareTarget);
                            params.putString("share2wx_title", TextUtils.isEmpty(title) ? shareTitle : title);
                            String summary = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(2, shareTarget);
                            params.putString("share2wx_summary", TextUtils.isEmpty(summary) ? QZoneFullscreenWebviewController.this.appDescription : summary);
                            String targetUrl = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(3, shareTarget);
                            params.putString("share2wx_url", TextUtils.isEmpty(targetUrl) ? shareUrl : targetUrl);
                            params.putInt("share2wx_type", weixinType);
                            // The image string is decoded before use; an empty result means the
                            // app icon is loaded instead.
                            String imageUrl = Uri.decode(QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(1, shareTarget));
                            // Both candidate images are cleared from the loader cache first, so
                            // the image is reloaded rather than taken from memory.
                            ImageLoader.getInstance(Qzone.getContext()).clear(QZoneFullscreenWebviewController.this.app_icon);
                            ImageLoader.getInstance(Qzone.getContext()).clear(imageUrl);
                            // The share is sent only after the image loads, because the bundle
                            // must carry the bitmap.
                            ImageLoader.getInstance(QZoneFullscreenWebviewController.this.mActivity).loadImage(TextUtils.isEmpty(imageUrl) ? QZoneFullscreenWebviewController.this.app_icon : imageUrl, new ImageLoader.ImageLoadListener()
                            {
                              @Override
                              public void onImageProgress(String url, float progress, ImageLoader.Options options)
                              {
                              }

                              @Override
                              public void onImageLoaded(String url, Drawable drawable, ImageLoader.Options options)
                              {
                                try
                                {
                                  // Only bitmap drawables can be shared; any other drawable type
                                  // ends the share without a callback.
                                  if (drawable instanceof BitmapDrawable)
                                  {
                                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                                    params.putParcelable("share2wx_drawable", bitmap);
                                    // The callback is registered before the bundle is sent so the
                                    // WeChat result is not missed.
                                    ShareToWechatProxy.instance.getServiceInterface().shareWithCallback(QZoneFullscreenWebviewController.this.getShareToWXCallback());
                                    ShareToWechatProxy.instance.getServiceInterface().shareWithBundle(QZoneFullscreenWebviewController.this.mActivity.getApplicationContext(), params);
                                  }
                                }
                                catch (Exception e)
                                {
                                  QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "onImageLoaded", e);
                                }
                              }

                              @Override
                              public void onImageFailed(String url, ImageLoader.Options options)
                              {
                                // A failed or cancelled image load only logs; the share is dropped
                                // and no callback is sent.
                                QZLog.w("QZoneFullscreenWebviewController[qzgame_open_speed]", "Icon loaded faild when do sharing game to weixin");
                              }

                              @Override
                              public void onImageCanceled(String url, ImageLoader.Options options)
                              {
                                QZLog.w("QZoneFullscreenWebviewController[qzgame_open_speed]", "Icon loading is canceled when do sharing game to weixin");
                              }
                            });
                          }
                        }
                        break;
                      // Share editor: starts the share activity with request code 2, whose result
                      // onActivityResult maps to a share callback.
                      case 14:
                      {
                        // As with the other items, a page callback takes over and the editor is
                        // not opened.
                        if (!TextUtils.isEmpty(setOnShareCallbak))
                        {
                          QZoneFullscreenWebviewController.this.notifyToShare(itemId, setOnShareCallbak);
                          break;
                        }
                        // The intent is filled step by step and started on one of three paths:
                        // screenshot, cached image or downloaded image.
                        final Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.setClass(QZoneFullscreenWebviewController.this.mActivity, OperationProxy.instance.getUiInterface().getShareActivityClass());
                        intent.putExtra("GOTO_PREVIEW_KEY", false);
                        // Text priority: page summary, then a score message with the source name,
                        // then the launch text extra.
                        String text = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(2, 0);
                        if (!TextUtils.isEmpty(text))
                          intent.putExtra("android.intent.extra.TEXT", text);
                        else if ((msgFromGame != null) && (msgFromGame.gameScore > 0L))
                          intent.putExtra("android.intent.extra.TEXT", "我在《" + QZoneFullscreenWebviewController.this.shareFromSource + "》中得了" + msgFromGame.gameScore + msgFromGame.uint + "，快来一起玩吧！");
                        else
                          intent.putExtra("android.intent.extra.TEXT", QZoneFullscreenWebviewController.this.shareText);
                        intent.putExtra("EDIT_IMAGE", false);
                        intent.putExtra("APPEND_IMAGE", false);
                        intent.putExtra("SHOW_RECNET_IMAGE", false);
                        intent.putExtra("SHARE_SOURCE", shareTitle);
                        intent.putExtra("SHARE_SUBTYPE", 41);
                        intent.putExtra("keyAppid", QZoneFullscreenWebviewController.this.openAppid);
                        // The editor image comes from the page image, or else from a screenshot of
                        // the web view.
                        String imageContent = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(1, 0);
                        if (TextUtils.isEmpty(imageContent))
                        {
                          // No image from the page: share a screenshot of the web view
                          Bitmap bitmap = QZoneFullscreenWebviewController.this.mActivity.captureView(QZoneFullscreenWebviewController.this.mWebView.getView());
                          // A timestamped file name gives each screenshot its own temp file, and
                          // any cached image at that path is cleared before the bitmap is saved
                          // there.
                          String path = CacheManager.getTmpFileCacheService(QZoneFullscreenWebviewController.this.mActivity).getPath(System.currentTimeMillis() + ".jpg");
                          ImageLoader.getInstance(Envi.context()).clear(path);
                          QZoneFullscreenWebviewController.this.mActivity.saveViewToFile(bitmap, path);
                          intent.putExtra("IMAGE_URI", path);
                          QZoneFullscreenWebviewController.this.mActivity.startActivityForResult(intent, 2);
                          break;
                        }
                        // The decoded page image is used straight from the loader's file cache
                        // when present, skipping the download.
                        String imageUrl = Uri.decode(imageContent);
                        File imageFile = ImageLoader.getInstance(Qzone.getContext()).getImageFile(imageUrl);
                        if (imageFile != null)
                        {
                          intent.putExtra("IMAGE_URI", imageFile.getAbsolutePath());
                          QZoneFullscreenWebviewController.this.mActivity.startActivityForResult(intent, 2);
                          break;
                        }
                        // Otherwise the image is downloaded first; the editor opens whatever the
                        // outcome, with an image only when the file was found.
                        ImageLoader.getInstance(Qzone.getContext()).downloadImageOnly(imageUrl, new ImageLoader.ImageDownloadListener()
                        {
                          @Override
                          public void onDownloadSucceed(String url)
                          {
                            try
                            {
                              // Any error while finding the downloaded file is ignored, so the
                              // editor still opens without an image.
                              File downloadedFile = ImageLoader.getInstance(Qzone.getContext()).getImageFile(url);
                              if (downloadedFile != null)
                                intent.putExtra("IMAGE_URI", downloadedFile.getAbsolutePath());
                            }
                            catch (Exception e)
                            {
                            }
                            finish();
                          }

                          @Override
                          public void onDownloadFailed(String url)
                          {
                            finish();
                          }

                          @Override
                          public void onDownloadCanceled(String url)
                          {
                            finish();
                          }

                          @Override
                          public void onDownloadProgress(String url, long totalSize, float progress)
                          {
                          }

                          // Starts the editor and then runs the same cleanup as the common tail,
                          // since this path returns before reaching it.
                          private void finish()
                          {
                            QZoneFullscreenWebviewController.this.mActivity.startActivityForResult(intent, 2);
                            QZoneFullscreenWebviewController.this.mActivity.safeDismissPd();
                            QZoneFullscreenWebviewController.this.mActivity.postCaptureView(QZoneFullscreenWebviewController.this.mWebView);
                          }
                        });
                        // Returns instead of breaking, so the common tail does not run before the
                        // download finishes; finish covers it later.
                        return;
                      }
                      default:
                        break;
                      }
                      // Common tail for every item that breaks out of the switch, including
                      // unknown items.
                      QZoneFullscreenWebviewController.this.mActivity.safeDismissPd();
                      QZoneFullscreenWebviewController.this.mActivity.postCaptureView(QZoneFullscreenWebviewController.this.mWebView);
                    }
                  }
                  catch (Exception e)
                  {
                    QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "click run", e);
                  }
                }
              });
          }
        });
      }
    }
    , 500L);
  }

  /**
   * The game controller ignores these base-class notifications and reload requests.
   */
  @Override
  public void notifyWebview(boolean notify, String data)
  {
  }

  @Override
  public void notifyVolumeChange(String callback, int streamType, boolean isMute, int volume, int maxVolume)
  {
  }

  @Override
  public void onPageReload()
  {
  }

  /**
   * The web view's parent must use RelativeLayout.LayoutParams, since the cast below fails for any
   * other parent layout.
   */
  @Override
  public void initUI()
  {
    // The parent is watched on each global layout pass so the base class can resize it, e.g. when
    // the soft keyboard changes the visible area.
    this.mChildOfContent = ((View)this.mWebView.getParent());
    this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        QZoneFullscreenWebviewController.this.possiblyResizeChildOfContent();
      }
    });
    // Kept so the base class can change the parent's height in possiblyResizeChildOfContent.
    this.frameLayoutParams = ((RelativeLayout.LayoutParams)this.mChildOfContent.getLayoutParams());
  }

  /**
   * Height of the visible window frame, which shrinks while the keyboard is shown, e.g. top 0 and
   * bottom 1200 give 1200.
   */
  @Override
  protected int computeUsableHeight(View view)
  {
    Rect rect = new Rect();
    view.getWindowVisibleDisplayFrame(rect);
    return rect.bottom - rect.top;
  }

  @Override
  public WebViewPluginEngine getQQjsSdkEngine()
  {
    return this.mWebViewPluginEngine;
  }

  /**
   * Lazily created on the main looper; not synchronized, so it is meant to be called from the UI
   * thread.
   */
  private Handler getHandler()
  {
    if (this.mMainHandler == null)
      this.mMainHandler = new Handler(Looper.getMainLooper());
    return this.mMainHandler;
  }

  /**
   * Splash timeout in milliseconds from the QzoneGame webviewLoadingImageTimeout setting, 1000
   * when unset.
   */
  private static int getLoadingImageTimeout()
  {
    return QzoneConfig.getInstance().getConfig("QzoneGame", "webviewLoadingImageTimeout", 1000);
  }

  /**
   * Values above 10,000,000 ms are only logged; others are reported on the background handler
   * thread so reporting never blocks the caller.
   */
  private static void reportMTA(final String eventId, final int timeMs, final String gameAppid)
  {
    if (timeMs > 10000000)
      QZLog.w("QZoneFullscreenWebviewController[qzgame_open_speed]", "时间值异常，不上报MTA,timeMs=" + timeMs + ",eventId=" + eventId + ",gameAppid=" + gameAppid);
    else
      HandlerThreadFactory.getHandler("Qzone_BackGround_HandlerThread").post(new Runnable()
      {
        @Override
        public void run()
        {
          QZoneFullscreenWebviewController.reportMTAImpl(eventId, timeMs, gameAppid);
        }
      });
  }

  /**
   * Sends a timed event tagged with the game app id, using an empty string for a null id; any
   * exception is logged and swallowed.
   */
  private static void reportMTAImpl(String eventId, int timeMs, String gameAppid)
  {
    try
    {
      Properties properties = new Properties();
      String appid = "";
      if (gameAppid != null)
        appid = gameAppid;
      properties.put("enter_h5_game_appid", appid);
      QZoneMTAReportUtil.getInstance().reportTimeEvent(eventId, properties, timeMs);
    }
    catch (Exception e)
    {
      QZLog.e("QZoneFullscreenWebviewController[qzgame_open_speed]", "reportMTAImpl exception", e);
    }
  }

  /**
   * Each resume clears the launcher badge count after the base resume work.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    clearCount();
  }

  /**
   * The badge is reset to 0 on a light pool thread; any Throwable, including errors from
   * unsupported launchers, is only printed.
   */
  private static void clearCount()
  {
    SmartThreadPool.getLightThreadPool().submit(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          ShortcutBadger.setBadge(Qzone.getContext(), 0);
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Tells the page which channel the user picked by calling its JS callback with a share type
   * string.
   */
  public void notifyToShare(int itemId, String callback)
  {
    String shareType;
    // Mapping: 6 to "0", 14 to "1", 7 to "2", 8 to "3"; any other item sends "-1".
    if (itemId == 6)
      shareType = "0";
    else if (itemId == 14)
      shareType = "1";
    else if (itemId == 7)
      shareType = "2";
    else if (itemId == 8)
      shareType = "3";
    else
      shareType = "-1";
    QZLog.i("QZoneFullscreenWebviewController[qzgame_open_speed]", "jsbridge @setOnShare callback =" + callback + "sharetype" + shareType);
    // The callback name comes from the page and is called on the current web view with the type as
    // its argument.
    Util.callJs(this.mWebView, callback, shareType);
  }
}
