/*
 * Hosts a WebView inside an activity, routes custom URL schemes to other apps or actions, and
 * decides which page hosts may use the JavaScript bridge. Subclasses supply the WebView clients
 * and the usable-height calculation. The activity is expected to assign mWebView, call initWeb to
 * attach and configure it, and call initJsBridge to create the dispatcher. handleScheme, the
 * lifecycle hooks and activity results then pass through that dispatcher and the plugin engine.
 * Bridge trust is kept per controller in lastHostList: a host gains access by being under the base
 * domain, by being the first host opened from inside the app, or by matching a configurable
 * whitelist.
 */
package com.jalnovik.module.browser.controller;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeActionDispatcher;
import com.jalnovik.module.browser.plugin.DataApiPluginEx;
import com.jalnovik.module.browser.plugin.DebugPlugin;
import com.jalnovik.module.browser.plugin.DevicePluginEx;
import com.jalnovik.module.browser.plugin.GameShortcutPlugin;
import com.jalnovik.module.browser.plugin.MediaPlugin;
import com.jalnovik.module.browser.plugin.QzUIPlugin;
import com.jalnovik.module.browser.plugin.QzoneImagePlugin;
import com.jalnovik.module.browser.plugin.QzoneJsPlugin;
import com.jalnovik.module.browser.plugin.QzonePlugin;
import com.jalnovik.module.browser.plugin.SchemePlugin;
import com.jalnovik.module.browser.plugin.SensorApiPluginEx;
import com.jalnovik.module.browser.plugin.ShareApiPlugin;
import com.jalnovik.module.browser.plugin.ShortcutPlugin;
import com.jalnovik.module.browser.plugin.UIPlugin;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.browser.ui.pulltorefresh.view.RefreshView;
import com.jalnovik.module.browser.ui.pulltorefresh.view.TouchWebView;
import com.jalnovik.proxy.browser.QzoneOfflineJsPlugin;
import com.jalnovik.proxy.browser.util.SHA1Util;
import com.jalnovik.proxy.gameengine.GameEngineProxy;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.jalnovik.proxy.sharetowechat.IWXShareCallback;
import com.jalnovik.utils.QzTbsUtil;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.biz.common.offline.QLog;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.PlatformUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.CustomWebChromeClient;
import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;
import com.tencent.mobileqq.webviewplugin.PluginInfo;
import com.tencent.mobileqq.webviewplugin.Util;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import org.apache.support.http.util.EncodingUtils;

/**
 * 该类是为webview各种服务代理，在把webview抽出来的基础上，新增了一些业务代码
 *
 */
public abstract class QzoneWebviewBaseController implements View.OnTouchListener, IQZoneWebviewController {
    private static final String TAG = "QzoneWebviewBaseController";
    protected WebViewPluginEngine mWebViewPluginEngine;
    protected QZoneJsBridgeActionDispatcher mQZoneJsBridgeActionDispatcher;
    protected String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent/QzoneH5Games/com.tencent.qzweiduan40/qbiz/";

    protected QzoneWebBaseActivity mActivity;
    protected FrameLayout mContentView;
    protected QzoneCustomWebview mWebView;
    protected CustomWebChromeClient mChromeClient;
    protected CustomWebViewClient mWebViewClient;
    protected String mCurrentUrl;
    protected final String mErrorPage = "file:///android_asset/html/error_page.html";
    protected boolean mHasInjectDataByM1;//本地m_1.0.js已被使用到
    /**
     * These three fields are read by possiblyResizeChildOfContent, so a subclass must assign
     * mChildOfContent and frameLayoutParams before that method runs.
     */
    protected View mChildOfContent;
    protected int usableHeightPrevious;
    protected RelativeLayout.LayoutParams frameLayoutParams;
    protected boolean mIsThirdAppUrl = false;
    /**
     * When true and no host is trusted yet, allowJsApi trusts whatever host loads first;
     * setJsEnableWhenOverride clears it after the first http(s) check.
     */
    protected boolean mIsFromQzone = false;
    protected boolean isVipUrl = false;//是否是会员页
    protected boolean isLocalPurify = false;//白屏救护加载页是否本地注入库
    protected boolean isSnapShotToShare = false;//白屏快照分享
    protected boolean isSpecialWebviewBack = false;//快照返回特殊逻辑
    /**
     * Released and cleared in onDestory.
     */
    protected OfflinePlugin mOfflinePlugin;
    protected boolean enableOffline = true;
    protected boolean mIsLocalHttpFile = false;

    /**
     * Each entry pairs a plugin class with the JavaScript namespace it serves; onActivityResult
     * walks this array in order to forward results to every plugin the engine has created.
     */
    protected PluginInfo[] pluginInfos = {
            new PluginInfo(DevicePluginEx.class, "device", "mqq.device.* API",
                    "1.0"),
            new PluginInfo(DataApiPluginEx.class, "data", "mqq.data.* API",
                    "1.0"),
            new PluginInfo(SensorApiPluginEx.class, "sensor",
                    "mqq.sensor.* API", "1.0"),
            new PluginInfo(GameShortcutPlugin.class, "game", "mqq.game.* API",
                    "1.0"),
            new PluginInfo(ShareApiPlugin.class, "share", "mqq.share.* API",
                    "1.0"),
            new PluginInfo(UIPlugin.class, "ui", "mqq.ui.* API", "1.0"),
            new PluginInfo(MediaPlugin.class, "media", "mqq.media.* API", "1.0"),
            new PluginInfo(QzUIPlugin.class, "qzui", "mqq.qzui.* API", "1.0"),
            new PluginInfo(ShortcutPlugin.class, "system", "mqq.system.* API",
                    "1.0"),
            new PluginInfo(QzoneJsPlugin.class, "Qzone", "mqq.vip.* API", "1.0"),
            new PluginInfo(QzoneOfflineJsPlugin.class, "QzoneData", "mqq.cover.* API", "1.0"),
            new PluginInfo(QzonePlugin.class, "qzone", "mqq.qzone.* API", "1.0"),
            new PluginInfo(DebugPlugin.class, "debug", "mqq.debug.* API", "1.0"),
            new PluginInfo(QzoneImagePlugin.class, "QZImagePicker",
                    "mqq.imagePicker.* API", "1.0"),
            new PluginInfo(SchemePlugin.class, "schema",
                    "mqq.schema.* API", "1.0")

    };

    protected boolean mIsNormal = false;
    protected boolean mHasJsbridgeJs = false;

    public void setIsLocalHttpFile(boolean flag) {
        mIsLocalHttpFile = flag;
    }

    /**
     * extras must not be null, because all three flags are read from it with no check; a missing
     * key yields false.
     */
    public QzoneWebviewBaseController(QzoneWebBaseActivity activity, Bundle extras) {
        mActivity = activity;
        mIsThirdAppUrl = extras.getBoolean("is_from_third_url", false);
        mIsFromQzone = extras.getBoolean("is_from_qzone", false);

        isVipUrl = extras.getBoolean("isVipUrl");
    }

    /**
     * Returns true when the uri was consumed here, false when the WebView should load it itself;
     * nothing is handled at all until initJsBridge has created the dispatcher.
     */
    public boolean handleScheme(String uri) {
        boolean ret = false;

        Uri uriObj = Uri.parse(uri);
        String scheme = uriObj.getScheme();
        // A uri gets through if the current page has bridge access, or if its scheme is on the
        // allow-list, which lets links such as tel: or market: work from any page.
        if (mQZoneJsBridgeActionDispatcher != null
                && (mQZoneJsBridgeActionDispatcher.getEnable() || checkNormalScheme(uri))) {
            // The bridge dispatcher and the plugin engine get the first chance, so a bridge or
            // plugin uri never reaches the scheme checks below.
            if(mQZoneJsBridgeActionDispatcher.parseUrl(uri) || mWebViewPluginEngine.canHandleJsRequest(uri) || mWebViewPluginEngine.handleRequest(uri)) {
                ret = true;
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                ret = false;
            } else if ("browser".equals(scheme)) {// 浏览器跳转
                ret = true;
                try {
                    String url = uri;
                    int tag = uri.indexOf("//");
                    if (tag > 0) {
                        url = "http://"
                                + uri.substring(tag + "//".length());
                    }
                    mActivity.openSystemBrowser(url);
                } catch (Exception e) {
                }
            } else if ("cancel".equals(scheme)) {
                // For a uri of cancel:success the action becomes "success", which records the
                // payment before the page closes; any other action only closes it.
                String action = uri.replace(scheme + ":", "");
                if ("success".equals(action)) {//pay success
                    QzoneBrowserApi.setYellowDiamondHavePaid(true);
                }
                mActivity.finish();
                ret = true;
            } else if ("pay://success".equals(uri)) {
                QzoneBrowserApi.setYellowDiamondHavePaid(true);
                ret = true;
            } else if (uri.contains("about:blank")) {
                ret = false;
            } else if("file".equals(scheme)){
                ret = false;
            } else {
                // Any other scheme that passed the gate is handed to an external app and counted
                // as handled, even if no app can take it.
                launchApp(uri, scheme);
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Builds an Intent for the scheme and starts it, then calls runAppSuc or runAppFail in the
     * page, guarded so pages without window.QZAppExternal ignore it.
     */
    private void launchApp(String uri, String scheme){
        try {

            Intent i;
            Uri uriObj = Uri.parse(uri);
            if ("openapp".equals(scheme)) {

                int tag = uri.indexOf("//");
                String appPacum[] = new String[3];
                if (tag > 0) {
                    appPacum = uri.substring(tag + "//".length())
                            .split("/");
                }
                if(appPacum.length < 2){
                    // 各app根据规则获取包名和类名进行拉起
                    i = mActivity.getPackageManager()
                            .getLaunchIntentForPackage(appPacum[0]);
                } else {
                    i = new Intent("android.intent.action.VIEW");
                    // The class name is always built relative to the package name, so the second
                    // segment must be a class inside that package.
                    ComponentName cn = new ComponentName(appPacum[0], appPacum[0]+"."+appPacum[1]);
                    i.setComponent(cn);

                }



            } else if ("qzweiduan40".equals(scheme) && !TextUtils.isEmpty(uri) && uri.startsWith("qzweiduan40://arouse/gameengine")) {
                // Game engine links start the engine's own activity with the full uri attached,
                // then close this page and return early, so no runAppSuc callback is sent.
                Intent intent = GameEngineProxy.g.getUiInterface().getLaunchIntent(mActivity);
                intent.putExtra("ENTRANCE_FROM", 1);
                intent.putExtra("GAME_INFO_BY_URL", uri);

                try {
                    mActivity.startActivity(intent);

                } catch (ActivityNotFoundException ex) {
                    ToastUtils.show(mActivity, "game activity not found");
                }
                mActivity.finish();
                return;
            } else if("qzweiduan40".equals(scheme) && !TextUtils.isEmpty(uri) && uri.startsWith("qzweiduan40://arouse/mcCamera")) {
                // i is left null so the generic start below is skipped; the scheme service opens
                // the target and this page closes.
                i = null;
                try {
                    SchemeProxy.INSTANCE.getServiceInterface().analyUrl(mActivity, uri,0);
                    mActivity.finish();
                }catch (ActivityNotFoundException ex){
                    QZLog.e(TAG, "uri error", ex);
                }
            } else {
                // Any other scheme becomes a VIEW intent on the uri; NEW_TASK puts the target app
                // in its own task.
                i = new Intent("android.intent.action.VIEW", uriObj);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }
            if(i!=null) {
                try {
                    mActivity.startActivity(i);
                } catch (ActivityNotFoundException ex){
                    QZLog.e(TAG, "uri error", ex);

                }
            }
            // Runs even when the start failed with ActivityNotFoundException, since that case is
            // caught and logged above.
            if (mWebView != null) {
                mWebView.loadUrl("javascript:if(window && window.QZAppExternal)runAppSuc()");
            }

        } catch (Exception e) {
            // Reached only when something other than the caught ActivityNotFoundException is
            // thrown while building or starting the intent.
            if (mWebView != null) {
                mWebView.loadUrl("javascript:if(window && window.QZAppExternal)runAppFail()");
            }
        }
    }


    /**
     * 是否为普通scheme
     */
    protected boolean checkNormalScheme(String url) {
        // The allow-list comes from remote config, falling back to the built-in comma list when no
        // value is set.
        boolean hasAllowed = false;
        String schemesList = QzoneApi.getStringConfig("QZoneSetting", "JsBridgeAllowSchemesList", "javascript,jsbridge,mqzone,mqzonev2,mqzonev3,mqzonex,mqq,mqzonewx,mqzoneqq,QQ386D411A,nextradio,weiyun,weiyunweb,tel,smsto,mailto,market,geo,weixin,androidqqmusic,qmkege,weget,pitu21,pitu23,pitu24,pitu27,ttpic,dianping,toscar,qzweiduan40");
        // sms is always appended, so it stays allowed even when the configured list leaves it out.
        schemesList = schemesList + ",sms";
        if (!TextUtils.isEmpty(schemesList)) {
            String[] split = schemesList.split(",");
            if (split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    // Matches on the prefix "scheme:", so "tel:123" passes through "tel"; an entry
                    // such as "smsto" matches only "smsto:", not "sms:".
                    if (url.startsWith(split[i] + ":")) {
                        hasAllowed = true;
                    }

                }
            }
        }
        return hasAllowed;
    }

    /**
     * The post is skipped entirely when postData is null; otherwise the load is queued on a new
     * BaseHandler rather than run inline.
     */
    @Override
    public void loadDataInPost(String url, final byte[] postData) {
        if (postData != null) {
            new BaseHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time because the WebView may have been cleared between
                    // posting and running.
                    if (mWebView != null) {
                        mWebView.postUrl(url, postData);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (mQZoneJsBridgeActionDispatcher != null) {
            mQZoneJsBridgeActionDispatcher.onWebViewPause();
            // Fires a qbrowserVisibilityChange DOM event with hidden=true so the page can react to
            // being backgrounded; the try/catch keeps a script error from reaching the page.
            String injectVisibilityChangeJs= "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=true;d.dispatchEvent(e)}catch(err){}}(document);";
            Util.callJs(mQZoneJsBridgeActionDispatcher.getWebView(), injectVisibilityChangeJs);

        }
    }

    @Override
    public void onResume() {
        if (mQZoneJsBridgeActionDispatcher != null) {
            mQZoneJsBridgeActionDispatcher.onWebViewResume();
            // Same event as in onPause but with hidden=false.
            String injectVisibilityChangeJs = "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=false;d.dispatchEvent(e)}catch(err){}}(document);";
            Util.callJs(mQZoneJsBridgeActionDispatcher.getWebView(), injectVisibilityChangeJs);
        }
    }

    @Override
    public boolean isSetTopBar() {
        // Defaults to false until initJsBridge has created the dispatcher.
        return mQZoneJsBridgeActionDispatcher != null ? mQZoneJsBridgeActionDispatcher.isSetTopBar : false;
    }

    /**
     * Must run before handleScheme, onVolumeChange and onActivityResult, all of which rely on the
     * dispatcher it creates; the dispatcher is bound to the controller's current mWebView.
     */
    @Override
    public void initJsBridge(QzoneCustomWebview wv, String currentAppid) {
        mQZoneJsBridgeActionDispatcher = new QZoneJsBridgeActionDispatcher();
        mQZoneJsBridgeActionDispatcher.setActivity(mActivity);
        mQZoneJsBridgeActionDispatcher.setWebView(mWebView);
        mQZoneJsBridgeActionDispatcher.setAppid(currentAppid);
    }

    public boolean allowJsApi(String url) {
        // Built-in host whitelist, used only when the remote config has no value; entries starting
        // with "." match any subdomain (see isHostInDomain).
        String ow = "m.syteria.com,y.qq.com,data.music.com,qzs.qq.com,data.music.qq.com,.myqcloud.com,m.isux.us,.qqopenapp.com,.qzoneapp.com,.twsapp.com,qzs.qq.com,photo.qq.com,qzone.qq.com,.weiyun.com,.urlshare.cn";
        String whiteHostList = QzoneApi.getStringConfig("QZoneSetting", "JsBridgeAllowHostsList", ow);
        String[] split = null;
        try {
            split = whiteHostList.split(",");
        } catch (PatternSyntaxException pe) {
        }

        String uri = url;
        boolean result = false;
        boolean handled = false;
        Uri url1 = Uri.parse(uri);
        String host = "";
        if (url1.getHost() != null) {
            host = url1.getHost();
        }
        // An empty host (unparsable url) still passes this test, but isHostInDomain and
        // checkDomain then reject it.
        if (uri.indexOf("http://") == 0 || uri.indexOf("https://") == 0) {
            result = true;
            // Hosts under the base domain are allowed outright and are not added to lastHostList.
            if (!isHostInDomain(host, "qq.com")) {
                // The very first host opened from inside the app is trusted without a whitelist
                // check and recorded, so later navigations back to it pass checkDomain.
                if (mIsFromQzone && lastHostList.size() == 0) {
                    addDomain(host);
                    result = true;
                } else {
                    // Otherwise only hosts already recorded in this controller's trusted list
                    // pass.
                    result = checkDomain(host);
                }
                // The whitelist is scanned in order and stops at the first match; if no entry
                // matches, one specific music host is still tried.
                if (!result) {
                    if (split != null) {
                        for (String str : split) {
                            if (!handled && "data.music.qq.com".equals(str)) {
                                handled = true;
                            }
                            result = isHostInDomain(host, str);
                            if (result) {
                                break;
                            }
                        }
                    }
                    if (!handled && !result) {
                        result = isHostInDomain(host, "data.music.qq.com");
                    }
                    // A whitelisted host is recorded so later checks find it in lastHostList.
                    if (result) {
                        addDomain(host);
                    }

                }

            }
        }

        return result;
    }

    /**
     * Matches a host against one whitelist entry. A leading "." means the domain and its
     * subdomains: ".weiyun.com" accepts "a.weiyun.com" and "weiyun.com". Without the dot the entry
     * must equal the host or be a parent of it: "y.qq.com" accepts "y.qq.com" and "x.y.qq.com" but
     * not "yy.qq.com". An empty host or domain is never a match.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Only http(s) urls change the bridge flag; any other url leaves the previous setting in
     * place. Requires initJsBridge to have run.
     */
    protected void setJsEnableWhenOverride(String uri) {
        if (uri.indexOf("http://") == 0
                || uri.indexOf("https://") == 0) {
            this.mQZoneJsBridgeActionDispatcher.setEnable(allowJsApi(uri));

        }
        // Cleared after every call, so the trust-the-first-host rule in allowJsApi applies to one
        // navigation only.
        mIsFromQzone = false;
    }

    /**
     * 检测当前域名是否有效
     */
    protected boolean checkDomain(String host) {
        // A linear, case-sensitive exact match against the recorded hosts; an empty host is never
        // found.
        boolean result = false;
        if (!TextUtils.isEmpty(host)) {
            int len = lastHostList.size();
            for (int i = 0; i < len; i++) {
                String h = lastHostList.get(i);
                if (h.equals(host)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Hosts granted bridge access during this controller's life; entries are added only through
     * addDomain and never removed.
     */
    protected ArrayList<String> lastHostList = new ArrayList<String>();

    /**
     * 加入安全域
     */
    protected boolean addDomain(String host) {
        // Adds the host only if it is absent, so the list holds no duplicates; the return value
        // says whether it was already there.
        boolean oldContain = checkDomain(host);
        if (!oldContain) {
            lastHostList.add(host);
        }
        return oldContain;
    }

    /**
     * 是否是会员页
     */
    @Override
    public boolean isVipUrl() {
        return isVipUrl;
    }


    /**
     * Needs mWebView assigned and the activity layout set, since both are used before any null
     * check. It attaches the WebView to the page layout, sets up downloads and settings, and
     * returns the settings so subclasses can adjust them further.
     */
    protected WebSettings initWeb() {
        mContentView = (FrameLayout) findViewById(R.id.FrameLayoutwebview);
        mWebView.requestFocus();
        mWebView.setFocusableInTouchMode(true);
        // Each download either plays the video in-app or hands the url to another app, and the
        // page is closed once a handler is started.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // mp4 content is played by the in-process player when it is available; otherwise
                // the attempt is reported and the download is dropped.
                if (mimetype != null && mimetype.contains("mp4")) {

                    if (QzTbsUtil.getInstance().canUsePlayer()) {
                        QZoneMTAReportUtil.getInstance().configureReport(true, url, "WebviewBaseController/onDownloadStart");
                        TbsVideo.openVideo(Qzone.getContext(), url);

                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        return;

                    } else {
                        // The return means no chooser is shown for mp4 when the player is
                        // unavailable; the data-and-type fallback below runs only if the report
                        // itself throws.
                        try {
                            QZoneMTAReportUtil.getInstance().configureReport(false, url, "WebviewBaseController/onDownloadStart");
                            return;
                        } catch (final Exception e) {
                            e.printStackTrace();
                            intent.setDataAndType(Uri.parse(url), mimetype);

                        }


                    }
                } else {
                    // Non-video downloads are passed to a chooser with the url as data.
                    intent.setData(Uri.parse(url));
                }

                try {
                    mActivity.startActivity(Intent.createChooser(intent, "选择"));
                    mActivity.finish();
                } catch (ActivityNotFoundException ex) {

                } catch (Exception e) {

                }

            }
        });
        if (PlatformUtil.version() >= 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_"); //3.0版本以上需要调用这个方法来移除恶意代码

        }

        mWebView.setVisibility(View.VISIBLE);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        // The WebView may still be attached to an earlier layout; ViewGroup.addView throws if the
        // child already has a parent, so it is detached first.
        removeWebviewFromParent(mWebView);

        // A pull-to-refresh WebView goes inside the RefreshView, which also drives the rotate
        // icon; any other kind goes straight into the frame.
        if (mWebView instanceof TouchWebView) {
            RefreshView rv = (RefreshView) mContentView.findViewById(R.id.scroll_view);
            rv.addView(mWebView);
            ImageView rotateImage = (ImageView) findViewById(R.id.rotate_icon);
            rv.initRotateView(rotateImage);
        } else {
            mContentView.addView(mWebView);
        }
        // false clears the in-memory cache only, leaving disk files in place.
        mWebView.clearCache(false);

        if (Build.VERSION.SDK_INT > 7) {
            mWebView.freeMemory();
        }
        System.gc();

        WebSettings settings = mWebView.getSettings();


        try {

            settings.setJavaScriptEnabled(true);
        } catch (Throwable e) {

        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT > 7) {
            settings.setLoadWithOverviewMode(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDomStorageEnabled(true);
            // The database directory is built from the package name under the app's private data
            // path.
            settings.setDatabasePath("/data/data/" + Qzone.getContext().getPackageName() + "/databases/webview/");

        }

        // 10 * 1024 * 1024 = 10 MB of application cache, stored in the app's private "cache"
        // directory.
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        settings.setAppCachePath(mActivity.getApplicationContext().getDir("cache", 0).getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        // Appends the app's version string and SDK markers to the default user agent so pages can
        // detect they run inside the app.
        settings.setUserAgentString(settings.getUserAgentString()
                + " Qzone/" + Qzone.getQua() + " QZONEJSSDK/6.0 "
                + " QzGameApp");


        LogUtil.d("QZone_UAS", settings.getUserAgentString());


        return settings;
    }

    /**
     * Detaches the view only if its parent is a ViewGroup that really contains it; any exception
     * is logged rather than thrown.
     */
    private static void removeWebviewFromParent(QzoneCustomWebview wv) {
        if (wv != null) {
            try {
                ViewParent parent = wv.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ViewGroup vp = (ViewGroup) parent;
                    if (vp.indexOfChild(wv) >= 0) {
                        vp.removeView(wv);
                        QLog.i(TAG, 1, "removeWebviewFromParent 从parent删除了webview");
                    }
                }

            } catch (Exception e) {
                QLog.e(TAG, 1, "removeWebviewFromParent exception.", e);
            }
        }
    }

    abstract protected void initWebviewClient();

    abstract protected void initWebChromeClient();

    /**
     * Returns the height that is currently visible for the given view;
     * possiblyResizeChildOfContent compares it with the root view height.
     */
    abstract protected int computeUsableHeight(View view);

    /**
     * Returns null when there is no activity, so callers must expect a null view.
     */
    protected View findViewById(int resId) {
        if (mActivity != null)
            return mActivity.findViewById(resId);
        return null;
    }

    /**
     * Gives focus to the WebView's inner view on every touch; returning false lets the event
     * continue to normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mWebView != null && mWebView.getView() != null) {
            mWebView.getView().requestFocus();
        }
        return false;
    }

    /**
     * Requires initJsBridge to have run, since the dispatcher is used without a null check.
     */
    @Override
    public void onVolumeChange(Context context) {
        mQZoneJsBridgeActionDispatcher.onVolumeChange(context);
    }

    /**
     * The dispatcher sees the result first (and must already exist), then every plugin in
     * pluginInfos that the engine has created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mQZoneJsBridgeActionDispatcher.onActivityResult(requestCode, resultCode, data);
        //send broadcast to webview plugins
        if (mWebViewPluginEngine != null) {
            for (int i = 0; i < pluginInfos.length; i++) {
                Object obj = mWebViewPluginEngine.getPluginByClass(pluginInfos[i].classType);
                if (obj != null) {
                    WebViewPlugin wvp = (WebViewPlugin) obj;
                    // The cast keeps only the low 8 bits of requestCode, undoing the plugin index
                    // that switchRequestCode packs into bits 8 to 15.
                    wvp.onActivityResult(data, (byte) requestCode, resultCode);
                }
            }
        }
    }

    /**
     * Packs a plugin's engine index into a request code so results can be routed back; returns -1
     * when there is no engine or the plugin is not registered.
     */
    public final int switchRequestCode(WebViewPlugin plugin, byte requestCode) {
        int result = -1;
        if (mWebViewPluginEngine != null) {
            int index = WebViewPluginEngine.getPluginIndex(plugin);
            if (index == -1) {
                if (QLog.isColorLevel())
                    QLog.d(TAG, 2, "switchRequestCode failed: pluginIndex=" + index);

            } else {
                // requestCode 5 for the plugin at index 3 gives 5 | (3 << 8) = 0x305 = 773; the
                // masks keep the code to 16 bits.
                result = requestCode & 0xFF | (index << 8 & 0xFF00);
            }
        }
        return result;
    }

    @Override
    public FrameLayout getWebViewParentView() {
        return mContentView;
    }

    @Override
    public void onPageReload() {

    }

    /**
     * Ignored when the bridge has not been created.
     */
    public void onShareCallback(int ret) {
        if (mQZoneJsBridgeActionDispatcher != null) {
            mQZoneJsBridgeActionDispatcher.onShareCallback(ret);
        }
    }

    @Override
    public void initUI() {

    }

    /**
     * Decides whether a url may receive the session cookie: only http(s) urls under the two base
     * domains or on the configurable whitelist; an empty url is refused.
     */
    @Override
    public boolean isSidUrl(String url) {
        boolean hasAllowed = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String hostName = uri.getHost();
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {

                if (!TextUtils.isEmpty(hostName)
                        && (isHostInDomain(hostName, "qq.com") || isHostInDomain(hostName, "syteria.com"))) {
                    hasAllowed = true;

                } else {
                    // Built-in list used only when remote config has no value; an empty configured
                    // list refuses every host outside the base domains.
                    String whiteHostList = "share.weiyun.com,h5.weiyun.com,www.weiyun.com,m.syteria.com,y.qq.com,qzs.qq.com,data.music.qq.com";
                    whiteHostList = QzoneApi.getStringConfig("QZoneSetting", "SidCookieAllowHostsList", whiteHostList);
                    String[] split = null;

                    if (!TextUtils.isEmpty(whiteHostList)) {
                        try {
                            split = whiteHostList.split(",");
                        } catch (PatternSyntaxException pe) {
                        }
                        if (split != null) {
                            for (String str : split) {
                                hasAllowed = isHostInDomain(hostName, str);
                                if (hasAllowed) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return hasAllowed;
    }

    /**
     * 软键盘弹出时，可用高度不足根视图的3/4则缩小布局高度
     */
    protected void possiblyResizeChildOfContent() {
        // Runs only when the usable height has changed since the last call, so repeated layout
        // passes with the same height cost nothing.
        int usableHeightNow = computeUsableHeight(mChildOfContent);
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root height of 2000 and a usable height of 1200 the difference 800 exceeds
            // 500, so the frame shrinks to 1200; at a usable height of 1800 the difference 200
            // does not exceed it, so the frame keeps the full 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.getParent().requestLayout();
            // Stored only after a resize, so the next call compares against the height that was
            // last applied.
            usableHeightPrevious = usableHeightNow;
        }
    }

    @Override
    public View getContentView() {
        return mContentView;

    }

    @Override
    public QZoneJsBridgeActionDispatcher getJsbridgeDispather() {
        return mQZoneJsBridgeActionDispatcher;
    }

    /**
     * A new callback is built on each call and refers to the current dispatcher only weakly.
     */
    public ShareToWXCallback getShareToWXCallback() {
        return new ShareToWXCallback(mQZoneJsBridgeActionDispatcher);
    }

    @Override
    public boolean getHasInjectDataByM1() {
        return mHasInjectDataByM1;
    }

    @Override
    public void setHasInjectDataByM1(boolean hasInject) {
        mHasInjectDataByM1 = hasInject;
    }

    @Override
    public boolean isLocalPurify() {
        return isLocalPurify;
    }

    @Override
    public void setLocalPurify(boolean isLocalPurify) {
        this.isLocalPurify = isLocalPurify;
    }

    public boolean getIsSpecialWebviewBack() {
        return isSpecialWebviewBack;
    }

    public String getmCurrentUrl() {
        return mCurrentUrl;
    }

    public boolean getHasJsbridgeJs() {
        return mHasJsbridgeJs;
    }

    public boolean ismIsNormal() {
        return mIsNormal;
    }

    public boolean getIsSnapShotToShare() {
        return isSnapShotToShare;
    }

    /**
     * Releases the offline plugin once, nulling it so a second call does nothing, and frees the
     * data plugin's shared resources.
     */
    @Override
    public void onDestory() {
        if (mOfflinePlugin != null) {
            mOfflinePlugin.onDestroy();
            mOfflinePlugin = null;
        }
        DataApiPluginEx.releaseGlobalResource();
    }

    /**
     * Currently adds nothing to the plugin engine's client; every url decision is passed straight
     * to the superclass.
     */
    class QzoneWebviewClient extends CustomWebViewClient {
        public QzoneWebviewClient(WebViewPluginEngine pluginEngine) {
            super(pluginEngine);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Routes JavaScript dialogs, prompts and console messages to the app's dialogs and to the
     * bridge, and sends full-screen video and file pickers to the activity.
     */
    class QzoneWebChromeClient extends CustomWebChromeClient {
        public QzoneWebChromeClient(WebViewPluginEngine pluginEngine) {
            super(pluginEngine);

        }

        /**
         * Shows the alert only while the activity is alive; returning true tells the WebView not
         * to show its own dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            if (mActivity != null && !mActivity.isFinishing()) {
                QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(mActivity);
                builder.setTitle("通知").setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();

                            }
                        });
                // The dialog cannot be dismissed without the OK button, so result.confirm() is
                // always reached once it is shown.
                builder.setCancelable(false);
                builder.create().show();

            }
            return true;
        }

        /**
         * The activity's dialog is given the JsResult and is responsible for confirming or
         * cancelling it.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.showAlertDialog(message, result);
            }
            return true;
        }

        /**
         * Pages can send bridge calls as a prompt's default value; if the dispatcher accepts it
         * the prompt is confirmed and consumed, otherwise the plugin engine's client handles it.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            boolean b = false;

            if (mQZoneJsBridgeActionDispatcher != null && mQZoneJsBridgeActionDispatcher.parseUrl(defaultValue)) {
                result.confirm();
                LogUtil.d("QQJSSDK.onJsPrompt.old", " by onJsPrompt : " + defaultValue);
                b = true;
            } else {

                b = super.onJsPrompt(view, url, message, defaultValue, result);
            }



            return b;
        }


        /**
         * Full-screen video views are shown and hidden by the activity.
         */
        @SuppressLint("NewApi")
        @Override
        public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
            mActivity.onShowCustomView(view, requestedOrientation, callback);
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            mActivity.onHideCustomView();
        }

        /**
         * Falls back to an empty View when the superclass supplies none.
         */
        @SuppressLint("NewApi")
        @Override
        public View getVideoLoadingProgressView() {
            View result = super.getVideoLoadingProgressView();
            if (result == null) {
                result = getCustomVideoLoadingProgressView();
            }
            return result;
        }

        private View getCustomVideoLoadingProgressView() {
            return new View(mActivity.getApplicationContext());

        }

        /**
         * Every file-chooser overload hands the callback to the activity, whatever accept type or
         * capture value is given.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            QZLog.d("ShowOnDevice", "openFileChooser. " + uploadMsg);
            mActivity.openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            mActivity.openFileChooser(uploadMsg);
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            mActivity.openFileChooser(uploadMsg);
        }

        public void onConsoleMessage(String message, int lineNumber, String sourceID) {

        }

        /**
         * Console messages are also a bridge channel: a message the dispatcher parses is consumed
         * here and not passed on.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            boolean b = false;

            if (mQZoneJsBridgeActionDispatcher != null && consoleMessage != null && mQZoneJsBridgeActionDispatcher.parseUrl(consoleMessage.message())) {
                LogUtil.d("QQJSSDK.onConsoleMessage.old", " by onConsoleMessage : " + consoleMessage.message());
                b = true;
            } else {

                b = super.onConsoleMessage(consoleMessage);
            }



            return b;
        }

    }

    /**
     * Defaults that subclasses can override; getLastLoadedUrl reports no url here.
     */
    public boolean needAnimatorWhenLoad() {
        return true;
    }

    public String getLastLoadedUrl() {
        return "";
    }

    private boolean showTrafficTips = true;

    /**
     * Turns a share result code into the bridge's SHARE_RET_CODE values and passes it to the
     * dispatcher.
     */
    public static class ShareToWXCallback implements IWXShareCallback {

        /**
         * Held weakly so a pending share does not keep the dispatcher alive; once it is collected,
         * results are dropped.
         */
        private WeakReference<QZoneJsBridgeActionDispatcher> qjdispatcher;

        public ShareToWXCallback(QZoneJsBridgeActionDispatcher dispatcher) {
            qjdispatcher = new WeakReference<QZoneJsBridgeActionDispatcher>(dispatcher);
        }

        /**
         * 0 maps to SHARE_RET_CODE_SUCC, -2 to SHARE_RET_CODE_ERROR_CANCEL (-2000), and any other
         * code to SHARE_RET_CODE_ERROR (-1).
         */
        @Override
        public void onResp(int errCode) {
            QZoneJsBridgeActionDispatcher qbd = qjdispatcher.get();
            if (qbd != null) {
                if (errCode == 0) {
                    qbd.onShareCallback(SHARE_RET_CODE_SUCC);
                } else if (errCode == -2) {
                    qbd.onShareCallback(SHARE_RET_CODE_ERROR_CANCEL);
                } else {
                    qbd.onShareCallback(SHARE_RET_CODE_ERROR);
                }
            }
        }
    }

    /**
     * Result codes the bridge receives through onShareCallback.
     */
    public static final int SHARE_RET_CODE_ERROR = -1;
    public static final int SHARE_RET_CODE_ERROR_UNINSTALL = -1000;
    public static final int SHARE_RET_CODE_ERROR_CANCEL = -2000;
    public static final int SHARE_RET_CODE_SUCC = 0;

    /**
     * 加载缓存，eTag校验通过时直接载入缓存页面，否则删除缓存文件
     */
    @Override
    public byte[] loadCache(File file, String url) {
        // Returns the cached bytes and shows them in the WebView only when their SHA-1 matches the
        // stored eTag for this url; a stale file is deleted and null is returned, and a missing
        // file also returns null.
        FileInputStream inputStream = null;
        byte[] buf = null;
        try {
            // eTags are stored in a private "eTag" preferences file shared across the app.
            SharedPreferences preferences = Qzone.getContext().getSharedPreferences("eTag", Context.MODE_PRIVATE);

            inputStream = new FileInputStream(file);
            buf = new byte[inputStream.available()];
            inputStream.read(buf);

            Uri uri = Uri.parse(url);

            // The key is "eTag_" plus the url's authority and path, so query strings and scheme do
            // not affect it; a url with no stored eTag compares against "" and is treated as
            // stale.
            String eTag = preferences.getString("eTag_" + uri.getAuthority() + uri.getPath(), "");

            // The hex SHA-1 of the file contents is compared with the stored string; any change to
            // the file makes it stale.
            String readEtag = SHA1Util.sha1Hex(buf);
            if (readEtag.equals(eTag)) {

                if (mWebView != null) {
                    String oldHtml = EncodingUtils.getString(buf, "UTF-8");
                    mWebView.loadDataWithBaseURL(url, oldHtml, "text/html", "utf-8", null);

                }
            } else {

                // A mismatch removes the file from disk so it is not tried again.
                file.delete();
                buf = null;

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf;

    }
}
