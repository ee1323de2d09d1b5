/*
 * Builds and drives a web view that routes each load through scheme handling, an offline plugin or
 * a cached file. initWebView creates the view, the offline plugin and the plugin engine, then
 * installs a client and a chrome client that use them. loadData and loadhtml post their work to a
 * handler, so loads run later and first check that the view still exists. On a failed load or a
 * Webso URI, a cache file name is built from the URL's authority and path, plus the query when
 * _proxyByURL is "true", and that file is loaded if it exists. onDestory releases the bridge, the
 * engine and the view, then calls the base teardown.
 */
package com.jalnovik.module.browser.controller;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.app.WebviewConfig;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.proxy.browser.QzoneAuthorizeConfig;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.utils.Reflection;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.AuthorizeConfig;
import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;
import com.tencent.mobileqq.webviewplugin.DefaultPluginRuntime;
import com.tencent.mobileqq.webviewplugin.WebViewPluginConfig;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.upload.common.StringUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.lang.ref.WeakReference;

public class QZonePayWebviewController extends QzoneWebviewBaseController
{
  private static final String TAG = "QZonePayWebviewController";
  private Uri mUri = null;
  /**
   * Holds the activity weakly, so this field alone does not keep it reachable.
   */
  private WeakReference<QzoneWebBaseActivity> aReference;

  public QZonePayWebviewController(QzoneWebBaseActivity activity, Bundle bundle)
  {
    super(activity, bundle);
    Zygote.class.getName();
    this.aReference = new WeakReference<QzoneWebBaseActivity>(activity);
    this.mIsNormal = false;
  }

  protected void initWebviewClient()
  {
    this.mWebViewClient = new CustomWebViewClient(this.mWebViewPluginEngine)
    {
      {
        Zygote.class.getName();
      }

      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Uri uri = (failingUrl != null) ? Uri.parse(failingUrl) : null;
        boolean loadedFromCache = false;
        if (uri != null)
        {
          // The cache directory is fixed under external storage. The name is StringUtils.a of
          // authority plus path, with the query appended only when _proxyByURL equals "true";
          // otherwise URLs that differ only in query map to one file.
          String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent/QzoneH5Games/com.tencent.qzweiduan40/qbiz/";
          String authorityAndPath = uri.getAuthority() + uri.getPath();
          String proxyByUrl = uri.getQueryParameter("_proxyByURL");
          String cacheName;
          if ((!TextUtils.isEmpty(proxyByUrl)) && ("true".equals(proxyByUrl)))
            cacheName = StringUtils.a(authorityAndPath + uri.getQuery());
          else
            cacheName = StringUtils.a(authorityAndPath);
          File cacheFile = new File(cacheDir + cacheName + ".txt");
          if (cacheFile.exists())
          {
            QZonePayWebviewController.this.loadCache(cacheFile, failingUrl);
            loadedFromCache = true;
          }
        }
        // The error page replaces the content only for code -2, and only when no cached copy was
        // loaded; other codes leave the failed page in place.
        if ((errorCode == -2) && (!loadedFromCache))
        {
          QZonePayWebviewController.this.mActivity.setmbShowErrorPage(true);
          QZonePayWebviewController.this.mWebView.loadUrl("file:///android_asset/html/error_page.html");
        }
        String logUrl = failingUrl;
        if (logUrl == null)
          logUrl = "unknown";
        // Every error sets the force-direct-open flag and logs at most the first 256 characters of
        // the URL, or "unknown" for a null URL.
        WebviewConfig.setForceDirectOpen(true);
        QZLog.i("QZonePayWebviewController", "WebView received Error url:" + logUrl.substring(0, Math.min(logUrl.length(), 256)) + " " + description);
      }

      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        try
        {
          super.onPageStarted(view, url, favicon);
          // JS enabling runs only for http(s) URLs. A null url throws here, and the catch turns
          // that into a log line.
          if (((url.startsWith("http://")) || (url.startsWith("https://"))) && (QZonePayWebviewController.this.mWebView != null))
            QZonePayWebviewController.this.setJsEnableWhenOverride(url);
          QZLog.d("QZonePayWebviewController", "onPageStarted: " + System.currentTimeMillis());
        }
        catch (Exception e)
        {
          QZLog.e("QZonePayWebviewController", "onPageStart", e);
        }
      }

      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        QZLog.d("QZonePayWebviewController", "onPageFinished: " + System.currentTimeMillis());
        QZonePayWebviewController.this.hideLoading();
      }

      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        boolean handled = false;
        QZLog.d("WebView", "load url:" + url.substring(0, Math.min(url.length(), 256)));
        // Any navigation not starting with javascript or jsbridge first releases pending bridge
        // actions; a failure there is only logged.
        if ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge")))
        {
          try
          {
            QZonePayWebviewController.this.mQZoneJsBridgeActionDispatcher.releasActions();
          }
          catch (Exception e)
          {
            QZLog.e("QZonePayWebviewController", "actions release error.");
          }
        }
        if (((url.startsWith("http://")) || (url.startsWith("https://"))) && (QZonePayWebviewController.this.mWebView != null))
        {
          QZonePayWebviewController.this.mWebView.getView();
          WebView.HitTestResult hitTestResult = QZonePayWebviewController.this.mWebView.getHitTestResult();
          // An http(s) URL never starts with javascript or jsbridge, so the last clause always
          // holds. Such URLs return false here, and the web view loads them itself.
          if ((hitTestResult == null) || (hitTestResult.getType() == 0) || ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge"))))
            return handled;
        }
        // Other URLs try scheme handling first. Next comes the offline plugin, when offline is on
        // and it claims the URL. Otherwise the base client decides.
        if (QZonePayWebviewController.this.handleScheme(url))
        {
          handled = true;
        }
        else if ((QZonePayWebviewController.this.enableOffline) && (QZonePayWebviewController.this.mOfflinePlugin != null) && (QZonePayWebviewController.this.mOfflinePlugin.isOfflineUrl(url)))
        {
          QZonePayWebviewController.this.mOfflinePlugin.asynLoadUrl(url);
          handled = true;
        }
        else
        {
          handled = super.shouldOverrideUrlLoading(view, url);
        }
        return handled;
      }

      public WebResourceResponse shouldInterceptRequest(WebView view, String url)
      {
        WebResourceResponse response;
        // A non-null offline response is returned as is; otherwise the base client supplies the
        // response.
        if ((QZonePayWebviewController.this.enableOffline) && (QZonePayWebviewController.this.mOfflinePlugin != null))
        {
          response = QZonePayWebviewController.this.mOfflinePlugin.shouldInterceptRequest(url);
          if (response != null)
            return response;
        }
        response = super.shouldInterceptRequest(view, url);
        return response;
      }
    };
  }

  protected void initWebChromeClient()
  {
    this.mChromeClient = new QzoneWebviewBaseController.QzoneWebChromeClient(this.mWebViewPluginEngine)
    {
      {
        Zygote.class.getName();
      }

      // Received titles are ignored.
      public void onReceivedTitle(WebView view, String title)
      {
      }
    };
  }

  /**
   * Height of the visible window frame, such as bottom 1920 minus top 72, giving 1848 pixels.
   */
  protected int computeUsableHeight(View view)
  {
    Rect rect = new Rect();
    view.getWindowVisibleDisplayFrame(rect);
    return rect.bottom - rect.top;
  }

  /**
   * The layout must contain R.id.FrameLayoutwebview as a FrameLayout; it becomes mContentView,
   * which onDestory clears.
   */
  public void setContentView(int layoutResId)
  {
    this.mActivity.setContentView(layoutResId);
    this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
  }

  /**
   * The flag is ignored. Window feature 1 (no title) has to be requested before content is set.
   * Soft input mode 32 is adjust-pan.
   */
  public void setContentView(boolean flag)
  {
    this.mActivity.requestWindowFeature(1);
    this.mActivity.getWindow().setSoftInputMode(32);
    this.mActivity.setContentView(R.layout.qz_activity_webview_paywebview);
    this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
  }

  public QzoneCustomWebview initWebView()
  {
    this.mWebView = new QzoneCustomWebview(this.mActivity);
    this.mOfflinePlugin = new OfflinePlugin(this.mActivity, this.mWebView);
    // Offline loading is on unless the QZoneSetting/GamebarWebviewOffline config is 0; the default
    // of 1 enables it.
    this.enableOffline = QzoneConfig.getInstance().getConfig("QZoneSetting", "GamebarWebviewOffline", 1) != 0;
    this.mOfflinePlugin.setWebView(this.mWebView);
    WebUtil.initWebView(this.mWebView);
    // The engine must exist before initWebviewClient, because the client is built around
    // mWebViewPluginEngine.
    this.mWebViewPluginEngine = new WebViewPluginEngine(WebViewPluginConfig.list, new DefaultPluginRuntime(this.mWebView, this.mActivity));
    this.mWebViewPluginEngine.insertPlugin(pluginInfos);
    AuthorizeConfig.setClass(QzoneAuthorizeConfig.class);
    initWebviewClient();
    initWebChromeClient();
    this.mWebView.setWebViewClient(this.mWebViewClient);
    if (this.mChromeClient != null)
      this.mWebView.setWebChromeClient(this.mChromeClient);
    WebSettings settings = initWeb();
    settings.setBuiltInZoomControls(false);
    settings.setSupportZoom(false);
    settings.setDisplayZoomControls(false);
    this.mWebView.getView().setOnTouchListener(this);
    this.mWebView.setInitialScale(0);
    this.mWebView.setHorizontalScrollBarEnabled(false);
    this.mWebView.setVerticalScrollBarEnabled(false);
    // Makes the background transparent: color 0, then alpha 0 on the background drawable.
    this.mWebView.setBackgroundColor(0);
    this.mWebView.getBackground().setAlpha(0);
    // On API 11 and above with hardware acceleration, the view switches to a software layer (type
    // 1).
    if ((Build.VERSION.SDK_INT >= 11) && (this.mWebView.isHardwareAccelerated()))
      this.mWebView.setLayerType(1, null);
    return this.mWebView;
  }

  public void initUI()
  {
    // Needs the web view already attached to a parent whose layout params are
    // RelativeLayout.LayoutParams, or the cast fails. The listener reruns the resize on every
    // global layout.
    this.mChildOfContent = ((View)this.mWebView.getParent());
    this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      {
        Zygote.class.getName();
      }

      public void onGlobalLayout()
      {
        QZonePayWebviewController.this.possiblyResizeChildOfContent();
      }
    });
    this.frameLayoutParams = ((RelativeLayout.LayoutParams)this.mChildOfContent.getLayoutParams());
  }

  public WebViewPluginEngine getQQjsSdkEngine()
  {
    return this.mWebViewPluginEngine;
  }

  /**
   * Does nothing, so the call from onPageFinished has no effect here.
   */
  public void hideLoading()
  {
  }

  public void setOfflineEnable(boolean enableOffline)
  {
    this.enableOffline = enableOffline;
  }

  public void loadData(final String url, long delayMillis)
  {
    // A new handler is made for each call. The task runs after delayMillis and does nothing if the
    // view was destroyed in the meantime.
    BaseHandler handler = new BaseHandler();
    Runnable loadTask = new Runnable()
    {
      {
        Zygote.class.getName();
      }

      public void run()
      {
        if (QZonePayWebviewController.this.mWebView != null)
        {
          // A missing cookie is only logged; loading goes on.
          if (CookieManager.getInstance().getCookie(url) == null)
            QZLog.w("QZonePayWebviewController", "SET COOKIE FAILED");
          // Offline URLs go through the plugin, and nothing else runs.
          if ((QZonePayWebviewController.this.enableOffline) && (QZonePayWebviewController.this.mOfflinePlugin.isOfflineUrl(url)))
          {
            QZonePayWebviewController.this.mOfflinePlugin.asynLoadUrl(url);
            return;
          }
          QZonePayWebviewController.this.mUri = Uri.parse(url);
          String proxyByUrl = "";
          if (QZonePayWebviewController.this.mUri != null)
            proxyByUrl = QZonePayWebviewController.this.mUri.getQueryParameter("_proxyByURL");
          // For a Webso URI, a cached copy is shown first if the file exists; it is named as in
          // onReceivedError but placed under path. Fresh data is then always requested through the
          // WNS service, and loadUrl is not called.
          if (CoverEnv.Webso.isWebsoUri(QZonePayWebviewController.this.mUri))
          {
            String authorityAndPath = QZonePayWebviewController.this.mUri.getAuthority() + QZonePayWebviewController.this.mUri.getPath();
            String cacheName;
            if ((!TextUtils.isEmpty(proxyByUrl)) && ("true".equals(proxyByUrl)))
              cacheName = StringUtils.a(authorityAndPath + QZonePayWebviewController.this.mUri.getQuery());
            else
              cacheName = StringUtils.a(authorityAndPath);
            File cacheFile = new File(QZonePayWebviewController.this.path + cacheName + ".txt");
            if (cacheFile.exists())
              QZonePayWebviewController.this.loadCache(cacheFile, url);
            QzoneBrowserProxy.INSTANCE.getServiceInterface().getWNSDataForRemote(QZonePayWebviewController.this.mWebView, url, null, false);
            return;
          }
          QZonePayWebviewController.this.mWebView.loadUrl(url);
        }
      }
    };
    handler.postDelayed(loadTask, delayMillis);
  }

  public void loadhtml(final String html)
  {
    // Posted rather than run at once; the null check covers a view destroyed before the task runs.
    new BaseHandler().post(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      public void run()
      {
        if (QZonePayWebviewController.this.mWebView != null)
          QZonePayWebviewController.this.mWebView.loadData(html, "text/html", "utf-8");
      }
    });
  }

  public void notifyWebview(boolean flag, String message)
  {
  }

  public void notifyVolumeChange(String type, int streamType, boolean changed, int oldVolume, int newVolume)
  {
  }

  public void initJsBridge(QzoneCustomWebview webview, String url)
  {
    // Base setup runs first; only then is the dispatcher enabled.
    super.initJsBridge(webview, url);
    this.mQZoneJsBridgeActionDispatcher.setEnable(true);
  }

  public void onDestory()
  {
    // Any failure here, such as a null dispatcher, is only logged, so teardown goes on.
    try
    {
      this.mQZoneJsBridgeActionDispatcher.release();
      this.mQZoneJsBridgeActionDispatcher = null;
      QzoneBrowserApi.removeQusicListenerRef();
    }
    catch (Exception e)
    {
      QZLog.e("QZonePayWebviewController", "selector is null, WebSocket can't close.");
    }
    if (this.mWebViewPluginEngine != null)
      this.mWebViewPluginEngine.onDestroy();
    if (this.mWebView != null)
    {
      // Stops the callback looper, hides the view (8 is GONE), stops loading and clears the
      // in-memory cache only, since false keeps disk files. Then it drops children and the touch
      // listener before destroy.
      Reflection.shutdownWebViewCallbackProxyLooper(this.mWebView);
      this.mWebView.setVisibility(8);
      this.mWebView.stopLoading();
      this.mWebView.clearCache(false);
      this.mWebView.removeAllViews();
      // freeMemory runs only above API 7.
      if (Build.VERSION.SDK_INT > 7)
        this.mWebView.freeMemory();
      this.mWebView.getView().setOnTouchListener(null);
      this.mWebView.destroy();
      this.mWebView = null;
      this.mContentView.removeAllViews();
      // mActivity is cleared only when a view existed; after this the controller cannot load
      // again.
      this.mActivity = null;
      System.gc();
      QZLog.d("webview", "gc already");
    }
    // The base teardown runs last, after this class has released its own resources.
    super.onDestory();
  }
}
