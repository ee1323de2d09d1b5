/*
 * Hosts one browser page inside a QzoneNormalWebActivty. setContentView(boolean) inflates the
 * layout and title bar, and initWebView then builds a TouchWebView tied to the pull-to-refresh
 * RefreshView, the plugin engine, the offline plugin and the two client subclasses; that order
 * matters because initWebView uses views that setContentView(boolean) looks up. loadData sends a
 * URL either through getWNSDataForRemote with locally cached bytes or through a plain loadUrl. On
 * each page start, query parameters on allow-listed hosts (_wv, _ws, qzUseTransparentNavBar,
 * _gameBubble, _wp) change window style, title-bar transparency and orientation, and requests for
 * certain share-SDK scripts are answered with built-in JavaScript. Native events reach the page
 * through dispatchJsEvent, and onDestory tears everything down.
 */
package com.jalnovik.module.browser.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.WebviewConfig;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.plugin.UIPlugin;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.widget.view.CustomScrollView;
import com.jalnovik.module.browser.ui.pulltorefresh.view.RefreshView;
import com.jalnovik.module.browser.ui.pulltorefresh.view.TouchWebView;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.proxy.browser.QzoneAuthorizeConfig;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.utils.Reflection;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.PluginCommon;
import com.jalnovik.widget.empty.DefaultEmptyView;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ViewUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.widget.titlebar.CustomTitleBar;
import com.tencent.component.widget.titlebar.ImmersiveTitleBar;
import com.tencent.mobileqq.webviewplugin.AuthorizeConfig;
import com.tencent.mobileqq.webviewplugin.DefaultPluginRuntime;
import com.tencent.mobileqq.webviewplugin.Util;
import com.tencent.mobileqq.webviewplugin.WebViewPluginConfig;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.upload.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneNormalWebviewController extends QzoneWebviewBaseController {
    /**
     * Mask text; printLog passes the same "***" literal to WebUtil.replaceSensitiveParams.
     */
    private static final String HIDE_STRING = "***";
    private static final String TAG = "QZoneNormalWebviewController";
    /**
     * Bit values of the "_ws" query parameter, matching the literals tested in handleUrlWS; for
     * example _ws=160 is 128 + 32, which turns on full screen and turns off pull-down.
     */
    private static final int WS_DISABLE_CLOSE_GESTURE = 256;
    private static final int WS_DISABLE_PULL_DOWN = 32;
    private static final int WS_ENABLE_FULLSCREEN = 128;
    private static final int WS_HIDE_LEFT_BACK_BTN = 8;
    private static final int WS_USE_DEFAULT_WEBVIEW_OFFSET = 2;
    private static final int WS_USE_DEFAULT_WEBVIEW_SYTLE = 1;
    private static final int WS_USE_SNAPSHOT_TO_SHARE = 4;
    /**
     * Bit values of the "_wv" query parameter, matching the literals 0x1, 0x2 and 0x400 tested in
     * handleUrlWV.
     */
    private static final int WV_BACK_FOR_WEBVIEW = 1;
    private static final int WV_LOCK_PORTRAIT_ORIENTATION = 1024;
    private static final int WV_PRE_OPERATE_HIDE_DOTS = 2;
    /**
     * Holds the stream most recently built by getModifiedScript, which resets it on every call.
     */
    private ByteArrayInputStream byteArrayInputStream;
    protected Button mBackButton;
    protected DefaultEmptyView mDefalutDropDownView;
    /**
     * Reset to false by handleUrlParam on every allow-listed page start and set again only by _ws
     * bit 0x80; handleUrlGameBubble passes it on to initGameBubble.
     */
    protected boolean mIsFullScreen;
    protected View mProgressBar;
    protected RefreshView mScrollerView;
    protected View mShadowView;
    protected CustomTitleBar mTitleBar;
    private LinearLayout mWebTbsHelperWrap;
    protected TextView mWebUrlTv;
    protected View mX5HintContainer;
    private View mX5HintWrapper;
    /**
     * Title bar height in pixels, set by both setContentView overloads and added to the visible
     * height in computeUsableHeight.
     */
    private int topMargin;
    /**
     * URL most recently handed to loadData; shouldInterceptRequest checks its host before
     * replacing a script, so it stays null until the first delayed load runs.
     */
    private Uri mUri;
    private int mCurrentProgress;
    /**
     * True from initWebView or onPageStarted until onPageFinished; setPullDownOffset reads it to
     * stop the activity's loading animator while a page is still loading.
     */
    private boolean mIsLoading;
    /**
     * The first onPageFinished is the initial load, not a pull refresh, so it only clears this
     * flag instead of calling onRefreshComplete.
     */
    boolean isFirst;
    boolean mIsTransparentTitleEnable;
    /**
     * Last vertical scroll reported by the web view's scroll listener; refreshTitleBarTransparent
     * replays it.
     */
    int mCurrentWebViewY;
    /**
     * Pull-down offset in pixels. Zero means loading feedback comes from the activity's loading
     * animator; any other value means it comes from the RefreshView's pull indicator instead.
     */
    private int mOffsetPixel;
    /**
     * True until the first allow-listed page runs handleUrlParam, which resets the back button
     * drawable only on that first pass.
     */
    private boolean mIsFirstEnterWeb;
    /**
     * Set by onReceivedTitle; while it is still false, onPageFinished clears the title to an empty
     * string.
     */
    private boolean mHasReceivedTitle;
    private boolean mHasExecPageFinished;

    public QZoneNormalWebviewController(QzoneWebBaseActivity activity, Bundle bundle)
    {
      super(activity, bundle);
      this.topMargin = 0;
      this.mUri = null;
      this.mCurrentProgress = 0;
      this.mIsLoading = false;
      this.isFirst = true;
      this.mIsTransparentTitleEnable = false;
      this.mCurrentWebViewY = 0;
      this.mOffsetPixel = 0;
      this.mIsFirstEnterWeb = true;
      this.mHasReceivedTitle = false;
      this.mHasExecPageFinished = false;
      // Marks this controller as the normal, non-game variant for the base controller.
      this.mIsNormal = true;
    }

    @Override
    protected WebSettings initWeb()
    {
      // Returns the base settings unchanged; initWebView calls this after the clients are attached
      // and then adjusts the result.
      WebSettings settings = super.initWeb();
      return settings;
    }

    @Override
    public void setContentView(int layoutResId)
    {
      // Lighter overload: it binds only the content frame and the title height, and does not look
      // up the title bar, scroller or hint views that other methods here dereference.
      this.mActivity.setContentView(layoutResId);
      this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
      this.topMargin = (int)this.mActivity.getResources().getDimension(R.dimen.title_bar_main_content_height);
    }

    @Override
    public void setContentView(boolean isNightMode)
    {
      // The layout comes from getContentLayoutId, so an overriding layout must still contain every
      // id looked up below.
      this.mActivity.setContentView(getContentLayoutId());
      this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
      this.mX5HintWrapper = this.mContentView.findViewById(R.id.web_hint_wrap);
      this.mX5HintContainer = this.mContentView.findViewById(R.id.web_hint_container);
      this.mDefalutDropDownView = ((DefaultEmptyView)findViewById(R.id.web_normal_default_icon));
      this.mDefalutDropDownView.setDefaultMessage("分享生活 留住感动");
      // The scroller must be found here, before initWebView hands it to the web view as its
      // over-scroll handler.
      this.mScrollerView = ((RefreshView)this.mContentView.findViewById(R.id.scroll_view));
      this.topMargin = (int)this.mActivity.getResources().getDimension(R.dimen.title_bar_main_content_height);
      this.mShadowView = findViewById(R.id.shawdow_view);
      // The shadow gets a negative top margin of (shadow height − extra title height); for example
      // 30 px and 10 px give topMargin = −20, so the shadow is pulled up by 20 px.
      RelativeLayout.LayoutParams shadowLayoutParams = (RelativeLayout.LayoutParams)this.mShadowView.getLayoutParams();
      int shadowOffset = this.mActivity.getResources().getDimensionPixelSize(R.dimen.cover_top_shadow_height);
      shadowOffset -= this.mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_main_content_height_more);
      shadowLayoutParams.topMargin = (-shadowOffset);
      // Night mode and default mode inflate different title bar stubs. Once a stub is inflated it
      // leaves the view tree, so a second call finds null and skips the inflate.
      if (isNightMode)
      {
        ViewStub stub = (ViewStub)findViewById(R.id.title_bar_main_night_stub);
        if (stub != null)
          stub.inflate();
      }
      else
      {
        ViewStub stub = (ViewStub)findViewById(R.id.title_bar_main_default_stub);
        if (stub != null)
          stub.inflate();
      }
      // The title bar exists only after a stub is inflated, so this lookup and initTitleBar must
      // come after the branch above.
      this.mTitleBar = ((CustomTitleBar)findViewById(R.id.title_bar));
      this.mBackButton = ((Button)this.mTitleBar.findViewById(R.id.bar_back_button));
      this.mWebUrlTv = ((TextView)findViewById(R.id.web_hint_url));
      this.mProgressBar = findViewById(R.id.progressBar);
      initTitleBar();
    }

    protected int getContentLayoutId()
    {
      // Subclasses can override this to supply another layout that has the same view ids.
      return R.layout.qz_activity_webview_embededwebview;
    }

    protected void initTitleBar()
    {
      // Each view added to the fade list fades together with the title bar when transparency is
      // turned on through setTransparentEnabled and driven by scroll.
      this.mTitleBar.setTitleTextView((TextView)this.mTitleBar.findViewById(R.id.bar_title));
      this.mTitleBar.addViewToFadeList(this.mTitleBar.findViewById(R.id.bar_title));
      this.mTitleBar.addViewToFadeList(this.mTitleBar.findViewById(R.id.bar_right_button_more));
      this.mTitleBar.addViewToFadeList(this.mTitleBar.findViewById(R.id.bar_back_button));
      this.mTitleBar.addViewToFadeList(this.mTitleBar.findViewById(R.id.bar_outbox_image));
      this.mTitleBar.addViewToFadeList(this.mTitleBar.findViewById(R.id.bar_messagebox_image));
      this.mTitleBar.addViewToFadeList(this.mTitleBar.findViewById(R.id.bar_right_button));
      this.mTitleBar.addViewToFadeList(this.mTitleBar.findViewById(R.id.bar_video_image));
    }

    public void createWebView()
    {
      // Any exception thrown by the view's click handling is swallowed, and performClick then
      // reports false, as if no click was handled.
      this.mWebView = new TouchWebView(this.mActivity)
      {
        @Override
        public boolean performClick()
        {
          try
          {
            boolean clicked = super.performClick();
            return clicked;
          }
          catch (Exception e)
          {
          }
          return false;
        }
      };
    }

    @Override
    public QzoneCustomWebview initWebView()
    {
      // The loading flag is raised before the view exists, so the first onPageStarted sees it and
      // does not start the animator a second time.
      this.mIsLoading = true;
      // With no pull-down offset set yet, the activity's own loading animator shows progress.
      if (this.mOffsetPixel == 0)
        ((QzoneNormalWebActivty)this.mActivity).startLoadingAnimator();
      createWebView();
      this.mOfflinePlugin = new OfflinePlugin(this.mActivity, this.mWebView);
      // Offline loading is on for any nonzero config value, and the default of 1 turns it on;
      // setOfflineEnable does not change it.
      this.enableOffline = QzoneConfig.getInstance().getConfig("QZoneSetting", "GamebarWebviewOffline", 1) != 0;
      this.mOfflinePlugin.setWebView(this.mWebView);
      // The view is laid out at full screen size before it is attached, so it has a nonzero size
      // from the start.
      this.mWebView.getView().layout(0, 0, ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight());
      ((TouchWebView)this.mWebView).setOnOverScrollHandler(this.mScrollerView);
      this.mWebTbsHelperWrap = ((LinearLayout)findViewById(R.id.web_tbs_helper));
      // The helper wrap is shown, and switching to the mini browser is allowed, only when
      // getX5WebViewExtension returns an extension.
      if (this.mWebView.getX5WebViewExtension() != null)
      {
        this.mWebTbsHelperWrap.setVisibility(View.VISIBLE);
        Bundle extensionArgs = new Bundle();
        extensionArgs.putBoolean("enable", true);
        this.mWebView.getX5WebViewExtension().invokeMiscMethod("setAllowSwitchToMiniQB", extensionArgs);
      }
      // The engine has to exist before the clients are built, because both client subclasses
      // receive mWebViewPluginEngine in their constructors.
      this.mWebViewPluginEngine = new WebViewPluginEngine(WebViewPluginConfig.list, new DefaultPluginRuntime(this.mWebView, this.mActivity));
      this.mWebViewPluginEngine.insertPlugin(this.pluginInfos);
      // Sets the authorization class globally, for every engine in the process and not only this
      // one.
      AuthorizeConfig.setClass(QzoneAuthorizeConfig.class);
      initWebviewClient();
      initWebChromeClient();
      if (this.mWebViewClient != null)
        this.mWebView.setWebViewClient(this.mWebViewClient);
      if (this.mChromeClient != null)
        this.mWebView.setWebChromeClient(this.mChromeClient);
      // The controller itself receives the web view's touch events; onDestory clears this listener
      // again.
      this.mWebView.getView().setOnTouchListener(this);
      // On API levels above 11 the drawing cache is turned on and always used for drawing; on
      // older levels both are turned off.
      if (Build.VERSION.SDK_INT > 11)
      {
        this.mWebView.setDrawingCacheEnabled(true);
        this.mWebView.setAlwaysDrawnWithCacheEnabled(true);
      }
      else
      {
        this.mWebView.setDrawingCacheEnabled(false);
        this.mWebView.setAlwaysDrawnWithCacheEnabled(false);
      }
      this.mWebView.setDrawingCacheQuality(524288);
      WebSettings settings = initWeb();
      // A scale of 0 leaves the initial zoom to the web view's default.
      this.mWebView.setInitialScale(0);
      // Media on the page may start playing without a user gesture.
      settings.setMediaPlaybackRequiresUserGesture(false);
      // The UI plugin, when the engine has one, is told this page is not the game bar.
      UIPlugin uiPlugin = (UIPlugin)this.mWebViewPluginEngine.getPluginByClass(UIPlugin.class);
      if (uiPlugin != null)
        uiPlugin.setIsGameBar(false);
      return this.mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
      // Only request code 61443 is handled here: RESULT_OK (−1) reports share success as 0,
      // RESULT_CANCELED (0) reports −2000, and any other result code is ignored.
      if (requestCode == 61443)
      {
        if (resultCode == -1)
          onShareCallback(0);
        else if (resultCode == 0)
          onShareCallback(-2000);
      }
    }

    @Override
    public void hideLoading()
    {
    }

    @Override
    public void onDestory()
    {
      try
      {
        // If releasing the dispatcher throws, the catch only logs it; the plugin engine and web
        // view below are still torn down.
        this.mQZoneJsBridgeActionDispatcher.release();
        // Removing the music listener reference is posted to a named handler thread, so it runs
        // after this method returns.
        HandlerThreadFactory.getHandler("Qzone_Normal_HandlerThread").post(new Runnable()
        {
          @Override
          public void run()
          {
            QzoneBrowserApi.removeQusicListenerRef();
          }
        });
      }
      catch (Exception e)
      {
        QZLog.e("QZoneNormalWebviewController", "selector is null, WebSocket can't close.");
      }
      // The plugin engine is destroyed before the web view it was built around.
      if (this.mWebViewPluginEngine != null)
        this.mWebViewPluginEngine.onDestroy();
      if (this.mWebView != null)
      {
        // Teardown order: stop the callback proxy looper, hide the view, stop loading, drop the
        // in-memory cache (false keeps disk files), remove children, detach the touch listener,
        // then destroy.
        Reflection.shutdownWebViewCallbackProxyLooper(this.mWebView);
        this.mWebView.setVisibility(View.GONE);
        this.mWebView.stopLoading();
        this.mWebView.clearCache(false);
        this.mWebView.removeAllViews();
        if (Build.VERSION.SDK_INT > 7)
          this.mWebView.freeMemory();
        this.mWebView.getView().setOnTouchListener(null);
        this.mWebView.destroy();
        // Nulling the field makes the runnables posted by loadData and loadhtml, and the delayed
        // probe from shouldInterceptRequest, skip their work if they run later.
        this.mWebView = null;
        System.gc();
        QZLog.d("webview", "gc already");
      }
      // The base teardown runs last, after this class's resources are released.
      super.onDestory();
    }

    @Override
    public void setOfflineEnable(boolean enable)
    {
    }

    /**
     * Used by _ws bit 0x80 to hide the title bar, progress bar and shadow, then sets the content's
     * top margin to 0 so the page fills the space the bar used.
     */
    public void hideTitleBar()
    {
      if (this.mTitleBar != null)
        this.mTitleBar.setVisibility(View.GONE);
      if (this.mProgressBar != null)
        this.mProgressBar.setVisibility(View.GONE);
      if (this.mShadowView != null)
        this.mShadowView.setVisibility(View.GONE);
      if (this.mContentView != null)
      {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.mContentView.getLayoutParams();
        if (layoutParams != null)
        {
          layoutParams.topMargin = 0;
          this.mContentView.setLayoutParams(layoutParams);
        }
      }
    }

    @Override
    public void loadData(final String url, long delayMillis)
    {
      // The load runs on a handler after delayMillis, so the web view may already be gone when it
      // runs; the null check below covers that.
      new BaseHandler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          if (QZoneNormalWebviewController.this.mWebView != null)
          {
            // The cookie checks only log warnings; a missing cookie for the origin host or the
            // target URL does not stop the load.
            if ((!TextUtils.isEmpty(QZoneNormalWebviewController.this.mActivity.getOriginHost())) && (CookieManager.getInstance().getCookie(QZoneNormalWebviewController.this.mActivity.getOriginHost()) == null))
              QZLog.w("QZoneNormalWebviewController", "SET ORIGIN COOKIE FAILED");
            if (CookieManager.getInstance().getCookie(url) == null)
              QZLog.w("QZoneNormalWebviewController", "SET CURRENT COOKIE FAILED");
            // mUri is stored here for the host check in shouldInterceptRequest.
            QZoneNormalWebviewController.this.mUri = Uri.parse(url);
            String proxyByUrl = "";
            if (QZoneNormalWebviewController.this.mUri != null)
              proxyByUrl = QZoneNormalWebviewController.this.mUri.getQueryParameter("_proxyByURL");
            // Webso URLs are loaded through getWNSDataForRemote together with any cached copy. The
            // cache key is authority plus path; when _proxyByURL is "true" the raw query is
            // appended with no "?", so for host/a?x=1&_proxyByURL=true the key becomes
            // "host/ax=1&_proxyByURL=true" and each query gets its own entry.
            if (CoverEnv.Webso.isWebsoUrl(QZoneNormalWebviewController.this.mUri))
            {
              String cacheKey = QZoneNormalWebviewController.this.mUri.getAuthority() + QZoneNormalWebviewController.this.mUri.getPath();
              String cacheName = (!TextUtils.isEmpty(proxyByUrl)) && ("true".equals(proxyByUrl))
                  ? StringUtils.toCacheKey(cacheKey + QZoneNormalWebviewController.this.mUri.getQuery())
                  : StringUtils.toCacheKey(cacheKey);
              File cacheFile = new File(QZoneNormalWebviewController.this.path + cacheName + ".txt");
              // Cache bytes are read only when the file exists; otherwise null goes to the remote
              // call.
              byte[] cacheData = cacheFile.exists() ? QZoneNormalWebviewController.this.loadCache(cacheFile, url) : null;
              QZLog.i("QZoneNormalWebviewController", "load url with wns");
              QzoneBrowserProxy.INSTANCE.getServiceInterface().getWNSDataForRemote(QZoneNormalWebviewController.this.mWebView, url, null, false, cacheData, null);
            }
            else
            {
              QZLog.i("QZoneNormalWebviewController", "load url with http");
              // Every other URL goes straight to the web view.
              QZoneNormalWebviewController.this.mWebView.loadUrl(url);
            }
          }
        }
      }
      , delayMillis);
    }

    @Override
    public void loadhtml(final String html)
    {
      new BaseHandler().post(new Runnable()
      {
        @Override
        public void run()
        {
          if (QZoneNormalWebviewController.this.mWebView != null)
          {
            // loadData treats its text as URL-encoded, so %, # and ' are escaped. % is replaced
            // first, so the %23 and %27 added afterwards are not escaped again; for example "50%
            // #1" becomes "50%25 %231". The activity board is then hidden (8 is View.GONE).
            QZoneNormalWebviewController.this.mWebView.loadData(new String(html).replaceAll("%", "%25").replaceAll("#", "%23").replaceAll("'", "%27"), "text/html", "utf-8");
            ((QzoneNormalWebActivty)QZoneNormalWebviewController.this.mActivity).setBoardVisibility(8);
          }
        }
      });
    }

    @Override
    protected void initWebviewClient()
    {
      this.mWebViewClient = new QzoneWebviewBaseController.QzoneWebviewClient(this.mWebViewPluginEngine)
      {
        @Override
        public void onDetectedBlankScreen(String url, int status)
        {
          super.onDetectedBlankScreen(url, status);
          // Keys and values are paired by index, so both lists must keep the same order; "0" under
          // web_blank_is_game marks this as the non-game controller.
          List<String> keys = new ArrayList<>();
          keys.add("web_blank_is_game");
          keys.add("web_blank_url");
          keys.add("web_blank_status");
          List<String> values = new ArrayList<>();
          values.add("0");
          values.add(url);
          values.add("" + status);
          QzoneBrowserApi.reportWebviewToMta("web_blank_deteced", keys, values);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
          super.onReceivedError(view, errorCode, description, failingUrl);
          // Every load error is reported first, before any cache fallback is tried.
          QzoneBrowserProxy.INSTANCE.getServiceInterface().reportError(failingUrl, QzoneApi.getUin(), 1, "", errorCode, "");
          Uri uri = (failingUrl != null) ? Uri.parse(failingUrl) : null;
          boolean loadedFromCache;
          if (uri != null)
          {
            // The fallback looks in a fixed folder on external storage and builds the cache name
            // the same way loadData does, including the _proxyByURL query rule.
            String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent/QzoneH5Games/" + "com.tencent.qzweiduan40" + "/qbiz/";
            String cacheKey = uri.getAuthority() + uri.getPath();
            String proxyByUrl = "";
            // getQueryParameter throws for non-hierarchical URIs; in that case proxyByUrl stays ""
            // and the key is built from authority and path only.
            try
            {
              proxyByUrl = uri.getQueryParameter("_proxyByURL");
            }
            catch (Exception e)
            {
            }
            String cacheName = (!TextUtils.isEmpty(proxyByUrl)) && ("true".equals(proxyByUrl))
                ? StringUtils.toCacheKey(cacheKey + uri.getQuery())
                : StringUtils.toCacheKey(cacheKey);
            File cacheFile = new File(cacheDir + cacheName + ".txt");
            // When a cached copy exists it is loaded for the failing URL and the history is
            // cleared, so going back does not return to the failed entry.
            if (cacheFile.exists())
            {
              QZoneNormalWebviewController.this.loadCache(cacheFile, failingUrl);
              if (QZoneNormalWebviewController.this.mWebView != null)
                QZoneNormalWebviewController.this.mWebView.clearHistory();
              loadedFromCache = true;
            }
            else
            {
              loadedFromCache = false;
            }
          }
          else
          {
            loadedFromCache = false;
          }
          // Only error code −2 without a cache hit shows the bundled error page. Pull-down is
          // turned off there and the pull offset is set to 62 dp.
          if ((errorCode == -2) && (!loadedFromCache))
          {
            QZoneNormalWebviewController.this.mActivity.setmbShowErrorPage(true);
            if (QZoneNormalWebviewController.this.mWebView != null)
            {
              if ((QZoneNormalWebviewController.this.mWebView instanceof TouchWebView))
              {
                ((TouchWebView)QZoneNormalWebviewController.this.mWebView).setPullDownEnable(false);
                QZoneNormalWebviewController.this.setPullDownOffset(62);
              }
              QZoneNormalWebviewController.this.mWebView.loadUrl("file:///android_asset/html/error_page.html");
            }
          }
          // Forced direct opening is switched on for every received error, whether or not the
          // cache fallback worked.
          WebviewConfig.setForceDirectOpen(true);
          String logUrl = failingUrl;
          if (logUrl == null)
            logUrl = "unknown";
          // The URL is cut to 256 characters for the log, and a null URL is logged as "unknown".
          QZLog.i("WebView received Error", "url:" + logUrl.substring(0, Math.min(logUrl.length(), 256)) + " " + description + " " + errorCode);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
          // The whole callback sits inside a try, so a failure here is logged and never reaches
          // the web view's callback thread.
          try
          {
            super.onPageStarted(view, url, favicon);
            QZoneNormalWebviewController.this.mCurrentUrl = url;
            QZoneNormalWebviewController.this.mCurrentProgress = 0;
            try
            {
              Uri uri = Uri.parse(url);
              // The hint under the page shows the page host; if the URL cannot be parsed, the hint
              // keeps its old text.
              QZoneNormalWebviewController.this.mWebUrlTv.setText("网页由 " + uri.getHost() + " 提供");
            }
            catch (Exception e)
            {
              LogUtil.d("QZoneNormalWebviewController", "url parse error & no show hint");
            }
            // Cleared on every page start, so shouldInterceptRequest must set it again for each
            // page whose share script it replaces.
            QZoneNormalWebviewController.this.mHasInjectDataByM1 = false;
            QZoneNormalWebviewController.this.mActivity.startRefreshAnimation();
            // Once this flag is true it stays true for later pages; besides that, it also becomes
            // true for two fixed test URLs.
            QZoneNormalWebviewController.this.mIsThirdAppUrl = (QZoneNormalWebviewController.this.mIsThirdAppUrl) || (url.equals("http://db.webtest.example/phone/m/v4/tests/webapp/index.html")) || (url.equals("http://ttest.webtest.example/phone/m/v4/tests/webapp/index.html"));
            QZoneNormalWebviewController.this.setJsEnableWhenOverride(url);
            // Query-parameter features are applied on every page start, including pages reached by
            // link clicks or redirects, not only the URL given to loadData.
            QZoneNormalWebviewController.this.handleUrlParam(url);
            // Starts the loading animator only if nothing is loading yet, so the first page,
            // already marked by initWebView, is not animated twice.
            if (!QZoneNormalWebviewController.this.mIsLoading)
            {
              QZoneNormalWebviewController.this.mIsLoading = true;
              if (QZoneNormalWebviewController.this.mOffsetPixel == 0)
                ((QzoneNormalWebActivty)QZoneNormalWebviewController.this.mActivity).startLoadingAnimator();
            }
            printLog("onPageStarted", url);
          }
          catch (Exception e)
          {
            QZLog.e("QZoneNormalWebviewController", "onPageStart", e);
          }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
          super.onPageFinished(view, url);
          QZoneNormalWebviewController.this.mActivity.reportPageFinish(url);
          // If the page never sent a title, the activity title is cleared.
          if (!QZoneNormalWebviewController.this.mHasReceivedTitle)
            ((QzoneNormalWebActivty)QZoneNormalWebviewController.this.mActivity).setWebTitle("");
          QZoneNormalWebviewController.this.mIsLoading = false;
          // Loading feedback is stopped where it was started: the activity animator when there is
          // no offset, otherwise the pull indicator through onPullEnd(false).
          if (QZoneNormalWebviewController.this.mOffsetPixel == 0)
            ((QzoneNormalWebActivty)QZoneNormalWebviewController.this.mActivity).stopLoadingAnimator();
          else
            QZoneNormalWebviewController.this.mScrollerView.onPullEnd(false);
          QzoneNormalWebActivty activity = (QzoneNormalWebActivty)QZoneNormalWebviewController.this.mActivity;
          activity.reportOnPageFinishTime();
          activity.refreshBackView();
          activity.stopRefreshAnimation();
          // The initial load finishes without a pending pull refresh, so only later finishes call
          // onRefreshComplete.
          if (QZoneNormalWebviewController.this.isFirst)
            QZoneNormalWebviewController.this.isFirst = false;
          else
            QZoneNormalWebviewController.this.mScrollerView.onRefreshComplete();
          // The bundled error page is not passed to handleScheme.
          if (!"file:///android_asset/html/error_page.html".equalsIgnoreCase(url))
            QZoneNormalWebviewController.this.handleScheme(url);
          QZoneNormalWebviewController.this.mX5HintContainer.setVisibility(View.VISIBLE);
          printLog("onPageFinished", url);
          QZoneNormalWebviewController.this.mHasExecPageFinished = true;
        }

        private void printLog(String event, String url)
        {
          // Empty URLs are not logged. Others are cut to 256 characters before sensitive
          // parameters are masked with "***".
          if (!TextUtils.isEmpty(url))
            QZLog.d("QZoneNormalWebviewController", event + ": " + WebUtil.replaceSensitiveParams(url.substring(0, Math.min(url.length(), 256)), "***"));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
          boolean handled = true;
          // Any navigation that is not a javascript or jsbridge URL first releases the pending JS
          // bridge actions.
          if ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge")))
          {
            try
            {
              QZoneNormalWebviewController.this.mQZoneJsBridgeActionDispatcher.releasActions();
            }
            catch (Exception e)
            {
              QZLog.e("QZoneNormalWebviewController", "actions release error.");
            }
          }
          // A non-http(s) URL that checkNormalScheme rejects is consumed (true) and never loaded.
          // An accepted one falls through to the VIP, scheme and offline handling below.
          if ((!url.startsWith("http://")) && (!url.startsWith("https://")))
          {
            if (!QZoneNormalWebviewController.this.checkNormalScheme(url))
              return handled;
          }
          else if (QZoneNormalWebviewController.this.mWebView != null)
          {
            QZoneNormalWebviewController.this.mIsFromQzone = false;
            QZoneNormalWebviewController.this.setJsEnableWhenOverride(url);
            WebView.HitTestResult hitTestResult = QZoneNormalWebviewController.this.mWebView.getHitTestResult();
            // For an http(s) URL with a live web view, the second test on the next condition is
            // always true, because such a URL does not start with "javascript"; false is returned
            // and the web view loads the URL itself. The code below therefore handles other
            // accepted schemes, or http(s) once mWebView is null.
            if (hitTestResult == null)
              return false;
            if ((hitTestResult.getType() == 0) || ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge"))))
              return false;
          }
          // VIP pages treat one fixed plugin URL as a request to scan installed plugins and
          // consume it.
          if (QZoneNormalWebviewController.this.isVipUrl)
          {
            if (url.contains("3g.qq.com/hzdiamond/hzdiamond.jsp?Plugin=1"))
            {
              new PluginCommon(QZoneNormalWebviewController.this.mActivity, QZoneNormalWebviewController.this.mActivity.getBaseHandler()).scanInstalledPlugins();
              return handled;
            }
          }
          else
          {
            Uri uri = Uri.parse(url);
            // Non-VIP http(s) URLs are run through checkGrayRegistration, one fixed download URL
            // is rewritten by ForwardUtil, and the result is loaded into the calling view.
            if ((("http".equals(uri.getScheme())) || ("https".equals(uri.getScheme()))) && (!url.contains("about:blank")))
            {
              QZoneNormalWebviewController.this.mActivity.startRefreshAnimation();
              url = QZoneNormalWebviewController.this.mActivity.checkGrayRegistration(url);
              if (url.contains("a.wap.myapp.com/and2/s?aid=detail&appid=44842&icfa=12145922044842001000&actiondetail=0&pageNum=1&clickpos=1&softname=flash&enginekeywd=flash"))
                url = ForwardUtil.rewriteUrl(url);
              if (view != null)
                view.loadUrl(url);
            }
          }
          // When handleScheme does not take the URL, offline URLs load through the offline plugin,
          // and everything else goes to the base client, whose return value becomes the result.
          if (!QZoneNormalWebviewController.this.handleScheme(url))
          {
            if ((QZoneNormalWebviewController.this.enableOffline) && (QZoneNormalWebviewController.this.mOfflinePlugin != null) && (QZoneNormalWebviewController.this.mOfflinePlugin.isOfflineUrl(url)))
            {
              QZoneNormalWebviewController.this.mOfflinePlugin.asynLoadUrl(url);
            }
            else
            {
              com.tencent.mobileqq.webviewplugin.util.LogUtil.d("QZoneNormalWebviewController", "super.shouldOverrideUrlLoading");
              handled = super.shouldOverrideUrlLoading(view, url);
            }
          }
          return handled;
        }

        @Override
        @SuppressLint({"NewApi"})
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
          // Stops the refresh animation started in onPageStarted.
          QZoneNormalWebviewController.this.mActivity.stopRefreshAnimation();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
          // For any URL containing ".htm", which also covers ".html", a probe is posted to the UI
          // thread 100 ms later. It logs the page's HTML with a qzoneHitLog prefix, and
          // onConsoleMessage reads that log to set mHasJsbridgeJs.
          if ((!TextUtils.isEmpty(url)) && ((url.contains(".html")) || (url.contains(".htm"))))
          {
            LogUtil.d(" ShareSpeed ", " shouldInterceptRequest 拦截资源 以log形式向客户端输入HTML - " + System.currentTimeMillis());
            if (QZoneNormalWebviewController.this.mActivity != null)
              QZoneNormalWebviewController.this.mActivity.postToUiThreadDelayed(new Runnable()
              {
                @Override
                public void run()
                {
                  if (QZoneNormalWebviewController.this.mWebView != null)
                    QZoneNormalWebviewController.this.mWebView.loadUrl("javascript:setTimeout(function(){console.log('qzoneHitLog:'+document.getElementsByTagName('html')[0].innerHTML);},0);");
                }
              }
              , 100L);
          }
          WebResourceResponse response;
          // Scripts whose URL contains "weixin" and ends in ".js" are answered with the combined
          // share script, and the page is marked as injected.
          if ((!TextUtils.isEmpty(url)) && (url.contains("weixin")) && (url.endsWith(".js")))
          {
            ClickReport.getInstance().report("371", "1", "1", false);
            QZoneNormalWebviewController.this.mHasInjectDataByM1 = true;
            LogUtil.d(" ShareSpeed ", " shouldInterceptRequest 拦截资源 返回重写 wx js - " + System.currentTimeMillis());
            response = new WebResourceResponse("text/javascript", "utf-8", QZoneNormalWebviewController.this.getModifiedScript(false));
          }
          else if ((!TextUtils.isEmpty(url)) && (url.contains("qqapi")) && (url.contains(".js")) && (!url.contains("midas.gtimg.cn")) && (QZoneNormalWebviewController.this.mUri != null) && (QZoneNormalWebviewController.this.mUri.getHost() != null) && (QZoneNormalWebviewController.this.mUri.getHost().contains("qq.com")))
          {
            ClickReport.getInstance().report("371", "1", "2", false);
            LogUtil.d(" ShareSpeed ", " shouldInterceptRequest 拦截资源 返回重写 qq js - " + System.currentTimeMillis());
            QZoneNormalWebviewController.this.mHasInjectDataByM1 = true;
            response = new WebResourceResponse("text/javascript", "utf-8", QZoneNormalWebviewController.this.getModifiedScript(true));
          }
          else
          {
            // With offline mode on, the offline plugin answers first, and its non-null response is
            // returned as is; otherwise the base client decides.
            if ((QZoneNormalWebviewController.this.enableOffline) && (QZoneNormalWebviewController.this.mOfflinePlugin != null))
            {
              response = QZoneNormalWebviewController.this.mOfflinePlugin.shouldInterceptRequest(url);
              if (response != null)
                return response;
            }
            response = super.shouldInterceptRequest(view, url);
          }
          return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
          // The request-based overload reuses the URL-string path; a null request or URL returns
          // null, so the web view fetches the resource normally.
          if ((request != null) && (request.getUrl() != null))
            return shouldInterceptRequest(view, request.getUrl().toString());
          return null;
        }
      };
    }

    // Script served in place of the page's share SDK; a fresh stream is built for each request.
    private ByteArrayInputStream getModifiedScript(boolean isQQScript)
    {
      // The field is reset first, so the null check below always passes and every call builds a
      // new stream; a stream that one response has read is never handed out again.
      this.byteArrayInputStream = null;
      if (this.byteArrayInputStream == null)
      {
        // true gives the mqq bridge plus a ui.shareMessage shim that routes sharing to
        // mqq.invoke("share","toQz"). false gives a wx/jWeixin SDK, the same mqq bridge, and wx
        // share overrides that call mqq.invoke with "toQQ", "toWX" or "toTL". getBytes uses
        // Android's default UTF-8, which matches the declared encoding.
        if (isQQScript)
          this.byteArrayInputStream = new ByteArrayInputStream(("(function(name,definition){var ua=navigator.userAgent;var REGEXP_JSSDK=/QQJSSDK\\/([\\d\\.]+)/;var SDKVersion=function(re){return re&&re[1]}(ua.match(REGEXP_JSSDK));var jssdk=!!SDKVersion;if(!jssdk){return console.log(\"\u5f53\u524d\u73af\u5883\u4e0d\u652f\u6301\u901a\u7528JSSDK.\")}else{if(this[name]){return}}var mqq=this[name]=definition();mqq.SDKVersion=SDKVersion;mqq.jssdk=jssdk;if(typeof define===\"function\"&&(define.amd||define.cmd)){define(mqq)}else{if(typeof module===\"object\"){module.exports=mqq}}})(\"mqq\",function(options,undefined){var exports={};var ua=navigator.userAgent;var firebug=window.MQQfirebug;var SLICE=Array.prototype.slice;var toString=Object.prototype.toString;var REGEXP_IOS=/(iPad|iPhone|iPod).*? (IPad)?/;var REGEXP_ANDROID=/Android/;var UUIDSeed=1;var aCallbacks={};if(firebug){exports.debuging=true;ua=firebug.ua||ua}else{exports.debuging=false}exports.iOS=REGEXP_IOS.test(ua);exports.android=REGEXP_ANDROID.test(ua);if(exports.iOS&&exports.android){exports.iOS=false}exports.version=\"20150308005\";exports.compare=function(version){var a=exports.SDKVersion.split(\".\");var b=String(version).split(\".\");try{for(var i=0,len=Math.max(a.length,b.length);i<len;i++){var l=isFinite(a[i])&&Number(a[i])||0,r=isFinite(b[i])&&Number(b[i])||0;if(l<r){return -1}else{if(l>r){return 1}}}}catch(e){return -1}return 0};if(!exports.android&&!exports.iOS){console.log(\"QQJSSDK: not android or ios\")}function log(params){var firebug=window.MQQfirebug;if(exports.debuging&&firebug&&firebug.log){try{firebug.log(params)}catch(e){}}}function storeCallback(callback){var sn=UUIDSeed++;if(callback){aCallbacks[sn]=callback}return sn}function execGlobalCallback(sn){var callback=typeof sn===\"function\"?sn:aCallbacks[sn];var argus=SLICE.call(arguments,1);if(typeof callback===\"function\"){setTimeout(function(){log({sn:sn});callback.apply(null,argus)},0)}else{console.log(\"QQJSSDK: not found such callback: \"+sn)}}function openURL(url,ns,method,sn){var iframe=document.createElement(\"iframe\");iframe.style.cssText=\"display:none;width:0px;height:0px;\";var failCallback=function(){sn&&execGlobalCallback(sn,{retcode:-201,msg:\"error\"})};if(exports.iOS){iframe.onload=failCallback;iframe.src=url}var container=document.body||document.documentElement;container.appendChild(iframe);if(exports.android){iframe.onload=failCallback;iframe.src=url}log({ns:ns,method:method,url:url});setTimeout(function(){iframe.parentNode.removeChild(iframe)},0);return null}function invokeClientMethod(ns,method,argus,callback){if(!ns||!method){return null}var arg=arguments,cb=arg[arg.length-1],url,sn,params;if(arg.length>2){if(toString.call(argus)===\"[object Object]\"){params=argus}else{params={}}if(typeof cb===\"function\"){sn=storeCallback(cb);params.callback=String(sn)}}if(exports.jssdk){url=\"jsbridge://\"+encodeURIComponent(ns)+\"/\"+encodeURIComponent(method);if(params){url+=\"?p=\"+encodeURIComponent(JSON.stringify(params))}openURL(url,ns,method,sn)}return null}function addEventListener(eventName,handler){if(eventName===\"qbrowserVisibilityChange\"){document.addEventListener(eventName,handler,false);return true}var evtKey=\"evt-\"+eventName;(aCallbacks[evtKey]=aCallbacks[evtKey]||[]).push(handler);return true}function removeEventListener(eventName,handler){var evtKey=\"evt-\"+eventName;var handlers=aCallbacks[evtKey];var flag=false;if(!handlers){return false}if(!handler){delete aCallbacks[evtKey];return true}for(var i=handlers.length-1;i>=0;i--){if(handler===handlers[i]){handlers.splice(i,1);flag=true}}return flag}function execEventCallback(eventName){var evtKey=\"evt-\"+eventName;var handlers=aCallbacks[evtKey];var argus=SLICE.call(arguments,1);if(handlers){handlers.forEach(function(handler){execGlobalCallback(handler,argus)})}}function dispatchEvent(eventName,data,options){var params={event:eventName,data:data||{},options:options||{}};invokeClientMethod(\"event\",\"dispatchEvent\",params)}exports.__aCallbacks=aCallbacks;exports.invoke=invokeClientMethod;exports.execGlobalCallback=execGlobalCallback;exports.addEventListener=addEventListener;exports.removeEventListener=removeEventListener;exports.execEventCallback=execEventCallback;exports.dispatchEvent=dispatchEvent;return exports});"
              + "if(mqq){mqq.ui={}}mqq.ui.setOnShareHandler=function(fn){if(typeof fn=='function'){fn()}};mqq.ui.shareMessage=function(obj){if(obj){obj.inject=true;obj.imgUrl=obj.image_url;obj.link=obj.share_url;mqq.invoke(\"share\",\"toQz\",obj,function(result){if(result&&result.data){if(result.data.state==0){obj.success.call(window,result.data)}else if(result.data.state==1){obj.cancel.call(window,result.data)}}})}}").getBytes());
        else
          this.byteArrayInputStream = new ByteArrayInputStream(("!function(a,b){\"function\"==typeof define&&(define.amd||define.cmd)?define(function(){return b(a)}):b(a,!0)}(this,function(a,b){function c(b,c,d){a.WeixinJSBridge?WeixinJSBridge.invoke(b,e(c),function(a){h(b,a,d)}):k(b,d)}function d(b,c,d){a.WeixinJSBridge?WeixinJSBridge.on(b,function(a){d&&d.trigger&&d.trigger(a),h(b,a,c)}):d?k(b,d):k(b,c)}function e(a){return a=a||{},a.appId=A.appId,a.verifyAppId=A.appId,a.verifySignType=\"sha1\",a.verifyTimestamp=A.timestamp+\"\",a.verifyNonceStr=A.nonceStr,a.verifySignature=A.signature,a}function f(a,b){return{scope:b,signType:\"sha1\",timeStamp:a.timestamp+\"\",nonceStr:a.nonceStr,addrSign:a.addrSign}}function g(a){return{timeStamp:a.timestamp+\"\",nonceStr:a.nonceStr,\"package\":a.package,paySign:a.paySign,signType:a.signType||\"SHA1\"}}function h(a,b,c){var d,e,f;switch(delete b.err_code,delete b.err_desc,delete b.err_detail,d=b.errMsg,d||(d=b.err_msg,delete b.err_msg,d=i(a,d,c),b.errMsg=d),c=c||{},c._complete&&(c._complete(b),delete c._complete),d=b.errMsg||\"\",A.debug&&!c.isInnerInvoke&&alert(JSON.stringify(b)),e=d.indexOf(\":\"),f=d.substring(e+1)){case\"ok\":c.success&&c.success(b);break;case\"cancel\":c.cancel&&c.cancel(b);break;default:c.fail&&c.fail(b)}c.complete&&c.complete(b)}function i(a,b){var d,e,f,g;if(b){switch(d=b.indexOf(\":\"),a){case p.config:e=\"config\";break;case p.openProductSpecificView:e=\"openProductSpecificView\";break;default:e=b.substring(0,d),e=e.replace(/_/g,\" \"),e=e.replace(/\\b\\w+\\b/g,function(a){return a.substring(0,1).toUpperCase()+a.substring(1)}),e=e.substring(0,1).toLowerCase()+e.substring(1),e=e.replace(/ /g,\"\"),-1!=e.indexOf(\"Wcpay\")&&(e=e.replace(\"Wcpay\",\"WCPay\")),f=q[e],f&&(e=f)}g=b.substring(d+1),\"confirm\"==g&&(g=\"ok\"),-1!=g.indexOf(\"failed_\")&&(g=g.substring(7)),-1!=g.indexOf(\"fail_\")&&(g=g.substring(5)),g=g.replace(/_/g,\" \"),g=g.toLowerCase(),(\"access denied\"==g||\"no permission to execute\"==g)&&(g=\"permission denied\"),\"config\"==e&&\"function not exist\"==g&&(g=\"ok\"),b=e+\":\"+g}return b}function j(a){var b,c,d,e;if(a){for(b=0,c=a.length;c>b;++b)d=a[b],e=p[d],e&&(a[b]=e);return a}}function k(a,b){if(A.debug&&!b.isInnerInvoke){var c=q[a];c&&(a=c),b&&b._complete&&delete b._complete,console.log('\"'+a+'\",',b||\"\")}}function l(){if(!(\"6.0.2\">x||z.systemType<0)){var b=new Image;z.appId=A.appId,z.initTime=y.initEndTime-y.initStartTime,z.preVerifyTime=y.preVerifyEndTime-y.preVerifyStartTime,D.getNetworkType({isInnerInvoke:!0,success:function(a){z.networkType=a.networkType;var c=\"https://open.weixin.qq.com/sdk/report?v=\"+z.version+\"&o=\"+z.isPreVerifyOk+\"&s=\"+z.systemType+\"&c=\"+z.clientVersion+\"&a=\"+z.appId+\"&n=\"+z.networkType+\"&i=\"+z.initTime+\"&p=\"+z.preVerifyTime+\"&u=\"+z.url;b.src=c}})}}function m(){return(new Date).getTime()}function n(b){u&&(a.WeixinJSBridge?b():r.addEventListener&&r.addEventListener(\"WeixinJSBridgeReady\",b,!1))}function o(){D.invoke||(D.invoke=function(b,c,d){a.WeixinJSBridge&&WeixinJSBridge.invoke(b,e(c),d)},D.on=function(b,c){a.WeixinJSBridge&&WeixinJSBridge.on(b,c)})}var p,q,r,s,t,u,v,w,x,y,z,A,B,C,D;if(!a.jWeixin)return p={config:\"preVerifyJSAPI\",onMenuShareTimeline:\"menu:share:timeline\",onMenuShareAppMessage:\"menu:share:appmessage\",onMenuShareQQ:\"menu:share:qq\",onMenuShareWeibo:\"menu:share:weiboApp\",previewImage:\"imagePreview\",getLocation:\"geoLocation\",openProductSpecificView:\"openProductViewWithPid\",addCard:\"batchAddCard\",openCard:\"batchViewCard\",chooseWXPay:\"getBrandWCPayRequest\"},q=function(){var b,a={};for(b in p)a[p[b]]=b;return a}(),r=a.document,s=r.title,t=navigator.userAgent.toLowerCase(),u=-1!=t.indexOf(\"micromessenger\"),v=-1!=t.indexOf(\"android\"),w=-1!=t.indexOf(\"iphone\")||-1!=t.indexOf(\"ipad\"),x=function(){var a=t.match(/micromessenger\\/(\\d+\\.\\d+\\.\\d+)/)||t.match(/micromessenger\\/(\\d+\\.\\d+)/);return a?a[1]:\"\"}(),y={initStartTime:m(),initEndTime:0,preVerifyStartTime:0,preVerifyEndTime:0},z={version:1,appId:\"\",initTime:0,preVerifyTime:0,networkType:\"\",isPreVerifyOk:1,systemType:w?1:v?2:-1,clientVersion:x,url:encodeURIComponent(location.href)},A={},B={_completes:[]},C={state:0,res:{}},n(function(){y.initEndTime=m()}),D={config:function(a){A=a,k(\"config\",a),n(function(){c(p.config,{verifyJsApiList:j(A.jsApiList)},function(){B._complete=function(a){y.preVerifyEndTime=m(),C.state=1,C.res=a},B.success=function(){z.isPreVerifyOk=0},B.fail=function(a){B._fail?B._fail(a):C.state=-1};var a=B._completes;return a.push(function(){A.debug||l()}),B.complete=function(b){for(var c=0,d=a.length;d>c;++c)a[c](b);B._completes=[]},B}()),y.preVerifyStartTime=m()}),A.beta&&o()},ready:function(a){0!=C.state?a():(B._completes.push(a),!u&&A.debug&&a())},error:function(a){\"6.0.2\">x||(-1==C.state?a(C.res):B._fail=a)},checkJsApi:function(a){var b=function(a){var c,d,b=a.checkResult;for(c in b)d=q[c],d&&(b[d]=b[c],delete b[c]);return a};c(\"checkJsApi\",{jsApiList:j(a.jsApiList)},function(){return a._complete=function(a){if(v){var c=a.checkResult;c&&(a.checkResult=JSON.parse(c))}a=b(a)},a}())},onMenuShareTimeline:function(a){d(p.onMenuShareTimeline,{complete:function(){c(\"shareTimeline\",{title:a.title||s,desc:a.title||s,img_url:a.imgUrl,link:a.link||location.href},a)}},a)},onMenuShareAppMessage:function(a){d(p.onMenuShareAppMessage,{complete:function(){c(\"sendAppMessage\",{title:a.title||s,desc:a.desc||\"\",link:a.link||location.href,img_url:a.imgUrl,type:a.type||\"link\",data_url:a.dataUrl||\"\"},a)}},a)},onMenuShareQQ:function(a){d(p.onMenuShareQQ,{complete:function(){c(\"shareQQ\",{title:a.title||s,desc:a.desc||\"\",img_url:a.imgUrl,link:a.link||location.href},a)}},a)},onMenuShareWeibo:function(a){d(p.onMenuShareWeibo,{complete:function(){c(\"shareWeiboApp\",{title:a.title||s,desc:a.desc||\"\",img_url:a.imgUrl,link:a.link||location.href},a)}},a)},startRecord:function(a){c(\"startRecord\",{},a)},stopRecord:function(a){c(\"stopRecord\",{},a)},onVoiceRecordEnd:function(a){d(\"onVoiceRecordEnd\",a)},playVoice:function(a){c(\"playVoice\",{localId:a.localId},a)},pauseVoice:function(a){c(\"pauseVoice\",{localId:a.localId},a)},stopVoice:function(a){c(\"stopVoice\",{localId:a.localId},a)},onVoicePlayEnd:function(a){d(\"onVoicePlayEnd\",a)},uploadVoice:function(a){c(\"uploadVoice\",{localId:a.localId,isShowProgressTips:0==a.isShowProgressTips?0:1},a)},downloadVoice:function(a){c(\"downloadVoice\",{serverId:a.serverId,isShowProgressTips:0==a.isShowProgressTips?0:1},a)},translateVoice:function(a){c(\"translateVoice\",{localId:a.localId,isShowProgressTips:0==a.isShowProgressTips?0:1},a)},chooseImage:function(a){c(\"chooseImage\",{scene:\"1|2\"},function(){return a._complete=function(a){if(v){var b=a.localIds;b&&(a.localIds=JSON.parse(b))}},a}())},previewImage:function(a){c(p.previewImage,{current:a.current,urls:a.urls},a)},uploadImage:function(a){c(\"uploadImage\",{localId:a.localId,isShowProgressTips:0==a.isShowProgressTips?0:1},a)},downloadImage:function(a){c(\"downloadImage\",{serverId:a.serverId,isShowProgressTips:0==a.isShowProgressTips?0:1},a)},getNetworkType:function(a){var b=function(a){var c,d,e,b=a.errMsg;if(a.errMsg=\"getNetworkType:ok\",c=a.subtype,delete a.subtype,c)a.networkType=c;else switch(d=b.indexOf(\":\"),e=b.substring(d+1)){case\"wifi\":case\"edge\":case\"wwan\":a.networkType=e;break;default:a.errMsg=\"getNetworkType:fail\"}return a};c(\"getNetworkType\",{},function(){return a._complete=function(a){a=b(a)},a}())},openLocation:function(a){c(\"openLocation\",{latitude:a.latitude,longitude:a.longitude,name:a.name||\"\",address:a.address||\"\",scale:a.scale||28,infoUrl:a.infoUrl||\"\"},a)},getLocation:function(a){c(p.getLocation,function(){var b=f(a,\"jsapi_location\");return b.type=\"wgs84\",b}(),function(){return a._complete=function(a){delete a.type},a}())},hideOptionMenu:function(a){c(\"hideOptionMenu\",{},a)},showOptionMenu:function(a){c(\"showOptionMenu\",{},a)},closeWindow:function(a){c(\"closeWindow\",{immediate_close:a&&a.immediateClose||0},a)},hideMenuItems:function(a){c(\"hideMenuItems\",{menuList:a.menuList},a)},showMenuItems:function(a){c(\"showMenuItems\",{menuList:a.menuList},a)},hideAllNonBaseMenuItem:function(a){c(\"hideAllNonBaseMenuItem\",{},a)},showAllNonBaseMenuItem:function(a){c(\"showAllNonBaseMenuItem\",{},a)},scanQRCode:function(a){c(\"scanQRCode\",{desc:a.desc,needResult:a.needResult||0,scanType:a.scanType||[\"qrCode\",\"barCode\"]},a)},openProductSpecificView:function(a){c(p.openProductSpecificView,{pid:a.productId,view_type:a.viewType||0},a)},addCard:function(a){var e,f,g,h,b=a.cardList,d=[];for(e=0,f=b.length;f>e;++e)g=b[e],h={card_id:g.cardId,card_ext:g.cardExt},d.push(h);c(p.addCard,{card_list:d},function(){return a._complete=function(a){var c,d,e,b=a.card_list;if(b){for(b=JSON.parse(b),c=0,d=b.length;d>c;++c)e=b[c],e.cardId=e.card_id,e.cardExt=e.card_ext,e.isSuccess=e.is_succ?!0:!1,delete e.card_id,delete e.card_ext,delete e.is_succ;a.cardList=b,delete a.card_list}},a}())},chooseCard:function(a){c(\"chooseCard\",{app_id:A.appId,location_id:a.shopId||\"\",sign_type:a.signType||\"SHA1\",card_id:a.cardId||\"\",card_type:a.cardType||\"\",card_sign:a.cardSign,time_stamp:a.timestamp+\"\",nonce_str:a.nonceStr},function(){return a._complete=function(a){a.cardList=a.choose_card_info,delete a.choose_card_info},a}())},openCard:function(a){var e,f,g,h,b=a.cardList,d=[];for(e=0,f=b.length;f>e;++e)g=b[e],h={card_id:g.cardId,code:g.code},d.push(h);c(p.openCard,{card_list:d},a)},chooseWXPay:function(a){c(p.chooseWXPay,g(a),a)}},b&&(a.wx=a.jWeixin=D),D});"
              + "(function(name,definition){var ua=navigator.userAgent;var REGEXP_JSSDK=/QQJSSDK\\/([\\d\\.]+)/;var SDKVersion=function(re){return re&&re[1]}(ua.match(REGEXP_JSSDK));var jssdk=!!SDKVersion;if(!jssdk){return console.log(\"\u5f53\u524d\u73af\u5883\u4e0d\u652f\u6301\u901a\u7528JSSDK.\")}else{if(this[name]){return}}var mqq=this[name]=definition();mqq.SDKVersion=SDKVersion;mqq.jssdk=jssdk;if(typeof define===\"function\"&&(define.amd||define.cmd)){define(mqq)}else{if(typeof module===\"object\"){module.exports=mqq}}})(\"mqq\",function(options,undefined){var exports={};var ua=navigator.userAgent;var firebug=window.MQQfirebug;var SLICE=Array.prototype.slice;var toString=Object.prototype.toString;var REGEXP_IOS=/(iPad|iPhone|iPod).*? (IPad)?/;var REGEXP_ANDROID=/Android/;var UUIDSeed=1;var aCallbacks={};if(firebug){exports.debuging=true;ua=firebug.ua||ua}else{exports.debuging=false}exports.iOS=REGEXP_IOS.test(ua);exports.android=REGEXP_ANDROID.test(ua);if(exports.iOS&&exports.android){exports.iOS=false}exports.version=\"20150308005\";exports.compare=function(version){var a=exports.SDKVersion.split(\".\");var b=String(version).split(\".\");try{for(var i=0,len=Math.max(a.length,b.length);i<len;i++){var l=isFinite(a[i])&&Number(a[i])||0,r=isFinite(b[i])&&Number(b[i])||0;if(l<r){return -1}else{if(l>r){return 1}}}}catch(e){return -1}return 0};if(!exports.android&&!exports.iOS){console.log(\"QQJSSDK: not android or ios\")}function log(params){var firebug=window.MQQfirebug;if(exports.debuging&&firebug&&firebug.log){try{firebug.log(params)}catch(e){}}}function storeCallback(callback){var sn=UUIDSeed++;if(callback){aCallbacks[sn]=callback}return sn}function execGlobalCallback(sn){var callback=typeof sn===\"function\"?sn:aCallbacks[sn];var argus=SLICE.call(arguments,1);if(typeof callback===\"function\"){setTimeout(function(){log({sn:sn});callback.apply(null,argus)},0)}else{console.log(\"QQJSSDK: not found such callback: \"+sn)}}function openURL(url,ns,method,sn){var iframe=document.createElement(\"iframe\");iframe.style.cssText=\"display:none;width:0px;height:0px;\";var failCallback=function(){sn&&execGlobalCallback(sn,{retcode:-201,msg:\"error\"})};if(exports.iOS){iframe.onload=failCallback;iframe.src=url}var container=document.body||document.documentElement;container.appendChild(iframe);if(exports.android){iframe.onload=failCallback;iframe.src=url}log({ns:ns,method:method,url:url});setTimeout(function(){iframe.parentNode.removeChild(iframe)},0);return null}function invokeClientMethod(ns,method,argus,callback){if(!ns||!method){return null}var arg=arguments,cb=arg[arg.length-1],url,sn,params;if(arg.length>2){if(toString.call(argus)===\"[object Object]\"){params=argus}else{params={}}if(typeof cb===\"function\"){sn=storeCallback(cb);params.callback=String(sn)}}if(exports.jssdk){url=\"jsbridge://\"+encodeURIComponent(ns)+\"/\"+encodeURIComponent(method);if(params){url+=\"?p=\"+encodeURIComponent(JSON.stringify(params))}openURL(url,ns,method,sn)}return null}function addEventListener(eventName,handler){if(eventName===\"qbrowserVisibilityChange\"){document.addEventListener(eventName,handler,false);return true}var evtKey=\"evt-\"+eventName;(aCallbacks[evtKey]=aCallbacks[evtKey]||[]).push(handler);return true}function removeEventListener(eventName,handler){var evtKey=\"evt-\"+eventName;var handlers=aCallbacks[evtKey];var flag=false;if(!handlers){return false}if(!handler){delete aCallbacks[evtKey];return true}for(var i=handlers.length-1;i>=0;i--){if(handler===handlers[i]){handlers.splice(i,1);flag=true}}return flag}function execEventCallback(eventName){var evtKey=\"evt-\"+eventName;var handlers=aCallbacks[evtKey];var argus=SLICE.call(arguments,1);if(handlers){handlers.forEach(function(handler){execGlobalCallback(handler,argus)})}}function dispatchEvent(eventName,data,options){var params={event:eventName,data:data||{},options:options||{}};invokeClientMethod(\"event\",\"dispatchEvent\",params)}exports.__aCallbacks=aCallbacks;exports.invoke=invokeClientMethod;exports.execGlobalCallback=execGlobalCallback;exports.addEventListener=addEventListener;exports.removeEventListener=removeEventListener;exports.execEventCallback=execEventCallback;exports.dispatchEvent=dispatchEvent;return exports});"
              + "(function(win){if(win.wx==undefined){wx={};}wx.config=function(){console.log(\"invoke wx.config\")};wx.onMenuShareQQ=function(obj){console.log(\"invoke wx.onMenuShareQQ\");if(obj){obj.inject=true}mqq.invoke(\"share\",\"toQQ\",obj,function(result){if(result&&result.data){if(result.data.state==0){obj.success.call(window,result.data)}else{if(result.data.state==1){obj.cancel.call(window,result.data)}}}})};wx.onMenuShareAppMessage=function(obj){console.log(\"invoke wx.onMenuShareAppMessage\");if(obj){obj.inject=true}mqq.invoke(\"share\",\"toWX\",obj,function(result){if(result&&result.data){if(result.data.state==0){obj.success.call(window,result.data)}else{if(result.data.state==1){obj.cancel.call(window,result.data)}}}})};wx.onMenuShareWeibo=function(){};wx.onMenuShareTimeline=function(obj){console.log(\"invoke wx.onMenuShareTimeline\");if(obj){obj.inject=true}mqq.invoke(\"share\",\"toTL\",obj,function(result){if(result&&result.data){if(result.data.state==0){obj.success.call(window,result.data)}else{if(result.data.state==1){obj.cancel.call(window,result.data)}}}})};wx.ready=function(fn){console.log(\"invoke wx.ready\");if(typeof fn==\"function\"){fn()}}})(window);").getBytes());
      }
      // Callers wrap the stream in a WebResourceResponse typed "text/javascript" and "utf-8".
      return this.byteArrayInputStream;
    }

    public void handleUrlParam(String url)
    {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      // Parameters are honoured only for http(s) URLs on allow-listed hosts, or for any URL while
      // mIsLocalHttpFile is set; a URL without a scheme is ignored.
      if ((!TextUtils.isEmpty(scheme)) && ((isInWVWhiteList(uri.getHost())) || (this.mIsLocalHttpFile)) && ((scheme.equals("http")) || (scheme.equals("https")) || (this.mIsLocalHttpFile)))
      {
        String transparentNavBar = uri.getQueryParameter("qzUseTransparentNavBar");
        // An explicit qzUseTransparentNavBar value takes priority; without one, only the first
        // allow-listed page resets the back button to its normal drawable.
        if (!TextUtils.isEmpty(transparentNavBar))
          handleTitleBarTransparent(transparentNavBar);
        else if (this.mIsFirstEnterWeb)
          this.mBackButton.setBackgroundDrawable(this.mActivity.getResources().getDrawable(R.drawable.qz_selector_skin_nav_icon_l_return));
        String wvParam = uri.getQueryParameter("_wv");
        String wsParam = uri.getQueryParameter("_ws");
        if (!TextUtils.isEmpty(wvParam))
          handleUrlWV(wvParam);
        // Full screen is cleared before _ws is read, so it lasts only while each page keeps
        // passing bit 0x80.
        this.mIsFullScreen = false;
        if (!TextUtils.isEmpty(wsParam))
          handleUrlWS(wsParam);
        String gameBubble = uri.getQueryParameter("_gameBubble");
        // _wp is read only when _gameBubble is present; initGameBubble is called in both cases,
        // with a null bubble when the parameter is absent.
        handleUrlGameBubble(gameBubble, !TextUtils.isEmpty(gameBubble) ? uri.getQueryParameter("_wp") : null);
        this.mIsFirstEnterWeb = false;
      }
    }

    private void handleUrlGameBubble(String gameBubble, String positionParam)
    {
      int position;
      if (TextUtils.isEmpty(positionParam))
      {
        // A missing or non-numeric _wp falls back to position 5; for example "_wp=abc" logs the
        // parse error and uses 5.
        position = 5;
      }
      else
      {
        try
        {
          position = Integer.parseInt(positionParam);
          QZLog.e("QZoneNormalWebviewController", "bubble position parse success! position = " + position);
        }
        catch (NumberFormatException e)
        {
          QZLog.e("QZoneNormalWebviewController", "bubble position parse error :" + e);
          position = 5;
        }
      }
      ((QzoneNormalWebActivty)this.mActivity).initGameBubble(gameBubble, this.mIsFullScreen, position);
    }

    /**
     * A host matches an entry exactly or as a subdomain. For example, "m.syteria.com" matches
     * "syteria.com", while "xqzone.com" does not. Entries are not trimmed, so " qzone.com" with a
     * space never matches. An empty host never matches.
     */
    private boolean isInWVWhiteList(String host)
    {
      if (!TextUtils.isEmpty(host))
      {
        // A configured value replaces the default list entirely. Entries are split on commas, so
        // an empty config string lets no host match.
        String allowList = QzoneApi.getStringConfig("QZoneSetting", "WvAllowList", "qq.com,qzone.com,urlshare.cn,mqq.tenpay.com");
        if (!TextUtils.isEmpty(allowList))
        {
          String[] domains = allowList.split(",");
          if (domains.length > 0)
          {
            for (int i = 0; i < domains.length; i++)
            {
              if ((host.equals(domains[i])) || (host.endsWith("." + domains[i])))
                return true;
            }
          }
        }
      }
      return false;
    }

    public void handleUrlWV(String value)
    {
      try
      {
        // Bits are tested one by one. For example _wv=1027 (1024 + 2 + 1) sets the special back
        // behaviour, hides the right button (8 is View.GONE) and locks orientation. These bits
        // only turn features on; nothing here turns them off again.
        int flags = Integer.parseInt(value);
        if ((flags & 0x1) != 0)
          this.isSpecialWebviewBack = true;
        if ((flags & 0x2) != 0)
          this.mActivity.setRightButtonVisibleByUrl(8);
        if (((flags & 0x400) != 0) && ((this.mActivity instanceof QzoneNormalWebActivty)))
          ((QzoneNormalWebActivty)this.mActivity).lockOrientation();
      }
      catch (NumberFormatException e)
      {
        // A non-numeric value is only logged, and no flags are applied.
        com.tencent.mobileqq.webviewplugin.util.LogUtil.e("QZoneNormalWebviewController", "WV parse error");
      }
    }

    // Applies the window style flags passed in the "_ws" URL parameter.
    public void handleUrlWS(String value)
    {
      try
      {
        // For example _ws=129 (128 + 1) applies the default style block and full screen. The casts
        // to QzoneNormalWebActivty and TouchWebView can throw, which the general catch at the end
        // logs.
        int flags = Integer.parseInt(value);
        // Bit 0x1 makes the web view background transparent, recolours the hint container, hides
        // the hint wrapper and shows the default drop-down view behind the page.
        if ((flags & 0x1) != 0)
        {
          if (this.mWebView != null)
            this.mWebView.setBackgroundColor(0);
          this.mX5HintContainer.setBackgroundColor(15527148);
          this.mX5HintWrapper.setVisibility(View.GONE);
          this.mDefalutDropDownView.setVisibility(View.VISIBLE);
        }
        if ((flags & 0x2) != 0)
          setPullDownOffset(-150);
        if ((flags & 0x4) != 0)
          this.isSnapShotToShare = true;
        if (((flags & 0x8) != 0) && (this.mActivity != null))
          ((QzoneNormalWebActivty)this.mActivity).toHideBackBtn();
        if (((flags & 0x20) != 0) && (this.mWebView != null))
          ((TouchWebView)this.mWebView).setPullDownEnable(false);
        if ((flags & 0x80) != 0)
        {
          if (this.mActivity != null)
            ((QzoneNormalWebActivty)this.mActivity).setFullScreenFlags();
          // Bit 0x80 sets full-screen window flags and hides the title bar, and the flag is later
          // passed to initGameBubble.
          hideTitleBar();
          this.mIsFullScreen = true;
        }
        if (((flags & 0x100) != 0) && (this.mActivity != null))
          ((QzoneNormalWebActivty)this.mActivity).mEnableCloseGesture = false;
      }
      catch (NumberFormatException e)
      {
        com.tencent.mobileqq.webviewplugin.util.LogUtil.e("QZoneNormalWebviewController", "WS parse error");
      }
      catch (Exception e)
      {
        com.tencent.mobileqq.webviewplugin.util.LogUtil.e("QZoneNormalWebviewController", "Exception", e);
      }
    }

    private void handleTitleBarTransparent(String value)
    {
      try
      {
        // Mode 1 turns transparency on; any other number turns it off. A non-numeric value is
        // swallowed by the empty catch and changes nothing.
        int mode = Integer.parseInt(value);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams)this.mContentView.getLayoutParams();
        FrameLayout.LayoutParams hintLayoutParams = (FrameLayout.LayoutParams)this.mX5HintWrapper.getLayoutParams();
        int paddingTop = this.mActivity.getResources().getDimensionPixelSize(R.dimen.browser_padding_top);
        if (mode == 1)
        {
          // The hint wrapper's top margin works as the state marker: 0 means transparency is
          // currently off, so the layout is switched only on a real change.
          if (hintLayoutParams.topMargin == 0)
          {
            // The content moves up under the title bar, and the hint is pushed down by
            // browser_padding_top so it stays visible.
            contentLayoutParams.topMargin = 0;
            hintLayoutParams.topMargin = paddingTop;
            this.mIsTransparentTitleEnable = true;
            this.mShadowView.setVisibility(View.VISIBLE);
          }
          // A new scroll listener is installed each time mode 1 arrives, even if transparency was
          // already on.
          if (this.mWebView != null)
            ((TouchWebView)this.mWebView).setOnWebScrollLisenr(new TouchWebView.OnWebScrollLisenr()
            {
              @Override
              public void onScroll(int scrollY)
              {
                QZoneNormalWebviewController.this.mCurrentWebViewY = scrollY;
                // The title bar turns scroll into an alpha value. Alpha in [0, 140) gives a light
                // status bar; any other value, including a negative one, gives a dark one. Neither
                // applies while a theme is enabled.
                int alpha = QZoneNormalWebviewController.this.mTitleBar.onScrollWithAlphaReturn(scrollY);
                if ((QZoneNormalWebviewController.this.mTitleBar.ismTransparentEnabled()) && (!ThemeProxy.impl.getServiceInterface().isEnabled()))
                {
                  if ((alpha >= 0) && (alpha < 140))
                    ImmersiveTitleBar.setStatusBarDarkMode(false, QZoneNormalWebviewController.this.mActivity);
                  else
                    ImmersiveTitleBar.setStatusBarDarkMode(true, QZoneNormalWebviewController.this.mActivity);
                }
              }
            });
        }
        else if (hintLayoutParams.topMargin != 0)
        {
          // Turning transparency off restores the content margin, hides the shadow and relayouts
          // the content.
          contentLayoutParams.topMargin = paddingTop;
          hintLayoutParams.topMargin = 0;
          this.mShadowView.setVisibility(View.GONE);
          this.mContentView.requestLayout();
          this.mIsTransparentTitleEnable = false;
        }
        // Fading spans a third of the screen height; for example a 1920 px screen fades over 640
        // px of scroll.
        int fadeDistance = ViewUtils.getScreenHeight() / 3;
        this.mTitleBar.setTransparentEnabled(this.mIsTransparentTitleEnable, 0, fadeDistance);
        // When transparency is on, the saved scroll is reset and the bar is drawn in its
        // top-of-page state, with a light status bar unless a theme is enabled.
        if (this.mIsTransparentTitleEnable)
        {
          this.mCurrentWebViewY = 0;
          this.mTitleBar.onScroll(0);
          if (!ThemeProxy.impl.getServiceInterface().isEnabled())
            ImmersiveTitleBar.setStatusBarDarkMode(false, this.mActivity);
        }
      }
      catch (NumberFormatException e)
      {
      }
    }

    @Override
    protected void initWebChromeClient()
    {
      this.mChromeClient = new QzoneWebviewBaseController.QzoneWebChromeClient(this.mWebViewPluginEngine)
      {
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
          QZoneNormalWebviewController.this.mHasReceivedTitle = true;
          // A forced title set by the activity is kept; the flag is still raised so onPageFinished
          // does not clear the title.
          if (!QZoneNormalWebviewController.this.mActivity.isForcedTitle())
            ((QzoneNormalWebActivty)QZoneNormalWebviewController.this.mActivity).setWebTitle(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback)
        {
          String originUrl = (!TextUtils.isEmpty(origin)) && (!origin.contains("http://")) && (!origin.contains("https://")) ? "http://" + origin : origin;
          callback.invoke(origin, QZoneNormalWebviewController.this.allowJsApi(originUrl), false);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message)
        {
          // Only console messages carrying the qzoneHitLog probe output change the flag: it is
          // true when the page HTML mentions jsbridge.js and false otherwise.
          if ((message != null) && (message.message() != null) && (message.message().contains("qzoneHitLog")))
          {
            if (message.message().contains("jsbridge.js"))
            {
              LogUtil.d(" ShareSpeed ", " onConsoleMessage 当前页面含有 jsbridge.js - " + System.currentTimeMillis());
              QZoneNormalWebviewController.this.mHasJsbridgeJs = true;
              LogUtil.d("QZoneNormalWebviewController", " true - " + System.currentTimeMillis());
            }
            else
            {
              QZoneNormalWebviewController.this.mHasJsbridgeJs = false;
              LogUtil.d(" ShareSpeed ", " onConsoleMessage 当前页面不含有 jsbridge.js - " + System.currentTimeMillis());
            }
          }
          // Every non-null message still goes to the base client; a null message returns false.
          return message != null ? super.onConsoleMessage(message) : false;
        }

        @Override
        public void onProgressChanged(WebView view, int progress)
        {
          super.onProgressChanged(view, progress);
          // The activity animator may stop here, at 100 percent progress, before onPageFinished
          // runs.
          if (progress >= 100)
            ((QzoneNormalWebActivty)QZoneNormalWebviewController.this.mActivity).stopLoadingAnimator();
        }
      };
    }

    @Override
    public void initJsBridge(QzoneCustomWebview webview, String url)
    {
      super.initJsBridge(webview, url);
      // The bridge dispatcher is enabled only for third-party app pages, pages from the host app,
      // or local HTTP files. It is decided after the base setup has run.
      this.mQZoneJsBridgeActionDispatcher.setEnable((this.mIsThirdAppUrl) || (this.mIsFromQzone) || (this.mIsLocalHttpFile));
    }

    @Override
    public void onPageReload()
    {
    }

    @Override
    protected int computeUsableHeight(View view)
    {
      Rect rect = new Rect();
      view.getWindowVisibleDisplayFrame(rect);
      // Visible frame height plus the title height; for example a frame from 75 to 1920 with a 144
      // px title gives 1845 + 144 = 1989.
      return rect.bottom - rect.top + this.topMargin;
    }

    @Override
    public WebViewPluginEngine getQQjsSdkEngine()
    {
      // Returns the engine built in initWebView, which is null before that call.
      return this.mWebViewPluginEngine;
    }

    public void refreshTitleBarTransparent()
    {
      // Replays the last scroll position, so the title bar's alpha matches the page after the bar
      // is redrawn.
      this.mTitleBar.onScroll(this.mCurrentWebViewY);
    }

    public void setPullDownToRefreshEnable(boolean enable)
    {
      // The listener is installed only when enabling; disabling leaves any earlier listener in
      // place but stops pulls on the scroller.
      this.mScrollerView.setPullDownToRefreshEnable(enable);
      if (enable)
        this.mScrollerView.setOnRefreshListener(new RefreshView.OnRefreshListener()
        {
          @Override
          public void onRefresh()
          {
            // Old success and failure texts are cleared, and the page is told through a
            // qbrowserPullDown event.
            QZoneNormalWebviewController.this.mScrollerView.setSuccessText(null);
            QZoneNormalWebviewController.this.mScrollerView.setFailedText(null);
            QZoneNormalWebviewController.this.dispatchJsEvent("qbrowserPullDown", new JSONObject(), new JSONObject());
            // With an offset set, the scroller holds the pull open and pull-down is turned off
            // until the page calls notifyRefreshEnd; if the timeout fires first, that call is made
            // with failure.
            if (QZoneNormalWebviewController.this.mOffsetPixel != 0)
            {
              QZoneNormalWebviewController.this.mScrollerView.setOutTimeListener(new CustomScrollView.onOutTimeListener()
              {
                @Override
                public void onOutTime()
                {
                  QZoneNormalWebviewController.this.notifyRefreshEnd(false, "刷新超时");
                }
              });
              QZoneNormalWebviewController.this.mScrollerView.onPullEnd(true);
              ((TouchWebView)QZoneNormalWebviewController.this.mWebView).setPullDownEnable(false);
            }
          }
        });
    }

    @Override
    public void notifyWebview(boolean notify, String eventName)
    {
      // Only a true flag with a non-empty event name dispatches anything, and it sends empty data
      // and options objects.
      if ((notify) && (!TextUtils.isEmpty(eventName)))
        dispatchJsEvent(eventName, new JSONObject(), new JSONObject());
    }

    @Override
    public void notifyVolumeChange(String eventName, int type, boolean isMute, int maxVolume, int currentVolume)
    {
      if (!TextUtils.isEmpty(eventName))
      {
        // The same object is passed as both data and options. If a put fails, the trace is printed
        // and the partly filled object is still dispatched.
        JSONObject volumeInfo = new JSONObject();
        try
        {
          volumeInfo.put("type", type);
          volumeInfo.put("isMute", isMute);
          volumeInfo.put("maxVolume", maxVolume);
          volumeInfo.put("currentVolume", currentVolume);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        dispatchJsEvent(eventName, volumeInfo, volumeInfo);
      }
    }

    public void setPullDownOffset(int offsetDp)
    {
      // Zero is ignored, so this method can never set mOffsetPixel back to zero.
      if (offsetDp != 0)
      {
        // The offset is given in dp; for example 62 dp at density 3 gives 186 px, and the −150 dp
        // from _ws bit 0x2 gives −450 px.
        int offsetPx = ViewUtils.dpToPx(offsetDp);
        // When the title is transparent, the content's top margin follows the offset, so the page
        // starts below the pull area.
        if (this.mIsTransparentTitleEnable)
        {
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mContentView.getLayoutParams();
          if (layoutParams.topMargin != offsetPx)
          {
            layoutParams.topMargin = offsetPx;
            this.mContentView.requestLayout();
            this.mContentView.postInvalidate();
          }
        }
        if (this.mOffsetPixel != offsetPx)
        {
          this.mOffsetPixel = offsetPx;
          this.mScrollerView.setMaxOffset(offsetPx);
          this.mScrollerView.requestLayout();
          this.mScrollerView.postInvalidate();
        }
        // Once an offset is in use, loading feedback moves to the scroller, so a running activity
        // animator is stopped.
        if (this.mIsLoading)
          ((QzoneNormalWebActivty)this.mActivity).stopLoadingAnimator();
      }
    }

    public void notifyRefreshEnd(boolean success, String text)
    {
      // The success or failure text is shown only when there is no offset; pull-down is then
      // turned back on and the refresh is finished in both cases.
      if (this.mOffsetPixel == 0)
      {
        if (success)
          this.mScrollerView.setSuccessText(text);
        else
          this.mScrollerView.setFailedText(text);
      }
      ((TouchWebView)this.mWebView).setPullDownEnable(true);
      this.mScrollerView.onRefreshComplete();
      this.mScrollerView.stopLoadingAnimator();
    }

    public void dispatchJsEvent(String eventName, JSONObject data, JSONObject options)
    {
      // The guard makes the call a no-op on pages without mqq. The built-in mqq script's
      // execEventCallback calls every handler registered under "evt-" plus the event name through
      // mqq.addEventListener.
      Util.callJs(this.mWebView, "window.mqq && mqq.execEventCallback && mqq.execEventCallback(" + Util.toJsString(eventName) + "," + data + "," + options + ");");
    }
}
