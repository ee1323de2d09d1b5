/*
 * Implements the browser Module so that browser requests end on the module-deletion page instead
 * of a web view. Two anonymous objects, one IBrowserUI and one IBrowserService, are built with
 * each module instance and handed out by getUiInterface and getServiceInterface. Their methods
 * either do nothing or call toQzoneDefualtActivity4ModuleDeletion. They pass the caller's Context
 * when one is given and Qzone.getContext() otherwise. Beyond toNormalWeb's empty-url check, urls,
 * bundles and callbacks are never read. Value-returning methods give fixed results: empty strings,
 * version 0, the name "BrowserModule", and an Intent aimed at the fallback activity.
 */
package com.jalnovik.proxy.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

public class DefaultBrowserModule extends Module<IBrowserUI, IBrowserService>
{
  private static final String TAG = "BrowserModule";
  /**
   * Built once with the module, and getUiInterface returns this same object on every call. All
   * callers therefore share it, and it keeps no per-call state.
   */
  IBrowserUI iBrowserUI = new IBrowserUI()
  {
    {
      Zygote.class.getName();
    }

    // Every url, empty, null or not, opens the fallback page.
    public void toNormalWeb(Context context, String url, boolean fromQQBrowser, Bundle bundle, int flag)
    {
      // TextUtils.isEmpty is true for both null and "", so either kind of url switches to
      // Qzone.getContext() and the caller's context goes unused. Any other url keeps the caller's
      // context.
      if (TextUtils.isEmpty(url))
      {
        DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
        return;
      }
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(context);
    }

    public void toNormalOfflineWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(context);
    }

    public void toTransparentWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(context);
    }

    public void toGameWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(context);
    }

    public void browse(Context context, String url, String title, boolean fromQQBrowser, boolean addShortcut, Bundle bundle, int flag)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(context);
    }

    public void protectWebviewFromCache()
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public Intent newWebIntent(Context context)
    {
      // Only builds and returns the Intent and launches nothing, so the page opens only if the
      // caller starts it. The component is the fallback activity, so it reaches the same page the
      // other methods open.
      Intent i = new Intent();
      i.setComponent(new ComponentName(context, QzoneDefualtActivity4ModuleDeletion.class));
      return i;
    }

    public String getMappedFilePath(String fileName, String biz_name)
    {
      // Opens the fallback page as a side effect, then returns "" in place of a path. Callers must
      // treat an empty result as no mapped file.
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
      return "";
    }

    public void initiate(Context context)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(context);
    }
  };
  /**
   * Created once per module like iBrowserUI and returned by getServiceInterface. Its methods take
   * no Context, so each one that opens the page uses Qzone.getContext().
   */
  IBrowserService iBrowserService = new IBrowserService()
  {
    {
      Zygote.class.getName();
    }

    public String getOpenVipClassName(int actionType)
    {
      // actionType is never read and the result is always "", so no class name can be resolved
      // from it.
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
      return "";
    }

    // This hook and the next two accept any number of arguments, including none. They return
    // without opening the fallback page.
    public void famousSpaceJsCallNative(String... args)
    {
    }

    public void jsClickFamousSpaceAvatar(String... args)
    {
    }

    public void jsClickFamousSpaceShare(String... args)
    {
    }

    public void updateCover()
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void reportError(String url, long processContext, int failCode, String process, int errorType, String description)
    {
      // Nothing is recorded here. Each of the three reporting methods opens the fallback page
      // instead.
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void reportSpeed(String name, long pluginOnCreate, long requestOpenDBStartTime, long requestOpenDBTime, long parseDBTime, long loadUrlTime)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void report(String what, int section, String value, boolean realTime)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void preloadVideo(String url)
    {
    }

    public void doLogout()
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void addJsBridgetToAppList(IWebViewActionCallback callback)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void getDataByWNS(String cmd, String funcName, String jsonData, IQzoneGameInfoCallback callback)
    {
      // As in the other WNS methods below, the callback, listener, WebView or loading view passed
      // in is never touched, so no data or response code ever comes back. Only the fallback page
      // opens.
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void commonWNSDataChannel(String callBackFunctionName, String reqContent, IWNSDataCallback callback)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void getWNSDataForRemote(WebView view, String domain, LinearLayout loadingView, boolean form_wns)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void getWNSDataForRemote(WebView view, String domain, LinearLayout loadingView, boolean form_wns, byte[] postData, IBrowserService.IWnsHtmlResponeCodeListener listener)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void sendToWnsCgiForJs(String cmd, String jsonString, String callBackName, boolean isTromJs, Object param, IBrowserService.IWnsCgiCallback callback)
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }

    public void setFamousSpaceWebViewPlugin(WebViewPlugin plugin)
    {
    }

    public void loadBrowserModuleDex()
    {
      DefaultBrowserModule.this.toQzoneDefualtActivity4ModuleDeletion(Qzone.getContext());
    }
  };

  public DefaultBrowserModule()
  {
    Zygote.class.getName();
  }

  public String getName()
  {
    return "BrowserModule";
  }

  public int getVersion()
  {
    return 0;
  }

  // The browser module is absent, so every call ends on the module-deletion placeholder page.
  private void toQzoneDefualtActivity4ModuleDeletion(Context context)
  {
    // Every delegating method in this class funnels through this single call, so what happens for
    // a missing browser module is changed here.
    QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
  }

  public IBrowserUI getUiInterface()
  {
    return this.iBrowserUI;
  }

  public IBrowserService getServiceInterface()
  {
    return this.iBrowserService;
  }
}
