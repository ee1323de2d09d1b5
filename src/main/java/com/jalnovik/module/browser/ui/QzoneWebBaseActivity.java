/*
 * Abstract base activity that hosts a web view: it reads its setup from intent extras, prepares
 * the target URL and its cookies, and then has a subclass-supplied controller load the page.
 * onCreate fills the fields, calls the abstract init hooks in a fixed order and rewrites the URL
 * (time placeholder, flash flag, registration URL, sid). onCreatePartTwo, always on the main
 * thread, writes cookies, gets an A2 ticket on a handler thread and refreshes the skey, and only
 * then loads the URL. Share menus, screen capture, custom fullscreen views and file choosing are
 * handled here as well. Static activity counters, together with a kill timer that onDestroy
 * schedules, end the process once no web activity is left.
 */
package com.jalnovik.module.browser.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syteria.R;
import com.syteria.adapter.feedcomponent.IResult;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.syteria.util.Envi;
import com.jalnovik.app.AppConfig;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.SecurityRankSupplier;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.appData;
import com.jalnovik.component.appdownload.IRefreshTicketsCallback;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.checkapp.ExtraLibStatusCheck;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.controller.QZoneFullscreenWebviewController;
import com.jalnovik.module.browser.controller.QZoneNormalWebviewController;
import com.jalnovik.module.browser.controller.QzoneWebviewBaseController;
import com.jalnovik.module.browser.plugin.ShareApiPlugin;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.proxy.browser.IBrowserService;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.browser.QzoneWebBaseConstants;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.proxy.lbs.model.MapParcelable;
import com.jalnovik.proxy.operation.OperationConst;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.operation.model.mobile_get_urlinfo_rsp_seq;
import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.proxy.sharetoqq.ShareToQQProxy;
import com.jalnovik.proxy.sharetowechat.IWXShareCallback;
import com.jalnovik.proxy.sharetowechat.ShareToWechatProxy;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.utils.AlbumUtil;
import com.jalnovik.utils.DateUtil;
import com.jalnovik.utils.ImageUtil;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.startPluginAction;
import com.jalnovik.widget.QzoneAlertDialog;
import com.jalnovik.widget.QzoneGridMenu;
import com.jalnovik.widget.animation.RefreshAnimation;
import com.jalnovik.widget.empty.DefaultEmptyView;
import com.tencent.base.data.Convert;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.app.task.UITaskManager;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.debug.ExceptionTracer;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.network.common.NetworkState;
import com.tencent.component.network.downloader.common.Utils;
import com.tencent.component.plugin.PluginUtils;
import com.tencent.component.theme.skin.ThemeSupport;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.PlatformUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.component.widget.GridMenu;
import com.tencent.component.widget.PopupWindowUtils;
import com.tencent.component.widget.titlebar.ImmersiveTitleBar;
import com.tencent.mobileqq.webviewplugin.Util;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.upload.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the controller, data, js bridge, orientation, screen UI and web view lifecycle
 * hooks through the abstract methods. This class decides when each of them runs, and most methods
 * assume mController was assigned by initController during onCreate.
 */
public abstract class QzoneWebBaseActivity extends BaseFragmentActivity
  implements SecurityRankSupplier, QZoneServiceCallback, IBrowserService.ISpeedReport, QzoneWebBaseConstants, ThemeSupport
{
  private static final String ACOW_STRING = "CHECKSUM_SALT_PLACEHOLDER";
  public static final String BACK_ANIMATION_ENTER = "enter_animation";
  public static final String BACK_ANIMATION_EXIT = "exit_animation";
  private static final int DEFAULT_LIFT_TIME = 300000;
  private static final int ICON_DOWNLOAD_FINISHED = 0;
  private static final String KEY_COOKIE = "cookie";
  public static final String KEY_URL = "URL";
  private static final int MAX_TIMER_THREAD_NUM = 3;
  private static final int REPORT_TIME_PAGEFINISH = 2;
  private static final int REPORT_TIME_START_ACTIVITY = 0;
  private static final int REPORT_TIME_TO_LOAD_URL = 1;
  /**
   * Shared by every instance. It is set only when an intent carries a non-empty "uin" extra, so a
   * later activity without one keeps the earlier value. It feeds the mqzoneUin cookie, the
   * refreshSkey fallback account and reportPageFinish.
   */
  private static String mUin;
  /**
   * Static and replaced by setTag, so a subclass that changes it also changes the log tag seen by
   * every other instance.
   */
  private static String TAG = "QzoneWebBaseActivity";
  public static String OPEN_INTERCEPT_SHARE = "0";
  /**
   * Static, so each onCreate overwrites it with that activity's "enable_redirect_vip" extra,
   * defaulting to false.
   */
  public static boolean enableRedirectWhenPayVip = false;
  /**
   * onDestroy schedules this timer and the next onCreate cancels it, so the process is killed only
   * if no new web activity starts within mLifeTime.
   */
  private static Timer killTimer = null;
  private static TimerTask killTask = null;
  /**
   * Both counters go up in onCreate and down in onDestroy. sActivityCount reaching zero clears all
   * cookies, and Task reads sVisityActivityCount before it kills the process.
   */
  private static volatile int sActivityCount = 0;
  private static volatile int sVisityActivityCount = 0;
  /**
   * Delay in milliseconds before initPopMenuAsync builds the real more-actions menu.
   */
  private static int ASYNC_INIT_POP_MENU = 500;
  /**
   * These are exactly the four cookie names that addExtraCookieInfo writes. removeQzoneGameCookies
   * uses the list to leave those items out when it copies cookies across.
   */
  private static final String[] gCookieNameList = { "appid", "openid", "access_token", "qzgameuid" };
  private boolean addCloseButton;
  private DefaultEmptyView emptyView;
  private QzoneGridMenu gridMenu;
  protected BaseHandler handler;
  private boolean isVideoUrl;
  protected View mBarRightButton;
  protected QzoneWebviewBaseController mController;
  private String mCurrDetail;
  private Bundle mCurrExtra;
  private int mCurrId;
  private String mCurrUrlString;
  private String mCurrtitle;
  protected View mCustomView;
  private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
  protected Bundle mData;
  private FrameLayout mFullscreenContainer;
  private boolean mHasStopLoading;
  protected boolean mIsBackHistoryEnable;
  private boolean mIsGoToGameBarTabWhenExit;
  protected boolean mIsHideBottomController;
  protected boolean mIsHideTitleBar;
  protected boolean mIsLocalHttpFile;
  /**
   * Uptime of the last reported loading stage. Each stage reports the time elapsed since this
   * value and then sets it to the current uptime, so stage durations do not overlap.
   */
  private long mLastOperationTime;
  private int mOriginalOrientation;
  protected WebViewPluginEngine mPluginEngine;
  protected View mRefreshFrame;
  protected ImageView mRotateImageView;
  /**
   * Volatile because the sid step in onCreate rewrites it on the realtime handler thread, while
   * the main thread reads it afterwards.
   */
  protected volatile String mStrUrl;
  private JSONObject mTopicReport;
  /**
   * Pending file chooser callback from the page. openFileChooser stores it and onActivityResult
   * answers it.
   */
  private ValueCallback<Uri> mUploadMassage;
  protected QzoneCustomWebview mWebView;
  private BaseHandler mWxIconHandler;
  protected QzoneGridMenu moreActionSheetDialog;
  protected String originHost;
  private boolean isSupportHardKeyboard = false;

  private boolean setRightBtnInvisibleByUrl = false;
  /**
   * Milliseconds between onDestroy and the kill Task. onCreate loads it from the WebViewLifeTime
   * config, and a negative value schedules no timer.
   */
  private int mLifeTime = 300000;

  /**
   * Makes isFinishing report true once onDestroy has run, even if the framework does not.
   */
  private boolean isDestroyed = false;
  private CookieSyncManager cookieSyncManager = null;
  private boolean isInFront = false;

  public int mOrientation = -1;
  protected boolean mShowMoreMenu = true;
  protected ProgressDialog mPd = null;

  protected boolean mbShowErrorPage = false;

  private long userClickBackLastTimeStamp = 0L;
  private int userClickBackCount = 0;

  private final int USER_CLICK_BACK_MAX = 3;

  private boolean mForcedTitle = false;
  PopupWindowUtils mPopupWindowUtils = null;

  private boolean mIsThemeNightMode = false;

  /**
   * Four uptime stamps passed to reportSpeed: the user click, activity start, first URL load and
   * page finish. The last two are written only while still zero.
   */
  private long mClickedTime = 0L;
  private long mWebviewStartTime = 0L;
  private long mLoadUrlTime = 0L;
  private long mActiveTime = 0L;

  private String mUrlString = null;
  private String mTitleString = null;
  private String mSummaryString = null;
  private String mImageString = null;
  /**
   * Bitmap and bundle for the current share to WeChat. doShare fills them, and
   * DownloadWxIconThread and mWxIconHandler read them on other threads.
   */
  private Bitmap mBitmap = null;
  private Bundle mparams = null;

  private Map<Integer, String> cookie = null;

  /**
   * Set by stage 2 of reportTimeToMM so that the page-finish time is reported only once.
   */
  private boolean mHasFinishTimeReported = false;

  /**
   * Set only when preCaptureView changed the layer type, so postCaptureView resets the layer only
   * in that case.
   */
  boolean hardAcc = false;

  /**
   * Casts and forwards. A result of any other IResult type would throw ClassCastException here.
   */
  public void onResult(IResult result)
  {
    onResult((QZoneResult)result);
  }

  /**
   * Builds the main-looper handler once. DownloadWxIconThread sends it message 0 after decoding
   * the icon, and the share runs only when mBitmap is non-null, so a failed download ends without
   * a share.
   */
  private void initShareHandler() {
    if (this.mWxIconHandler == null)
      this.mWxIconHandler = new BaseHandler(Looper.getMainLooper())
      {
        public void handleMessage(Message message)
        {
          switch (message.what) {
          case 0:
            if (QzoneWebBaseActivity.this.mBitmap != null) {
              ShareToWechatProxy.instance.getServiceInterface().shareWithBundle(QzoneWebBaseActivity.this.getApplicationContext(), QzoneWebBaseActivity.this.mparams);
              ShareToWechatProxy.instance.getServiceInterface().shareWithCallback(new QzoneWebBaseActivity.ShareToWXCallback());
            }
            break;
          }
        }
      };
  }

  /**
   * Order matters here. Pending kill timers are cancelled first, the counters rise, all extras are
   * read before super.onCreate, and initController must run before setContentView and initUI.
   * mData and mCurrExtra are the same Bundle, so later puts are visible through getmData.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    if (QZLog.isDebug()) {
      QZLog.i(TAG, "[qzgame_open_speed] onCreate");
    }
    // A new web activity arrived before the life timer fired, so the scheduled process kill is
    // dropped.
    if (killTimer != null) {
      killTimer.cancel();
      killTimer = null;
    }
    if (killTask != null) {
      killTask.cancel();
      killTask = null;
    }
    sActivityCount += 1;
    sVisityActivityCount += 1;
    this.isDestroyed = false;
    // The sync manager must exist before CookieManager is used in onCreatePartTwo and before the
    // sync calls made elsewhere.
    this.cookieSyncManager = CookieSyncManager.createInstance(this);
    if (getIntent() == null) {
      return;
    }

    this.mCurrExtra = getIntent().getExtras();
    // An empty Bundle lets every later getX call fall back to its default value instead of failing
    // on null.
    if (this.mCurrExtra == null) {
      this.mCurrExtra = new Bundle();
    }
    long uptime = SystemClock.uptimeMillis();
    // Example: with enter_time 1000 and uptime 1450, mClickedTime becomes 1000, stage 0 reports
    // 450 ms and the stamp moves to 1450. Without enter_time the value is 0, so the click time
    // becomes the current uptime and the reported start duration is the whole uptime.
    this.mLastOperationTime = this.mCurrExtra.getLong("enter_time");
    this.mClickedTime = (this.mLastOperationTime == 0L ? uptime : this.mLastOperationTime);
    this.mWebviewStartTime = uptime;
    reportTimeToMM(uptime - this.mLastOperationTime, 0);
    this.mLastOperationTime = uptime;
    this.mCurrExtra.putBoolean("IsBack", true);
    this.mData = this.mCurrExtra;
    super.onCreate(savedInstanceState);

    initHandler();

    // The URL comes from the "URL" extra, the same key as KEY_URL. It stays null when the extra is
    // absent.
    this.mStrUrl = this.mCurrExtra.getString("URL");
    String uin = this.mCurrExtra.getString("uin");
    if (!TextUtils.isEmpty(uin)) {
      mUin = uin;
    }

    // The forced title stays on only when a non-empty initTitle extra is present.
    this.mForcedTitle = this.mCurrExtra.getBoolean("forcedTitle", false);
    if (this.mForcedTitle) {
      String initTitle = getIntent().getStringExtra("initTitle");
      if (!TextUtils.isEmpty(initTitle))
        getIntent().putExtra("initTitle", initTitle);
      else
        this.mForcedTitle = false;
    }

    final byte[] postData = this.mCurrExtra.getByteArray("post_data");
    this.isVideoUrl = this.mCurrExtra.getBoolean("isVideoUrl");
    // true means the URL is loaded with loadData and false means loadhtml. Either way, POST data
    // takes precedence later in openUrlAfterRefreshCookie.
    final boolean urlOrData = this.mCurrExtra.getBoolean("UrlorData", true);
    this.originHost = this.mCurrExtra.getString("originHost");
    this.addCloseButton = this.mCurrExtra.getBoolean("addColseButton", false);
    // Optional map of extra cookies, exposed to subclasses through getCookie.
    MapParcelable cookieMap = (MapParcelable)this.mCurrExtra.getParcelable("cookie_map");
    if (cookieMap != null) {
      this.cookie = cookieMap.getSingleMap();
    }

    this.mShowMoreMenu = this.mCurrExtra.getBoolean("showMoreButton", true);

    enableRedirectWhenPayVip = this.mCurrExtra.getBoolean("enable_redirect_vip", false);

    getWindow().setFormat(-3);

    // The window flag is applied only on API level 11 and above.
    if (Build.VERSION.SDK_INT >= 11) {
      getWindow().setFlags(16777216, 16777216);
    }

    // Saved orientation extra. setInitOrientation turns it into a requested orientation for game
    // activities only.
    this.mOrientation = this.mCurrExtra.getInt("orientation", 0);
    this.mIsHideTitleBar = this.mCurrExtra.getBoolean("is_hide_title_bar", false);
    this.mIsHideBottomController = this.mCurrExtra.getBoolean("is_hide_bottom_controller", false);
    this.mIsBackHistoryEnable = this.mCurrExtra.getBoolean("is_back_history_enable", true);
    this.mIsGoToGameBarTabWhenExit = this.mCurrExtra.getBoolean("key_is_go_to_gamebar_tab_when_exit", false);
    this.mIsThemeNightMode = this.mCurrExtra.getBoolean("key_is_nightmode", false);

    this.mIsLocalHttpFile = this.mCurrExtra.getBoolean("is_local_http_file", false);

    // initController must assign mController, because the next lines dereference it at once.
    initController(this.mCurrExtra);
    setInitOrientation();
    this.mController.setContentView(this.mIsThemeNightMode);

    // The default is 300000 ms, which is five minutes.
    this.mLifeTime = QzoneConfig.getInstance().getConfig("QZoneSetting", "WebViewLifeTime", 300000);

    initUI();

    // Every {TIME} placeholder becomes the current epoch milliseconds before any other rewrite.
    this.mStrUrl = replaceCurrentTime(this.mStrUrl);

    boolean isNew = this.mCurrExtra.getBoolean("isnew", false);
    // Only video URLs not flagged isnew get the flag, which is 1 when the named package is
    // installed and 0 otherwise. It is appended with "&" whatever the URL's current form.
    if ((this.isVideoUrl) && (!isNew)) {
      if (checkPackageInstalled("com.adobe.flashplayer"))
        this.mStrUrl += "&real_flash=1";
      else {
        this.mStrUrl += "&real_flash=0";
      }
    }

    // May replace the whole URL with the registration forward URL, so this runs before the sid
    // check looks at it.
    this.mStrUrl = checkGrayRegistration(this.mStrUrl);

    // The sid path needs both conditions: the URL starts with the urlshare prefix or the
    // controller calls it a sid URL, and it contains "{sid}" in any letter case.
    if ((this.mStrUrl != null) && ((this.mStrUrl.startsWith("http://www.urlshare.cn/")) || (this.mController.isSidUrl(this.mStrUrl))) && (this.mStrUrl.toLowerCase().contains("{sid}")))
    {
      if (QZLog.isDebug()) {
        QZLog.i(TAG, "[qzgame_open_speed] call onCreatePartTwo with sid");
      }

      // The sid is resolved off the main thread, then loading continues on the main thread.
      final Looper realTimeLooper = HandlerThreadFactory.getHandlerThreadLooper("Qzone_RealTime_HandlerThread");
      // Step one runs replaceWithSid on the realtime handler thread. Step two then runs
      // onCreatePartTwo on the main looper, so the rest of setup always happens on the UI thread.
      HdAsync.with(this).then(new HdAsyncAction(realTimeLooper)
      {
        public HdAsyncResult call(Object param) {
          if (QZLog.isDebug()) {
            QZLog.i(QzoneWebBaseActivity.TAG, "[qzgame_open_speed] replaceWithSid 1");
          }

          QzoneWebBaseActivity.this.mStrUrl = QzoneWebBaseActivity.this.replaceWithSid(QzoneWebBaseActivity.this.mStrUrl);
          if (QZLog.isDebug()) {
            QZLog.i(QzoneWebBaseActivity.TAG, "[qzgame_open_speed] replaceWithSid 2");
          }

          return doNext(true);
        }
      }).then(new HdAsyncAction(Looper.getMainLooper()) {
        public HdAsyncResult call(Object param) {
          if (QZLog.isDebug()) {
            QZLog.i(QzoneWebBaseActivity.TAG, "[qzgame_open_speed] after replaceWithSid 3");
          }

          QzoneWebBaseActivity.this.onCreatePartTwo(postData, urlOrData);

          return doNext(false);
        }
      }).call();
    }
    else {
      if (QZLog.isDebug()) {
        QZLog.i(TAG, "[qzgame_open_speed] call onCreatePartTwo no sid");
      }
      // Without a sid placeholder there is nothing to wait for, so loading continues
      // synchronously.
      onCreatePartTwo(postData, urlOrData);
    }
  }

  /**
   * Example: " openid=abc" is trimmed and matches "openid=". "openidx=1" does not match, because
   * the name must be followed directly by "=". Empty or null input returns false.
   */
  private static boolean isQzoneGameCookie(String cookieItem)
  {
    if (!TextUtils.isEmpty(cookieItem)) {
      String[] names = gCookieNameList;
      int i = names.length;
      for (int j = 0; j < i; j++) {
        String name = names[j];
        if (cookieItem.trim().startsWith(name + "=")) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Reads the cookie string for the qzone domain and writes each non-empty item that is not one of
   * the four game cookies back onto qq.com. Game cookie items are only logged and not rewritten. A
   * sync follows only when some cookies were found.
   */
  private static void removeQzoneGameCookies(CookieSyncManager syncManager, CookieManager cookieManager) {
    QZLog.d(TAG, "删除票据cookie removeQzoneGameCookies");
    if ((cookieManager == null) || (syncManager == null)) {
      return;
    }

    String cookies = cookieManager.getCookie("qzone.qq.com");
    if (!TextUtils.isEmpty(cookies)) {
      String[] cookieItems = cookies.split(";");
      if (cookieItems != null) {
        int i = cookieItems.length;
        for (int j = 0; j < i; j++) {
          String cookieItem = cookieItems[j];
          if (!TextUtils.isEmpty(cookieItem)) {
            if (isQzoneGameCookie(cookieItem))
            {
              QZLog.d(TAG, "删除cookie: " + cookieItem);
            }
            else cookieManager.setCookie("qq.com", cookieItem + ";");
          }
        }
      }
      syncManager.sync();
    }
  }

  /**
   * Runs on the main thread. It may wrap external URLs in a check URL, prepares menus, writes
   * cookies from the extras, and then passes control to setWebviewCookie, which does the actual
   * load.
   */
  private void onCreatePartTwo(byte[] postData, boolean urlOrData)
  {
    if (QZLog.isDebug()) {
      QZLog.i(TAG, "[qzgame_open_speed] doing onCreatePartTwo urlorData=" + urlOrData);
    }
    // Any exception in the host check, such as a null URL making Uri.parse throw, is swallowed and
    // leaves mStrUrl unchanged.
    try
    {
      Uri uri = Uri.parse(this.mStrUrl);
      // Webso URLs turn off back-key history navigation for this activity.
      if ((uri != null) && (CoverEnv.Webso.isWebsoUri(uri))) {
        this.mIsBackHistoryEnable = false;
      }
      String host = uri.getHost();
      String jumpFromSource = this.mCurrExtra.getString("jump_from_source");

      // Only a URL reached from a known jump source and whose host is outside the three listed
      // domains and their subdomains gets the click report and the optional check.
      if ((!TextUtils.isEmpty(host)) && (!TextUtils.isEmpty(jumpFromSource)))
      {
        if ((!host.equals("qzone.qq.com")) && (!host.endsWith(".qzone.qq.com")) && (!host.equals("syteria.com")) && (!host.endsWith(".syteria.com")) && (!host.equals("urlshare.cn")) && (!host.endsWith(".urlshare.cn")))
        {
          String cellId = this.mCurrExtra.getString("cellid");
          if (TextUtils.isEmpty(cellId)) {
            cellId = "";
          }
          ClickReport.getInstance().report("609", "1", jumpFromSource, cellId, this.mStrUrl, "", "", 0L, 0, AppConfig.appDataId, "", "", false, false);
          int urlCheckEnabled = QzoneConfig.getInstance().getConfig("QZoneSetting", "WebviewUrlCheckEnabled", 0);
          if (urlCheckEnabled == 1) {
            if (!TextUtils.isEmpty(this.mStrUrl)) {
              this.mStrUrl = "http://www.urlshare.cn/umirror_url_check?url=" + Uri.encode(this.mStrUrl);
            }
          }
        }
      }
    }
    catch (Exception e) {
    }
    if (this.mPopupWindowUtils == null) {
      this.mPopupWindowUtils = new PopupWindowUtils();
    }
    // This gives showMoreMenu a non-null dialog until initPopMenuAsync replaces it with the
    // populated menu.
    this.moreActionSheetDialog = new QzoneWebviewGridMenu(this);

    String cookieString = this.mCurrExtra.getString("cookie");
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    // Turned on by default (config default 1). Any non-zero value removes the stored game cookies
    // first.
    boolean removeCookieEnabled = QzoneConfig.getInstance().getConfig("QZoneSetting", "EnableRemoveCookie", 1) != 0;

    if (removeCookieEnabled) {
      removeQzoneGameCookies(this.cookieSyncManager, cookieManager);
    }

    String domain = null;
    String[] cookieItems;
    int k;
    if ((!TextUtils.isEmpty(cookieString)) && (!TextUtils.isEmpty(this.mStrUrl))) {
      cookieManager.setCookie("http://www.qq.com", cookieString);
      cookieItems = cookieString.split(";");
      if (cookieItems != null) {
        domain = Utils.getDomin(this.mStrUrl);
        for (k = 0; k < cookieItems.length; k++) {
          if (TextUtils.isEmpty(cookieItems[k]))
            continue;
          if ("p.y.qq.com".equals(domain))
            setCookie(cookieManager, "http://p.y.qq.com", cookieItems[k]);
          else if ("jubao.qq.com".equals(domain)) {
            setCookie(cookieManager, "http://jubao.qq.com", cookieItems[k]);
          }
          setCookie(cookieManager, "qzone.qq.com", cookieItems[k]);
          setCookie(cookieManager, ".qzone.qq.com", cookieItems[k]);
        }
      }
    }

    // If mUin was never set, the written value is "mqzoneUin=null", because string concatenation
    // turns null into that text.
    setCookie(cookieManager, "http://qzs.qq.com", "mqzoneUin=" + mUin);
    if ((this.mController != null) && (this.mController.ismIsNormal())) {
      ((QZoneNormalWebviewController)this.mController).handleUrlParam(this.mStrUrl);
    }

    // Nothing loads until this asynchronous ticket and cookie step finishes.
    setWebviewCookie(this.originHost, cookieManager, postData, urlOrData, cookieString);

    // startRefreshAnimation is an empty hook here that subclasses can fill in.
    startRefreshAnimation();
    disableCloseGesture();
    initPopMenuAsync();
  }

  /**
   * Fetches the A2 ticket on the normal handler thread and continues on the main looper. If the
   * ticket is null or not an A2Ticket, this path never loads the page.
   */
  private void setWebviewCookie(final String originHost, final CookieManager cookieManager, final byte[] postData, final boolean urlOrData, final String cookie)
  {
    Looper normalLooper = HandlerThreadFactory.getHandlerThreadLooper("Qzone_Normal_HandlerThread");
    HdAsync.with(this).then(new HdAsyncAction(normalLooper) {
      public HdAsyncResult call(Object param) {
        return doNext(true, QzoneApi.getA2Ticket(QzoneApi.getAccount()));
      }
    }).then(new HdAsyncAction(Looper.getMainLooper()) {
      public HdAsyncResult call(Object param) {
        if ((param != null) && ((param instanceof QzoneApi.A2Ticket))) {
          QzoneApi.A2Ticket ticket = (QzoneApi.A2Ticket)param;
          QzoneWebBaseActivity.this.openUrlAfterRefreshCookie(originHost, cookieManager, postData, urlOrData, cookie, ticket);
          return doNext(false);
        }
        return doNext(false);
      }
    }).call();
  }

  /**
   * Skips the write for a null manager or an empty domain or value, and otherwise appends ";".
   * Example: ("qzone.qq.com", "a=1") stores "a=1;".
   */
  private static void setCookie(CookieManager cookieManager, String domain, String value)
  {
    if ((cookieManager == null) || (TextUtils.isEmpty(domain)) || (TextUtils.isEmpty(value)))
    {
      return;
    }
    if (QZLog.isDebug()) {
      QZLog.i(TAG, "[设置cookie] " + domain);
    }
    cookieManager.setCookie(domain, value + ";");
  }

  /**
   * Calls the parent class's onCreate directly and skips all of this class's setup.
   */
  protected void onCreateEx(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * onStart and onStop both notify the splash service so it can track activity visibility.
   */
  protected void onStart()
  {
    super.onStart();
    SplashProxy.impl.getServiceInterface().onActivityStart();
  }

  protected void onStop()
  {
    super.onStop();
    SplashProxy.impl.getServiceInterface().onActivityStop();
  }

  /**
   * Stage 0 is start, 1 is URL load and 2 is page finish. Only the normal and game subclasses send
   * a report, and other subclasses only log. Stage 2 also sets mHasFinishTimeReported.
   */
  private void reportTimeToMM(long time, int reportType) {
    switch (reportType) {
    case 0:
      if ((this instanceof QzoneNormalWebActivty))
        QzoneBrowserApi.reportToMM("gamebar.webivew.normal.start", 0, time, "", true);
      else if ((this instanceof QzoneGameWebActivity)) {
        QzoneBrowserApi.reportToMM("gamebar.webivew.game.start", 0, time, "", true);
      }

      QZLog.d(TAG, "REPORT_TIME_START_ACTIVITY: " + time);
      break;
    case 1:
      if ((this instanceof QzoneNormalWebActivty))
        QzoneBrowserApi.reportToMM("gamebar.webivew.normal.load", 0, time, "", true);
      else if ((this instanceof QzoneGameWebActivity)) {
        QzoneBrowserApi.reportToMM("gamebar.webivew.game.load", 0, time, "", true);
      }

      QZLog.d(TAG, "REPORT_TIME_TO_LOAD_URL: " + time);
      break;
    case 2:
      this.mHasFinishTimeReported = true;
      if ((this instanceof QzoneNormalWebActivty))
        QzoneBrowserApi.reportToMM("gamebar.webivew.normal.finish", 0, time, "", true);
      else if ((this instanceof QzoneGameWebActivity)) {
        QzoneBrowserApi.reportToMM("gamebar.webivew.game.finish", 0, time, "", true);
      }

      QZLog.d(TAG, "REPORT_TIME_PAGEFINISH: " + time);
    }
  }

  /**
   * Refreshes the skey for the current account, or for mUin when no account is logged in. On
   * success the openkey, or the skey when the openkey is empty, becomes the access token cookie.
   * On failure the stored ticket of the refreshed account is used, and the result counts as
   * success when its skey is non-empty. The outcome always reaches the caller through
   * callbackRefreshResult.
   */
  public void refreshSkey(final IRefreshTicketsCallback callback)
  {
    String account = QzoneApi.getAccount();
    IRefreshTicketsCallback.Stub refreshCallback = new IRefreshTicketsCallback.Stub()
    {
      public void onFinished(boolean result, String msg, String refreshedAccount, long uin, Ticket ticket, boolean exit)
      {
        if ((!TextUtils.isEmpty(msg)) && (DebugConfig.isDebug)) {
          ToastUtils.show(QzoneWebBaseActivity.this, "[DEBUG]" + msg);
        }
        // The service asked the process to end, so killAll runs before any cookie work.
        if (exit) {
          QzoneWebBaseActivity.this.killAll();
        }
        if (result) {
          if (ticket != null) {
            if (QZLog.isDebug()) {
              QZLog.i("refreshSkeyInCookie", "result=true;newTicket=" + ticket);
            }

            String accessToken = Convert.bytesToASCIIString(ticket.getOpenkey());

            if (TextUtils.isEmpty(accessToken)) {
              accessToken = ticket.getSkey();
            }

            QzoneWebBaseActivity.this.addExtraCookieInCurrentUrl(uin, 
              Convert.bytesToASCIIString(ticket.getOpenid()), 
              accessToken);

            QzoneBrowserApi.reportToMM("gamebar.webivew.refreshskey", 0, 0L, "", true);
          }
        }
        else {
          // Fallback path: the cookie is built from the stored ticket's openkey. If that openkey
          // is empty, addExtraCookieInCurrentUrl logs and writes nothing, but result still becomes
          // true.
          Ticket accountTicket = QzoneApi.getTicketWithAccount(refreshedAccount);
          if ((accountTicket != null) && (!TextUtils.isEmpty(accountTicket.getSkey()))) {
            if (QZLog.isDebug()) {
              QZLog.i("refreshSkeyInCookie", "result=false;skey=" + accountTicket);
            }
            QzoneWebBaseActivity.this.addExtraCookieInCurrentUrl(uin, 
              Convert.bytesToASCIIString(accountTicket.getOpenid()), 
              Convert.bytesToASCIIString(accountTicket.getOpenkey()));

            if (QZLog.isDebug()) {
              QZLog.i("refreshSkeyInCookie", "result=false;skey=" + WebUtil.maskString(accountTicket.getSkey(), 2));
            }
            result = true;

            QzoneBrowserApi.reportToMM("gamebar.webivew.refreshskey", 1, 0L, "", true);
          }
          else {
            if (QZLog.isDebug()) {
              QZLog.i("refreshSkeyInCookie", "result=false;skey=null");
            }

            QzoneBrowserApi.reportToMM("gamebar.webivew.refreshskey", -1, 0L, "", true);
          }
        }
        QzoneWebBaseActivity.this.callbackRefreshResult(result, callback, exit);
      }
    };
    QzoneApi.refreshSkey(TextUtils.isEmpty(account) ? mUin : account, true, refreshCallback);
  }

  /**
   * Syncs the cookies before telling the caller. The callback is posted 100 ms later on success
   * and right away on failure. A RemoteException from the caller's side is logged only.
   */
  private void callbackRefreshResult(final boolean result, final IRefreshTicketsCallback callback, final boolean exit) {
    this.cookieSyncManager.sync();
    getBaseHandler().postDelayed(new Runnable()
    {
      public void run() {
        try {
          if (callback != null)
            callback.onFinished(result, "", null, 0L, null, exit);
        }
        catch (RemoteException e) {
          QZLog.d("refreshSkeyInCookie", "callback error");
        }
      } } 
      , (result) ? 100 : 0);
  }

  /**
   * Adds the auth cookies for whatever URL the web view shows now. It returns early on a missing
   * web view, zero uin, empty openid or empty token. originHost is passed as null, so only host
   * and allow-list rules apply.
   */
  private void addExtraCookieInCurrentUrl(long uin, String openid, String accessToken) {
    WebView webView = this.mWebView;
    if (webView == null) {
      QZLog.e(TAG, "addExtraCookieInCurrentUrl mWebView is null");
      return;
    }
    if (uin == 0L) {
      QZLog.e(TAG, "addExtraCookieInCurrentUrl uin is 0");
      return;
    }
    if (TextUtils.isEmpty(openid)) {
      QZLog.e(TAG, "addExtraCookieInCurrentUrl openid is empty");
      return;
    }
    if (TextUtils.isEmpty(accessToken)) {
      QZLog.e(TAG, "addExtraCookieInCurrentUrl accessToken is empty");
      return;
    }
    String url = webView.getUrl();
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);

    addExtraCookieInfo(url, null, cookieManager, uin, openid, accessToken, appData.appId);

    this.cookieSyncManager.sync();
  }

  /**
   * The stage-2 report runs on the background handler thread rather than on the caller's thread.
   */
  public void reportOnPageFinishTime() {
    HandlerThreadFactory.getHandler("Qzone_BackGround_HandlerThread").post(new Runnable()
    {
      public void run() {
        QzoneWebBaseActivity.this.reportOnPageFinishTimeImpl();
      } } );
  }

  /**
   * Reports only the first call. Later page-finish calls are ignored because reportTimeToMM stage
   * 2 sets the flag.
   */
  private void reportOnPageFinishTimeImpl() {
    if (!this.mHasFinishTimeReported) {
      long uptime = SystemClock.uptimeMillis();
      reportTimeToMM(uptime - this.mLastOperationTime, 2);
      this.mLastOperationTime = uptime;
    }
  }

  public String getUin() {
    return mUin;
  }

  public String getOriginHost() {
    return this.originHost;
  }

  /**
   * The logged-in account string serves as the openid, and the access token comes from the A2
   * ticket's openkey, or its skey when the openkey is null. After refreshSkey returns, the cookies
   * are written on both success and failure, then synced, and then the page is loaded. Without an
   * account the page loads without cookies only when isAllowNoUin is set, and otherwise it never
   * loads.
   */
  private void openUrlAfterRefreshCookie(final String originHost, final CookieManager cookieManager, final byte[] postData, final boolean urlOrData, final String cookie, QzoneApi.A2Ticket ticket)
  {
    if (ticket == null) {
      QZLog.e(TAG, "A2 ticket is null");
      return;
    }
    if (QZLog.isDebug()) {
      QZLog.d(TAG, "openUrlAfterRefreshCookie a2=" + ticket);
    }
    final String openid = QzoneApi.getAccount();
    if (TextUtils.isEmpty(openid)) {
      QZLog.e(TAG, "openUrlAfterRefreshCookie openid is null");
      if ((this.mCurrExtra != null) && (this.mCurrExtra.getBoolean("isAllowNoUin", false))) {
        final QzoneWebviewBaseController controller = this.mController;
        postToUiThreadDelayed(new Runnable()
        {
          public void run() {
            controller.loadData(QzoneWebBaseActivity.this.mStrUrl, 0L);
          }
        }
        , 1L);
      }
    } else {
      // The token is computed once from the A2 ticket, not from newTicket, so the refreshed ticket
      // is used only to decide the success path.
      byte[] openkey = (ticket.openkey != null) ? ticket.openkey : ticket.skey;

      final String accessToken = openkey != null ? Convert.bytesToASCIIString(openkey) : null;

      if (QZLog.isDebug()) {
        QZLog.w(TAG, "[qzgame_open_speed] openUrlAfterRefreshCookie originHost=" + originHost + ",urlorData=" + urlOrData + ", start refreshSkey");
      }

      QzoneApi.refreshSkey(openid, false, new IRefreshTicketsCallback.Stub()
      {
        public void onFinished(boolean result, String msg, String account, long uin, Ticket newTicket, boolean exit)
          throws RemoteException
        {
          if (QZLog.isDebug())
            QZLog.i(QzoneWebBaseActivity.TAG, "[qzgame_open_speed] openUrlAfterRefreshCookie result=" + result + ",msg=" + msg + ",account=" + account + ",uin=" + uin + ",exit=" + exit);
          if (!TextUtils.isEmpty(msg)) {
            QZLog.w(QzoneWebBaseActivity.TAG, "refreshSkey onFinish, msg not empty, show toast:" + msg);
            if (DebugConfig.isDebug) {
              CoverEnv.showToast(msg);
            }
          }
          if (exit) {
            QZLog.w(QzoneWebBaseActivity.TAG, "exit=true, killAll().");
            QzoneWebBaseActivity.this.killAll();
          }
          // The time since the start stage is reported as the URL-load stage, whatever the refresh
          // outcome.
          long uptime = SystemClock.uptimeMillis();
          QzoneWebBaseActivity.this.reportTimeToMM(uptime - QzoneWebBaseActivity.this.mLastOperationTime, 1);
          QzoneWebBaseActivity.this.mLastOperationTime = uptime;
          if (result) {
            // On success the cookies are written only when a new ticket came back. On failure they
            // are written anyway, using the A2 token.
            if (newTicket != null) {
              QzoneWebBaseActivity.this.addExtraCookieInfo(QzoneWebBaseActivity.this.mStrUrl, originHost, cookieManager, uin, openid, accessToken, appData.appId);
              if (QZLog.isDebug()) {
                QZLog.d(QzoneWebBaseActivity.TAG, "Get SKEY Success,mStrUrl=" + WebUtil.replaceSensitiveParams(QzoneWebBaseActivity.this.mStrUrl, "***"));
              }

              QzoneBrowserApi.reportToMM("gamebar.webivew.loadskey", 0, 0L, "", true);
            }
          }
          else {
            QZLog.w(QzoneWebBaseActivity.TAG, "Get SKEY FAILED,mStrUrl=" + WebUtil.replaceSensitiveParams(QzoneWebBaseActivity.this.mStrUrl, "***"));

            QzoneWebBaseActivity.this.addExtraCookieInfo(QzoneWebBaseActivity.this.mStrUrl, originHost, cookieManager, uin, openid, accessToken, appData.appId);

            QzoneBrowserApi.reportToMM("gamebar.webivew.loadskey", 1, 0L, "", true);
          }

          QzoneWebBaseActivity.this.cookieSyncManager.sync();
          // Loads 200 ms later when an explicit cookie string came with the intent, and at once
          // otherwise. POST data takes precedence, then urlOrData picks loadData (true) or
          // loadhtml (false). A null controller, for example after onDestroy, skips the load.
          QzoneWebBaseActivity.this.postToUiThreadDelayed(new Runnable()
          {
            public void run() {
              QzoneWebviewBaseController controller = QzoneWebBaseActivity.this.mController;
              if (controller != null)
                if (postData == null) {
                  if (urlOrData) {
                    if (QZLog.isDebug()) {
                      QZLog.d(QzoneWebBaseActivity.TAG, "[qzgame_open_speed] loadData mStrUrl=" + QzoneWebBaseActivity.this.mStrUrl);
                    }

                    controller.loadData(QzoneWebBaseActivity.this.mStrUrl, 0L);
                  }
                  else {
                    if (QZLog.isDebug()) {
                      QZLog.d(QzoneWebBaseActivity.TAG, "[qzgame_open_speed] loadhtml mStrUrl=" + QzoneWebBaseActivity.this.mStrUrl);
                    }

                    controller.loadhtml(QzoneWebBaseActivity.this.mStrUrl);
                  }
                }
                else {
                  if (QZLog.isDebug()) {
                    QZLog.d(QzoneWebBaseActivity.TAG, "[qzgame_open_speed] loadDataInPost mStrUrl=" + QzoneWebBaseActivity.this.mStrUrl);
                  }

                  controller.loadDataInPost(QzoneWebBaseActivity.this.mStrUrl, postData);
                } 
            }
          }
          , TextUtils.isEmpty(cookie) ? 0L : 200L);
        }
      });
    }
  }

  /**
   * Runs once per menu click, because mHasStopLoading is reset there. After the delay it captures
   * the view on the UI thread, then saves it on the normal handler thread and shares using the
   * mCurr* fields. The cache path is passed whether or not the save worked, since only the path
   * itself is null-checked.
   */
  public void stopShareLoadingAndPop(int delay) {
    final FrameLayout contentView = (FrameLayout)findViewById(R.id.FrameLayoutwebview);
    postToUiThreadDelayed(new Runnable()
    {
      public void run() {
        if (!QzoneWebBaseActivity.this.mHasStopLoading) {
          QzoneWebBaseActivity.this.mHasStopLoading = true;
          final Bitmap bitmap = QzoneWebBaseActivity.this.captureView(contentView);
          HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(
            new Runnable() {
            public void run() {
              String path = CacheManager.getTmpFileCacheService(QzoneWebBaseActivity.this).getPath(System.currentTimeMillis() + "capturedView");
              ImageLoader.getInstance(Envi.context()).clear(path);
              QzoneWebBaseActivity.this.saveViewToFile(bitmap, path);
              if (path != null)
                QzoneWebBaseActivity.this.doShare(QzoneWebBaseActivity.this.mCurrId, QzoneWebBaseActivity.this.mCurrtitle, QzoneWebBaseActivity.this.mCurrDetail, path, QzoneWebBaseActivity.this.mCurrUrlString, QzoneWebBaseActivity.this.mCurrExtra);
              else {
                QzoneWebBaseActivity.this.doShare(QzoneWebBaseActivity.this.mCurrId, QzoneWebBaseActivity.this.mCurrtitle, QzoneWebBaseActivity.this.mCurrDetail, "", QzoneWebBaseActivity.this.mCurrUrlString, QzoneWebBaseActivity.this.mCurrExtra);
              }

              QzoneWebBaseActivity.this.safeDismissPd();
            } } );
        }
      }
    }
    , delay);
  }

  /**
   * For normal activities whose share plugin has neither injected nor set data, it injects the
   * preview script and sets local purify. It then toggles the more menu: a simple menu hides items
   * 9 and 15, and the full menu shows 9 and asks for URL info for network URLs, which arrives as
   * result 1000104.
   */
  public void showMoreMenu(boolean simpleMenu)
  {
    if ((this.mController != null) && ((this instanceof QzoneNormalWebActivty)))
    {
      final WebViewPluginEngine pluginEngine = this.mController.getQQjsSdkEngine();
      this.mController.setLocalPurify(false);
      if (pluginEngine != null) {
        final ShareApiPlugin shareApiPlugin = (ShareApiPlugin)pluginEngine.getPluginByClass(ShareApiPlugin.class);

        if ((this.mWebView != null) && (shareApiPlugin != null) && (!shareApiPlugin.isHasInjectData()) && (!shareApiPlugin.isHasSetShareData()))
        {
          QZLog.d(" ShareSpeed ", " WX Inject SUC ");
          int i = 190;
          int j = 190;
          // Example: the config "240,180" gives width 240 and height 180. With "abc" both stay
          // 190. With "240,x" the width becomes 240 before the second parse fails, so the height
          // stays 190.
          String sizeConfig = QzoneConfig.getInstance().getConfig("QZoneSetting", "shareImageSize", "190,190");
          try {
            if ((!TextUtils.isEmpty(sizeConfig)) && (sizeConfig.contains(","))) {
              String[] sizes = sizeConfig.split(",");
              i = Integer.parseInt(sizes[0]);
              j = Integer.parseInt(sizes[1]);
              QZLog.d(" ShareSpeed ", " Share Image Size Config Parse Result ,width:" + i + "&height:" + j);
            }
          } catch (Exception e) {
            QZLog.d(" ShareSpeed ", " Share Image Size Config Parse Error , current is : " + sizeConfig);
            e.printStackTrace();
          }

          QZLog.d(" ShareSpeed ", " startLoadWXJS ");

          // Finds a preview image of at least the configured size and passes the share data to the js bridge.
          String script = "var getSharePreviewImage=function(e){var t=function(e,t){var n;if(t=t.toLowerCase(),t&&\"undefined\"==typeof value){if(e.style&&e.style[t])n=e.style[t];else if(e.currentStyle)t=t.replace(/\\-([a-z])([a-z]?)/gi,function(e,t,n){return t.toUpperCase()+n.toLowerCase()}),n=e.currentStyle[t];else if(document.defaultView&&document.defaultView.getComputedStyle){var r=document.defaultView.getComputedStyle(e,null);n=r.getPropertyValue(t)}return-1!=n.indexOf(\"px\")&&(n=n.replace(/(px)/i,\"\")),n}},n=function(e){return document.getElementsByTagName(e)},r=!1,a=function(t){r||(r=!0,e(t))},o=n(\"img\");if(0==o.length)return a();for(var i={},u=[],l=0;l<o.length;l++){var s=o[l];\"none\"!=t(s,\"display\")&&\"hidden\"!=t(s,\"visibility\")&&(i[s.src]||(i[s.src]=1,u.push(s)))}for(var c,d=[],f=" + i + ",m=" + j + ",l=0;l<u.length&&100>l;l++){c=u[l];var g=new Image;g.onload=function(){this.isLoaded=!0;for(var e=0,t=0;t<d.length;t++){var n=d[t];if(!n.isLoaded)break;if(e++,n.width>=f&&n.height>=m){a(n);break}}e==d.length&&a()},g.src=c.src,d.push(g)}setTimeout(function(){for(var e=0;e<d.length;e++){var t=d[e];if(t.isLoaded&&t.width>=f&&t.height>=m)return void a(t)}a()},1e3)};getSharePreviewImage(function(e){var t=document.documentURI,n=document.getElementsByTagName(\"meta\"),r=\"\";for(i in n)void 0!==n[i].name&&\"description\"==n[i].name.toLowerCase()&&(r=n[i].content);var a=\"\"!=r?r:document.documentURI,o=document.title,u=\"\";e?e instanceof Array?e[0]&&(u=e[0].src):u=e.src:console.log(\"Inject WxJs But Still Not Found Image\");var l=encodeURIComponent('{\"type\":\"share\",\"image\":[\"'+u+'\",\"'+u+'\",\"'+u+'\",\"'+u+'\",\"'+u+'\"],\"title\":[\"'+o+'\",\"'+o+'\",\"'+o+'\",\"'+o+'\",\"'+o+'\"],\"summary\":[\"'+a+'\",\"'+a+'\",\"'+a+'\",\"'+a+'\",\"'+a+'\"],\"shareURL\":[\"'+t+'\",\"'+t+'\",\"'+t+'\",\"'+t+'\",\"'+t+'\"],\"callback\":\"1\"}'),s=\"jsbridge://share/setShare?p=\"+l;console.log(s)});";

          // Purify is set back on only when the script was actually injected, having been cleared
          // at the start of this method.
          this.mController.setLocalPurify(true);
          this.mWebView.loadUrl("javascript:" + script + ";");
        } else {
          QZLog.d(" ShareSpeed ", " WX Inject Fail In Step1");
        }
      }
      else {
        QZLog.d(" ShareSpeed ", " WX Inject Fail In Step2");
      }
    }
    // Reloads the stored report JSON so that shareClickReport(0) below uses the current value.
    this.mTopicReport = getmTopicReport();
    if (!isFinishing())
      if (this.moreActionSheetDialog.isShowing())
        this.moreActionSheetDialog.dismiss();
      else {
        if (simpleMenu) {
          this.moreActionSheetDialog.setVisible(9, false);
          this.moreActionSheetDialog.setVisible(15, false);
        } else {
          // A full menu needs the current URL, so without a web view no menu is shown at all.
          if (this.mWebView == null) {
            return;
          }
          String url = this.mWebView.getUrl();

          if (NetworkUtils.isNetworkUrl(url)) {
            QzoneBrowserApi.getUrl(url, this);
          }
          this.moreActionSheetDialog.setVisible(9, true);
          this.moreActionSheetDialog.setVisible(15, false);
        }

        this.moreActionSheetDialog.show();
        shareClickReport(0);
      }
  }

  /**
   * Writes appid, openid, access_token and qzgameuid cookies. It needs a non-empty openid and
   * token, a non-zero app id, and an http or https URL with a host. The host, or else originHost,
   * picks the domain. Otherwise the first allow-list entry that matches gets the cookies and the
   * scan stops.
   */
  private void addExtraCookieInfo(String url, String originHost, CookieManager cookieManager, long uin, String openid, String accessToken, long qqAppId)
  {
    QZLog.d(TAG, "在这里添加cookie addExtraCookieInfo");
    String scheme;
    String lowerHost;
    String appIdCookie;
    if (TextUtils.isEmpty(openid)) {
      QZLog.e(TAG, "addExtraCookieInfo openid is empty");
    } else if (TextUtils.isEmpty(accessToken)) {
      QZLog.e(TAG, "addExtraCookieInfo accessToken is empty");
    } else if (qqAppId == 0L) {
      QZLog.e(TAG, "addExtraCookieInfo qqAppid is 0");
    } else {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      scheme = uri.getScheme();

      if (("http".equals(scheme)) || ("https".equals(scheme)))
        if (!TextUtils.isEmpty(host)) {
          lowerHost = host.toLowerCase();
          appIdCookie = "appid=" + qqAppId + ";";
          String openidCookie = "openid=" + openid + ";";
          String accessTokenCookie = "access_token=" + accessToken + ";";
          String uinCookie = "qzgameuid=" + uin + ";";
          // The host is lowercased but the rule domains are compared as written, so a page on a
          // subdomain gets cookies on both the bare and the dot-prefixed domain.
          if ((lowerHost.equals("qzone.qq.com")) || (lowerHost.endsWith(".qzone.qq.com"))) {
            addCookieInDomain(cookieManager, "qzone.qq.com", new String[] { appIdCookie, openidCookie, accessTokenCookie, uinCookie });
            addCookieInDomain(cookieManager, ".qzone.qq.com", new String[] { appIdCookie, openidCookie, accessTokenCookie, uinCookie });
          }
          else if ((lowerHost.equals("syteria.com")) || (lowerHost.endsWith(".syteria.com"))) {
            addCookieInDomain(cookieManager, "syteria.com", new String[] { appIdCookie, openidCookie, accessTokenCookie, uinCookie });
            addCookieInDomain(cookieManager, ".syteria.com", new String[] { appIdCookie, openidCookie, accessTokenCookie, uinCookie });
          }
          else if ((!TextUtils.isEmpty(originHost)) && ((originHost.equals("syteria.com")) || (originHost.endsWith(".syteria.com")))) {
            addCookieInDomain(cookieManager, "syteria.com", new String[] { appIdCookie, openidCookie, accessTokenCookie, uinCookie });
            addCookieInDomain(cookieManager, ".syteria.com", new String[] { appIdCookie, openidCookie, accessTokenCookie, uinCookie });
          } else {
            // Example for an entry example.com: host example.com and m.example.com match, but
            // myexample.com does not, because the suffix check requires a leading dot. Entries are
            // neither trimmed nor lowercased, so " example.com" never matches.
            String allowHosts = QzoneApi.getStringConfig("QZoneSetting", "SidCookieAllowHostsList", "share.weiyun.com,h5.weiyun.com,www.weiyun.com,m.syteria.com,y.qq.com,qzs.qq.com,data.music.qq.com");
            String[] allowHostList;
            int i;
            String allowHost;
            if (!TextUtils.isEmpty(allowHosts)) {
              try {
                allowHostList = allowHosts.split(",");
              } catch (PatternSyntaxException e) {
                allowHostList = null;
              }
              if (allowHostList != null) {
                i = allowHostList.length;
                for (int j = 0; j < i; j++) {
                  allowHost = allowHostList[j];
                  if ((lowerHost.equals(allowHost)) || (lowerHost.endsWith("." + allowHost))) {
                    addCookieInDomain(cookieManager, allowHost, new String[] { appIdCookie, openidCookie, accessTokenCookie, uinCookie });
                    return;
                  }
                }
              }
            }
          }
        }
    }
  }

  /**
   * Each cookie string already ends in ";", so it is written unchanged, one setCookie call per
   * cookie.
   */
  private void addCookieInDomain(CookieManager cookieManager, String domain, String[] cookies)
  {
    for (int i = 0; i < cookies.length; i++) {
      if (QZLog.isDebug()) {
        QZLog.d(TAG, "[设置Cookie] " + domain);
      }
      cookieManager.setCookie(domain, cookies[i]);
    }
  }

  /**
   * Changes the shared static tag, which affects logging in every instance and in Task.
   */
  protected void setTag(String tag) {
    TAG = tag;
  }

  /**
   * Only game activities are affected: mOrientation 1 requests orientation 0 and any other value
   * requests 1. Other subclasses keep their manifest orientation.
   */
  protected void setInitOrientation() {
    QZLog.i(TAG, "setInitOrientation orientation:" + this.mOrientation);
    if ((this instanceof QzoneGameWebActivity)) {
      if (this.mOrientation == 1)
        setRequestedOrientation(0);
      else
        setRequestedOrientation(1);
    }
  }

  /**
   * Messages arriving after the activity starts finishing or is destroyed are dropped instead of
   * handled.
   */
  private void initHandler()
  {
    this.handler = new BaseHandler()
    {
      public void handleMessage(Message message) {
        if (!QzoneWebBaseActivity.this.isFinishing())
          QzoneWebBaseActivity.this.handleMessageImpl(message);
      }
    };
  }

  /**
   * Creates the handler on demand, since callers may reach it before onCreate has built it.
   */
  public BaseHandler getBaseHandler() {
    if (this.handler == null) {
      initHandler();
    }
    return this.handler;
  }

  /**
   * Only message 999958, a plugin start result, is handled. The method always returns false, so
   * subclasses can override it and add cases.
   */
  public boolean handleMessageImpl(Message message) {
    switch (message.what) {
    case 999958:
      new startPluginAction(this, message).handlePluginResult();
      break;
    }

    return false;
  }

  /**
   * Includes isDestroyed so that callbacks arriving after onDestroy see the activity as finishing.
   */
  public boolean isFinishing()
  {
    return (super.isFinishing()) || (this.isDestroyed);
  }

  /**
   * Linear scan of all installed packages that compares exact package names. It is called once per
   * video URL in onCreate.
   */
  private boolean checkPackageInstalled(String packageName)
  {
    List packages = getPackageManager().getInstalledPackages(4);
    Iterator iterator = packages.iterator();
    while (iterator.hasNext()) {
      PackageInfo packageInfo = (PackageInfo)iterator.next();
      if (packageName.equals(packageInfo.packageName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A URL that contains the registration path, plain or encoded, is replaced entirely and its
   * original query is lost. deviceinfo has the form uin_version_model_release_WIFI|MOBILE_NO_null,
   * where network type 1 gives WIFI. The checksum is the MD5 of deviceinfo, the sid and a fixed
   * salt.
   */
  public String checkGrayRegistration(String url)
  {
    if ((url != null) && ((url.contains("syteria.com/activity/apply.html")) || (url.contains(Uri.encode("syteria.com/activity/apply.html")))))
    {
      String forwardUrl = ForwardUtil.buildForwardUrl("https://m.syteria.com/activity/apply.html");
      StringBuffer urlBuffer = new StringBuffer(forwardUrl);
      String sid = QzoneApi.getSid();
      urlBuffer.append("&deviceinfo=");
      QZLog.e(TAG, "getProviderName 废掉了，写死null");
      String deviceInfo = QzoneApi.getUin() + "_" + Qzone.getVersionBase() + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + (NetworkState.getInstance().getNetworkType() == 1 ? "WIFI" : "MOBILE") + "_NO_" + "null";

      urlBuffer.append(Uri.encode(deviceInfo));
      urlBuffer.append("&checksum=" + StringUtils.getMd5(deviceInfo + sid + "CHECKSUM_SALT_PLACEHOLDER"));
      QZLog.i("QzoneUpload", "MD51 : " + urlBuffer.toString());
      url = urlBuffer.toString();
    }
    return url;
  }

  /**
   * Returns the URL unchanged in this class. Subclasses can override it to fill in the {sid}
   * placeholder, and it runs on the realtime handler thread.
   */
  public String replaceWithSid(String url)
  {
    return url;
  }

  /**
   * Example: "a?t={TIME}" at epoch millisecond 12345 becomes "a?t=12345". Null or empty input is
   * returned as it is.
   */
  private static final String replaceCurrentTime(String url)
  {
    if (!TextUtils.isEmpty(url))
      return url.replace("{TIME}", Long.toString(System.currentTimeMillis()));
    return url;
  }

  public void startRefreshAnimation()
  {
  }

  /**
   * Called when loading ends. The right button is shown again unless the page is a VIP URL or
   * setRightButtonVisibleByUrl has fixed it. The spinner and empty view are hidden and the
   * background is set to -1, which is opaque white.
   */
  public void stopRefreshAnimation()
  {
    if ((this.mController != null) && (!this.mController.isVipUrl()) && (!this.setRightBtnInvisibleByUrl)) {
      setRightButtonVisible(0);
    }
    stopRefreshingAnimation();
    if (this.emptyView != null) {
      this.emptyView.setVisibility(View.GONE);
    }

    if (this.mWebView != null)
      this.mWebView.setBackgroundColor(-1);
  }

  /**
   * Sets a sticky flag, so stopRefreshAnimation stops overriding this visibility for the rest of
   * the activity's life.
   */
  public void setRightButtonVisibleByUrl(int visibility)
  {
    this.setRightBtnInvisibleByUrl = true;
    setRightButtonVisible(visibility);
  }

  /**
   * A top-bar page always hides the button. Otherwise the requested visibility applies only when
   * the more menu is enabled and the network is up, else 8, the View.GONE value. A null controller
   * leaves the button unchanged.
   */
  public void setRightButtonVisible(int visibility) {
    if (this.mBarRightButton != null) {
      boolean canShow = (this.mShowMoreMenu) && (NetworkUtils.isNetworkAvailable(this));
      if (this.mController != null)
        if (this.mController.isSetTopBar())
          this.mBarRightButton.setVisibility(View.GONE);
        else
          this.mBarRightButton.setVisibility(canShow ? visibility : 8);
    }
  }

  public void stopRefreshingAnimation()
  {
    if (this.mRotateImageView != null) {
      this.mRotateImageView.setVisibility(View.GONE);

      RefreshAnimation.TitleBar.stopAnimation(this.mRotateImageView);
    }
  }

  public SecurityRankSupplier.SecurityRank supplySecurityRank()
  {
    return SecurityRankSupplier.SecurityRank.READ_WRITE_WHEN_NOT_LOGIN;
  }

  /**
   * Cookie syncing stops while paused. The web view's public onPause is called through reflection,
   * and then the subclass hook runs.
   */
  protected void onPause()
  {
    super.onPause();
    if (this.cookieSyncManager != null) {
      this.cookieSyncManager.stopSync();
    }
    if (this.mWebView != null)
      callHiddenWebViewMethod("onPause");
    onWebViewPause();
  }

  /**
   * When the last web activity is destroyed, every cookie is cleared and the timer check may kill
   * the process. The controller is nulled, pending share messages are dropped, and a one-shot kill
   * task is scheduled after mLifeTime, 300000 ms by default.
   */
  @SuppressLint({"NewApi"})
  protected void onDestroy()
  {
    sActivityCount -= 1;
    sVisityActivityCount -= 1;
    safeDismissPd();
    this.isInFront = false;
    onWebViewDestory();
    if (sActivityCount == 0) {
      CookieSyncManager.createInstance(getApplicationContext());
      CookieManager.getInstance().removeAllCookie();
      CookieSyncManager.getInstance().sync();

      if (killProcessIfTimerLeak()) {
        return;
      }
    }
    this.mController = null;

    this.isDestroyed = true;
    if (this.mWxIconHandler != null) {
      this.mWxIconHandler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();

    if (this.mLifeTime >= 0) {
      killTimer = new Timer();
      killTask = new Task();
      killTimer.schedule(killTask, this.mLifeTime);
    }
  }

  // Kills the process when more than three timer threads are alive.
  private boolean killProcessIfTimerLeak()
  {
    try {
      Thread[] threads = getAllThreads();
      if (threads == null) {
        return false;
      }

      int i = threads.length;
      int timerCount = 0;
      for (int k = 0; k < i; k++)
      {
        Thread thread = threads[k];
        // The name check is a case-sensitive substring match, which covers the Timer-N names that
        // java.util.Timer gives its threads.
        if ((thread == null) || (!thread.getName().contains("Timer")) || 
          (++timerCount <= 3)) continue;
        QZLog.e(TAG, "killProcessIfTimerLeak");

        int pid = Process.myPid(); Process.killProcess(pid);
        return true;
      }
    }
    catch (Throwable e)
    {
      QZLog.e(TAG, "thread handler error!", e);
    }

    return false;
  }

  /**
   * Kills the current process at once, without finishing the activities or saving anything.
   */
  public void killAll()
  {
    QZLog.e(TAG, "web process exit called by wns!");

    int pid = Process.myPid(); Process.killProcess(pid);
  }

  /**
   * Climbs to the root thread group. The buffer is twice activeCount because that count is only an
   * estimate, and enumerate recurses into subgroups. The result is trimmed to the number actually
   * found.
   */
  private static Thread[] getAllThreads() {
    ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();

    for (ThreadGroup group = rootGroup; group != null; group = group.getParent()) {
      rootGroup = group;
    }
    Thread[] buffer = new Thread[rootGroup.activeCount() * 2];
    int count = rootGroup.enumerate(buffer);
    Thread[] threads = new Thread[count];
    System.arraycopy(buffer, 0, threads, 0, count);
    return threads;
  }

  /**
   * The dialog reference is cleared only when it was showing, so a dialog that is created but
   * hidden is kept for reuse by doShare.
   */
  public void safeDismissPd() {
    if ((this.mPd != null) && (this.mPd.isShowing())) {
      this.mPd.dismiss();
      this.mPd = null;
    }
  }

  /**
   * The sync manager is taken again as the shared instance created earlier, and syncing restarts.
   * The web view's public onResume is called by reflection, and the status bar goes dark when
   * theming is off.
   */
  protected void onResume()
  {
    if (QZLog.isDebug()) {
      QZLog.i(TAG, "onResume " + hashCode());
    }

    super.onResume();
    this.isInFront = true;
    onWebViewResume();
    this.mWebView.requestFocus();
    this.isDestroyed = false;
    this.cookieSyncManager = CookieSyncManager.getInstance();
    if (this.cookieSyncManager != null) {
      this.cookieSyncManager.startSync();
    }

    SplashProxy.impl.getServiceInterface().onActivityResume();
    callHiddenWebViewMethod("onResume");
    if (!ThemeProxy.impl.getServiceInterface().isEnabled())
      ImmersiveTitleBar.setStatusBarDarkMode(true, this);
  }

  /**
   * The order is screen UI, data, web view, controller UI, js SDK engine, js bridge and
   * orientation. The first exception is logged and the remaining steps are skipped. With no
   * network or a disconnecting one, a toast appears and the loading indicators stop.
   */
  private void initUI()
  {
    try
    {
      this.emptyView = ((DefaultEmptyView)findViewById(R.id.emptyView));
      if (this.emptyView != null) {
        this.emptyView.setDefaultMessage("分享生活 留住感动");
      }
      initScreenUI();
      initData();
      initWebView();
      this.mController.initUI();
      initQQJsSdkEngine();
      initJsBridge();
      initOrientation();
      NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(getApplicationContext());
      if ((networkInfo == null) || (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) || (networkInfo.getState() == NetworkInfo.State.DISCONNECTING))
      {
        toastAndHideBar("网络连接不可用，请稍后重试");
      }
    }
    catch (Exception e) {
      QZLog.e(TAG, "initUI exception", e);
    }
  }

  private void initQQJsSdkEngine()
  {
  }

  /**
   * The controller creates the web view, so it must already exist, which initController ensures.
   */
  protected void initWebView()
  {
    this.mWebView = this.mController.initWebView();
    QZLog.d(TAG, " onPageInit");
  }

  /**
   * Only a hardware-accelerated view on API 12 or later gets layer type 2 built for capture.
   * hardAcc records this so postCaptureView can undo it.
   */
  @TargetApi(12)
  protected void preCaptureView(View view)
  {
    if ((Build.VERSION.SDK_INT >= 12) && (view.isHardwareAccelerated())) {
      view.setLayerType(2, null);
      view.buildLayer();
      this.hardAcc = true;
    }
  }

  /**
   * Safe to call more than once, because hardAcc is cleared after the first reset.
   */
  @TargetApi(12)
  public void postCaptureView(View view) {
    if ((this.hardAcc) && (view != null) && 
      (Build.VERSION.SDK_INT >= 12)) {
      view.setLayerType(0, null);
      view.buildLayer();
      this.hardAcc = false;
    }
  }

  public void doShare() {
    doShare(null);
  }

  /**
   * A second tap while the progress dialog is showing is ignored. The dialog is created once and
   * reused.
   */
  public void doShare(String callback)
  {
    try {
      if (!isFinishing())
      {
        if (this.mPd == null) {
          this.mPd = new ProgressDialog(this);
        } else if (this.mPd.isShowing()) {
          return;
        }

        getGridMenu(callback).show();
      }
    }
    catch (Exception e) {
      QZLog.e(TAG, "doShare", e);
    }
  }

  /**
   * The menu is built once, so its listener keeps the callback from the first call. A click shows
   * the progress dialog, prepares capture, and calls the controller, which must be a
   * QZoneFullscreenWebviewController.
   */
  private QzoneGridMenu getGridMenu(final String callback)
  {
    if (this.gridMenu == null) {
      this.gridMenu = new QzoneGridMenu(this);
      this.gridMenu.add(14, getString(R.string.share_to_qzone));
      this.gridMenu.add(6, getString(R.string.share_to_qq));
      this.gridMenu.add(7, getString(R.string.share_to_wechat));
      this.gridMenu.add(8, getString(R.string.share_to_wechat_friends));

      this.gridMenu.setOnItemClickListener(new GridMenu.OnItemClickListener()
      {
        public boolean onItemClick(GridMenu menu, int actionType) {
          QZLog.i("dialogBulider", "onActionButtonClick onClick actionType : " + actionType);

          if (!QzoneWebBaseActivity.this.isFinishing()) {
            QzoneWebBaseActivity.this.mPd.setMessage("请稍候");
            QzoneWebBaseActivity.this.mPd.setCancelable(false);
            QzoneWebBaseActivity.this.mPd.show();
            QzoneWebBaseActivity.this.preCaptureView(QzoneWebBaseActivity.this.mWebView.getView());
            ((QZoneFullscreenWebviewController)QzoneWebBaseActivity.this.mController).onGridOnClicked(actionType, callback);

            if ((QzoneWebBaseActivity.this.gridMenu != null) && (QzoneWebBaseActivity.this.gridMenu.isShowing())) {
              QzoneWebBaseActivity.this.gridMenu.dismiss();
            }
          }
          return true;
        }
      });
    }
    return this.gridMenu;
  }

  /**
   * Handles targets 14, 6, 7 and 8 in this priority order: a game page with a share callback is
   * notified; data injected through M1 goes to the plugin; plugin set or injected data goes to the
   * plugin. Only then are the jsbridge fields read, where the second argument is the target (0 to
   * 3) and the first selects url 3, title 0, summary 2 or image 1.
   */
  private void doShare(int shareType, String title, String detail, String imagePath, String url, Bundle extra)
  {
    if (this.mController != null) {
      ShareApiPlugin shareApiPlugin = (ShareApiPlugin)this.mController.getQQjsSdkEngine().getPluginByClass(ShareApiPlugin.class);

      String urlContent = null;
      String titleContent = null;
      String summaryContent = null;
      String imageContent = null;
      int contentLoaded = 0;

      switch (shareType)
      {
      case 14:
        shareClickReport(1);
        boolean fromActionSheet;
        if (((this instanceof QzoneGameWebActivity)) && (!TextUtils.isEmpty(((QzoneGameWebActivity)this).getOnShareCallback())) && (this.mWebView != null)) {
          notifyToShare(shareType);
          return;
        }

        if ((this.mController.getHasInjectDataByM1()) && (shareApiPlugin != null) && (shareApiPlugin.isHasInjectData()))
        {
          shareApiPlugin.preShareToQzone(2);
          return;
        }

        // Example: local purify gives mode 3, otherwise set data gives 1 and injected-only data
        // gives 4.
        if ((shareApiPlugin != null) && ((shareApiPlugin.isHasSetShareData()) || (shareApiPlugin.isHasInjectData()))) {
          int j;
          if (this.mController.isLocalPurify())
            j = 3;
          else {
            j = shareApiPlugin.isHasSetShareData() ? 1 : 4;
          }

          shareApiPlugin.preShareToQzone(j);
          return;
        }
        urlContent = this.mController.getJsbridgeDispather().getShareContent(3, 0);
        titleContent = this.mController.getJsbridgeDispather().getShareContent(0, 0);
        summaryContent = this.mController.getJsbridgeDispather().getShareContent(2, 0);
        imageContent = this.mController.getJsbridgeDispather().getShareContent(1, 0);
        // ActionSheet 1 opens the share activity with the image URL as IMAGE_URI. Any other value
        // also sends the URL as the subject. Both paths use request code 61443, which
        // onActivityResult ends with finish on success.
        fromActionSheet = extra.getInt("ActionSheet") == 1;

        if (fromActionSheet) {
          if (!isFinishing()) {
            Intent actionSheetIntent = new Intent();

            actionSheetIntent.setClass(this, OperationProxy.instance.getUiInterface().getDeletionListActivity());

            actionSheetIntent.putExtra("SHARE_TITLE", TextUtils.isEmpty(titleContent) ? title : titleContent);
            actionSheetIntent.putExtra("SHARE_CONTENT", TextUtils.isEmpty(summaryContent) ? this.mSummaryString : summaryContent);
            actionSheetIntent.putExtra("SHARE_THUMB", TextUtils.isEmpty(imageContent) ? this.mImageString : imageContent);
            actionSheetIntent.putExtra("GOTO_PREVIEW_KEY", false);
            actionSheetIntent.putExtra("IMAGE_URI", TextUtils.isEmpty(imageContent) ? imagePath : imageContent);

            actionSheetIntent.putExtra("EDIT_IMAGE", false);
            actionSheetIntent.putExtra("APPEND_IMAGE", false);
            actionSheetIntent.putExtra("SHOW_RECNET_IMAGE", false);
            actionSheetIntent.putExtra("entranceFrom", 12);
            actionSheetIntent.putExtra("urlInfoFrom", 4);
            startActivityForResult(actionSheetIntent, 61443);
          }
        }
        else {
          Intent shareIntent = new Intent();

          shareIntent.setType("text/plain");
          shareIntent.putExtra("android.intent.extra.SUBJECT", TextUtils.isEmpty(urlContent) ? url : urlContent);
          shareIntent.putExtra("SHARE_TITLE", TextUtils.isEmpty(titleContent) ? title : titleContent);
          shareIntent.putExtra("SHARE_CONTENT", TextUtils.isEmpty(summaryContent) ? this.mSummaryString : summaryContent);
          shareIntent.putExtra("urlInfoFrom", 4);

          shareIntent.putExtra("SHARE_THUMB", TextUtils.isEmpty(imageContent) ? this.mImageString : imageContent);

          shareIntent.putExtra("GOTO_PREVIEW_KEY", false);
          shareIntent.putExtra("IMAGE_URI", TextUtils.isEmpty(this.mImageString) ? imagePath : this.mImageString);

          shareIntent.putExtra("EDIT_IMAGE", false);
          shareIntent.putExtra("APPEND_IMAGE", false);
          shareIntent.putExtra("entranceFrom", 9);
          shareIntent.putExtra("SHOW_RECNET_IMAGE", false);
          shareIntent.setClass(this, OperationProxy.instance.getUiInterface().getDeletionListActivity());
          startActivityForResult(shareIntent, 61443);
        }
        return;
      case 6:
        shareClickReport(3);
        // A game page with a share callback is told about the share only when QQ sharing is
        // available. Otherwise a message is shown.
        if (((this instanceof QzoneGameWebActivity)) && (!TextUtils.isEmpty(((QzoneGameWebActivity)this).getOnShareCallback())) && (this.mWebView != null))
        {
          if (!ShareToQQProxy.instance.getServiceInterface().isAvailable()) {
            showNotifyMessage("您还没有安装QQ哦");
            return;
          }

          notifyToShare(shareType);
          return;
        }
        if ((this.mController.getHasInjectDataByM1()) && (shareApiPlugin != null) && (shareApiPlugin.isHasInjectData()))
        {
          shareApiPlugin.preShareToQQ(null);
          return;
        }

        if ((shareApiPlugin != null) && ((shareApiPlugin.isHasSetShareData()) || (shareApiPlugin.isHasInjectData())))
        {
          // Pages opened from QQ pass the topic tag to the plugin, and other pages pass null.
          if (this.mCurrExtra.getBoolean("webviewFromQQ"))
            shareApiPlugin.preShareToQQ("qzoneShareTopic");
          else {
            shareApiPlugin.preShareToQQ(null);
          }
          return;
        }

        if (!ShareToQQProxy.instance.getServiceInterface().isAvailable()) {
          showNotifyMessage("您还没有安装QQ哦");
          return;
        }
        try {
          if (PluginUtils.checkNetwork()) {
            Bundle shareBundle = new Bundle();
            urlContent = this.mController.getJsbridgeDispather().getShareContent(3, 1);
            titleContent = this.mController.getJsbridgeDispather().getShareContent(0, 1);
            summaryContent = this.mController.getJsbridgeDispather().getShareContent(2, 1);
            imageContent = this.mController.getJsbridgeDispather().getShareContent(1, 1);
            // Empty jsbridge fields fall back to the url argument and the cached title and
            // summary. These fields persist, so a later share reuses them.
            this.mUrlString = (TextUtils.isEmpty(urlContent) ? url : urlContent);
            this.mTitleString = (TextUtils.isEmpty(titleContent) ? this.mTitleString : titleContent);
            this.mSummaryString = (TextUtils.isEmpty(summaryContent) ? this.mSummaryString : summaryContent);

            shareBundle.putString("targetUrl", this.mUrlString);
            shareBundle.putString("title", this.mTitleString);
            shareBundle.putString("summary", this.mSummaryString);

            if (!TextUtils.isEmpty(this.mImageString)) {
              shareBundle.putString("imageUrl", this.mImageString);
            }
            if (!TextUtils.isEmpty(imageContent)) {
              shareBundle.putString("imagePath", imageContent);
            }
            shareBundle.putString("site", "示例游戏");

            shareBundle.putString("appName", "示例游戏");

            QzoneBrowserApi.shareToQQ(this, shareBundle, new IShareToQQCallBack()
            {
              public void onError(int code, final String msg, String detailMsg) {
                // Code -6 shows a popup posted to the main thread, since this callback may arrive
                // on another thread. Every other code reports -1 to the page.
                if (code == -6) {
                  BaseHandler mainHandler = new BaseHandler(Looper.getMainLooper());
                  mainHandler.post(new Runnable()
                  {
                    public void run() {
                      QzoneWebBaseActivity.this.getPopupWindowUtils().showPopupWindow(QzoneWebBaseActivity.this, 2, QzoneWebBaseActivity.this.getResources().getString(R.string.qz_common_sd_card_not_exist), QzoneWebBaseActivity.this.getResources().getString(R.string.video_no_sd_card), 2200L);
                    }
                  });
                }
                else {
                  ToastUtils.show(QzoneWebBaseActivity.this, "分享失败");
                  QzoneWebBaseActivity.this.mController.onShareCallback(-1);
                  QZLog.e(QzoneWebBaseActivity.TAG, "onError code:" + code + ", msg:" + msg + ", detail:" + detailMsg);
                }
              }

              public void onComplete()
              {
                QzoneWebBaseActivity.this.mController.onShareCallback(0);
              }

              public void onCancel() {
                QzoneWebBaseActivity.this.mController.onShareCallback(-2000);
              }
            });
          }
        } catch (Exception e) {
          QZLog.e(TAG, "share2qq exception", e);
          ToastUtils.show(this, "分享失败");
          this.mController.onShareCallback(-1);
        }
        return;
      case 7:
        shareClickReport(4);
        if (((this instanceof QzoneGameWebActivity)) && (!TextUtils.isEmpty(((QzoneGameWebActivity)this).getOnShareCallback())) && (this.mWebView != null))
        {
          // A missing library or client ends with callback code -1000, and the page is not
          // notified.
          if ((!ExtraLibStatusCheck.isWechatLibReady()) || (!ShareToWechatProxy.instance.getServiceInterface().isAvailable(getApplicationContext()))) {
            showNotifyMessage("您还没有安装微信哦");
            this.mController.onShareCallback(-1000);
            return;
          }
          notifyToShare(shareType);
          return;
        }

        if ((this.mController.getHasInjectDataByM1()) && (shareApiPlugin != null) && (shareApiPlugin.isHasInjectData()))
        {
          shareApiPlugin.preShareToWx();
          return;
        }

        if ((shareApiPlugin != null) && ((shareApiPlugin.isHasSetShareData()) || (shareApiPlugin.isHasInjectData())))
        {
          shareApiPlugin.preShareToWx();
          return;
        }
        urlContent = this.mController.getJsbridgeDispather().getShareContent(3, 2);
        titleContent = this.mController.getJsbridgeDispather().getShareContent(0, 2);
        summaryContent = this.mController.getJsbridgeDispather().getShareContent(2, 2);
        imageContent = this.mController.getJsbridgeDispather().getShareContent(1, 2);
        // Marks the jsbridge fields as loaded so the case below does not reload them for target 3.
        // Type 7 therefore also records click report 2 in addition to 4.
        contentLoaded = 1;
        // falls through to the shared wechat path
      case 8:
        shareClickReport(2);
        if (((this instanceof QzoneGameWebActivity)) && (!TextUtils.isEmpty(((QzoneGameWebActivity)this).getOnShareCallback())) && (this.mWebView != null))
        {
          if ((!ExtraLibStatusCheck.isWechatLibReady()) || (!ShareToWechatProxy.instance.getServiceInterface().isAvailable(getApplicationContext()))) {
            showNotifyMessage("您还没有安装微信哦");
            this.mController.onShareCallback(-1000);
          } else {
            notifyToShare(shareType);
          }
        } else if ((this.mController.getHasInjectDataByM1()) && (shareApiPlugin != null) && (shareApiPlugin.isHasInjectData())) {
          shareApiPlugin.preShareToTl();
        } else if ((shareApiPlugin != null) && ((shareApiPlugin.isHasSetShareData()) || (shareApiPlugin.isHasInjectData()))) {
          shareApiPlugin.preShareToTl();
        } else {
          // Only a direct type 8 loads the jsbridge fields here, with target 3.
          if (contentLoaded == 0) {
            urlContent = this.mController.getJsbridgeDispather().getShareContent(3, 3);
            titleContent = this.mController.getJsbridgeDispather().getShareContent(0, 3);
            summaryContent = this.mController.getJsbridgeDispather().getShareContent(2, 3);
            imageContent = this.mController.getJsbridgeDispather().getShareContent(1, 3);

          }

          if (!ExtraLibStatusCheck.isWechatLibReady()) {
            QZLog.e(TAG, "分享到微信,尝试同步加载dex失败");
            showNotifyMessage("您还没有安装微信哦");
            this.mController.onShareCallback(-1000);
          }
          else if (!ShareToWechatProxy.instance.getServiceInterface().isAvailable(getApplicationContext()))
          {
            showNotifyMessage("您还没有安装微信哦");
            this.mController.onShareCallback(-1000);
          }
          else {
            boolean networkOk = PluginUtils.checkNetwork();
            if (networkOk) {
              // Type 7 maps to WeChat type 1 and type 8 keeps 0.
              int weixinType = 0;
              if (shareType == 7) {
                weixinType = 1;
              }
              QZLog.i(TAG, "weixinType:" + weixinType);
              Bundle shareBundle = new Bundle();
              shareBundle.putString("share2wx_title", TextUtils.isEmpty(titleContent) ? this.mTitleString : title);
              shareBundle.putString("share2wx_summary", TextUtils.isEmpty(summaryContent) ? this.mSummaryString : summaryContent);
              shareBundle.putString("share2wx_url", TextUtils.isEmpty(urlContent) ? url : urlContent);
              shareBundle.putInt("share2wx_type", weixinType);

              this.mparams = shareBundle;
              // With no image at all, the bundled drawable is shared right away. Otherwise the
              // page image, then the cached image, is downloaded on a new thread, which shares
              // when decoding finishes.
              if ((TextUtils.isEmpty(imageContent)) && (TextUtils.isEmpty(this.mImageString)))
              {
                try
                {
                  this.mBitmap = BitmapFactory.decodeResource(Qzone.getContext().getResources(), R.drawable.qz_icon_wx_circle_of_friends);

                  this.mparams.putParcelable("share2wx_drawable", this.mBitmap);
                  ShareToWechatProxy.instance.getServiceInterface().shareWithBundle(getApplicationContext(), this.mparams);
                  ShareToWechatProxy.instance.getServiceInterface().shareWithCallback(new ShareToWXCallback());
                } catch (OutOfMemoryError e) {
                  QZLog.e(TAG, "shareLink bmp oom");
                }
              }
              else if (!TextUtils.isEmpty(imageContent)) {
                new DownloadWxIconThread(imageContent).start();
              } else if (!TextUtils.isEmpty(this.mImageString)) {
                new DownloadWxIconThread(this.mImageString).start();
              } else {
                ToastUtils.show(this, "微信分享失败，请稍后再试");
              }
            }
          }
        }
        return;
      }
    }
  }

  /**
   * Example: with reserves ["a","b"], index 1 reports "b" and index 3 reports "4", which is index
   * + 1. isNeedSample 1 turns sampling on. Nothing happens when no report JSON is set.
   */
  private void shareClickReport(int index)
  {
    if (this.mTopicReport != null)
      try {
        String actionType = this.mTopicReport.opt("actionType").toString();
        String subactionType = this.mTopicReport.opt("subactionType").toString();
        JSONArray reserves = this.mTopicReport.optJSONArray("reserves");
        String reserve = "" + (index + 1);
        if (reserves != null)
          reserve = (index < reserves.length()) ? reserves.get(index).toString() : reserve;

        int needSample = this.mTopicReport.optInt("isNeedSample");
        boolean isNeedSample = needSample == 1;
        ClickReport.getInstance().report(actionType, subactionType, reserve, isNeedSample);
      } catch (JSONException e) {
        e.printStackTrace();
      }
  }

  /**
   * Registers the controller's callback before sharing, and shows a message when the library or
   * client is missing. Without a network nothing is shared and no message appears.
   */
  public void forwardWeChat(String title, String summary, String url, int weixinType)
  {
    if (!ExtraLibStatusCheck.isWechatLibReady()) {
      QZLog.e(TAG, "分享到微信,尝试同步加载dex失败");
      showNotifyMessage("您还没有安装微信哦");
    } else if (!ShareToWechatProxy.instance.getServiceInterface().isAvailable(getApplicationContext())) {
      showNotifyMessage("您还没有安装微信哦");
    } else {
      boolean networkOk = PluginUtils.checkNetwork();
      if (networkOk) {
        QZLog.i(TAG, "weixinType:" + weixinType);
        Bundle shareBundle = new Bundle();
        shareBundle.putString("share2wx_title", title);
        shareBundle.putString("share2wx_summary", summary);
        shareBundle.putString("share2wx_url", url);
        shareBundle.putInt("share2wx_type", weixinType);
        ShareToWechatProxy.instance.getServiceInterface().shareWithCallback(this.mController.getShareToWXCallback());
        ShareToWechatProxy.instance.getServiceInterface().shareWithBundle(getApplicationContext(), shareBundle);
      }
    }
  }

  /**
   * Returns null for normal activities without snapshot sharing, or off the main thread. It draws
   * a screen-sized RGB_565 snapshot through the X5 extension, or crops the drawing cache to the
   * screen size. If both fail, the blank bitmap is returned, and any Throwable yields null.
   */
  public Bitmap captureView(View view)
  {
    Bitmap bitmap = null;
    if (((this instanceof QzoneNormalWebActivty)) && (this.mController != null) && (!this.mController.getIsSnapShotToShare()))
      return null;
    try
    {
      if (!isMainThread())
        return null;

      DisplayMetrics metrics = new DisplayMetrics();
      Display display = getWindowManager().getDefaultDisplay();
      display.getMetrics(metrics);

      bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565);

      Canvas canvas = new Canvas(bitmap);

      Bitmap croppedBitmap = null;
      try {
        this.mWebView.getX5WebViewExtension().snapshotVisible(canvas, false, false, false, false);
      } catch (Exception snapshotException) {
        // Falls back to the view's drawing cache when the X5 snapshot fails.
        try {
          preCaptureView(view);
          view.setDrawingCacheEnabled(true);
          view.buildDrawingCache();
          Bitmap drawingCache = view.getDrawingCache();

          croppedBitmap = Bitmap.createBitmap(drawingCache, 0, 0, Math.min(metrics.widthPixels, drawingCache.getWidth()), Math.min(metrics.heightPixels, drawingCache.getHeight()));

          view.destroyDrawingCache();
          bitmap = croppedBitmap;
          postCaptureView(view);
        } catch (Exception e) {
          QZLog.d(TAG, "截图失败，创建图片文件失败");
          ToastUtils.show(1, this, "截图失败，创建图片文件失败");
          e.printStackTrace();
        }
      }

      postCaptureView(view);
    } catch (Throwable e) {
      bitmap = null;
    }

    return bitmap;
  }

  /**
   * A null bitmap returns null. An empty path saves a timestamped JPEG in the camera folder and
   * asks the media scanner to index it. Any existing file is replaced, quality is 80, and the
   * saved path is returned, or null on failure.
   */
  public String saveViewToFile(Bitmap bitmap, String path)
  {
    String savedPath = null;
    if (bitmap == null) {
      return savedPath;
    }
    try
    {
      String filePath = path;
      boolean inAlbum = false;

      if ((filePath == null) || (filePath.length() == 0)) {
        filePath = AlbumUtil.cameraDir + DateUtil.formatFileTimestamp(System.currentTimeMillis()) + ".jpg";
        inAlbum = true;
      }

      File file = new File(filePath);
      if (!file.getParentFile().exists()) {
        if (!file.getParentFile().mkdirs())
          QZLog.d(TAG, "截图失败，创建图片文件失败");
      }
      file.delete();
      file.createNewFile();
      FileOutputStream outputStream = new FileOutputStream(filePath);

      if (outputStream != null) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        outputStream.flush();
        outputStream.close();

        if (inAlbum) {
          sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + filePath)));
        }

        savedPath = filePath;
      }
    }
    catch (FileNotFoundException e)
    {
      QZLog.d(TAG, "保存图片失败:" + e);
    }
    catch (IOException e)
    {
      QZLog.d(TAG, "保存图片失败:" + e);
    } catch (OutOfMemoryError e) {
      showNotifyMessage(R.string.qz_common_screenshot_save_pic_fail_by_oom);
      QZLog.d(TAG, "内存不足，保存图片失败:" + e);
      ExceptionTracer.getInstance().report(e);
    }
    return savedPath;
  }

  public void setmbShowErrorPage(boolean mbShowErrorPage)
  {
    this.mbShowErrorPage = mbShowErrorPage;
  }

  /**
   * Passes the URL to any app that handles a VIEW intent.
   */
  public void openSystemBrowser(String url)
  {
    Uri uri = Uri.parse(url);
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    startActivity(intent);
  }

  /**
   * Posts to the UI thread so it can be called from initUI or from any other thread.
   */
  private void toastAndHideBar(final String message)
  {
    postToUiThread(new Runnable()
    {
      public void run() {
        ToastUtils.show(QzoneWebBaseActivity.this, message);
        QzoneWebBaseActivity.this.stopRefreshAnimation();
      }
    });
  }

  public void hideLoading()
  {
    if (this.mController != null)
      this.mController.hideLoading();
  }

  /**
   * getMethod finds only public methods, inherited ones included, that take no arguments. Missing,
   * inaccessible or failing methods are logged and ignored.
   */
  private void callHiddenWebViewMethod(String methodName)
  {
    if (this.mWebView != null) {
      try {
        QzoneCustomWebview.class.getMethod(methodName).invoke(this.mWebView);
      }
      catch (NoSuchMethodException e)
      {
        QZLog.i("No such method: " + methodName, e.toString());
      }
      catch (IllegalAccessException e)
      {
        QZLog.i("Illegal Access: " + methodName, e.toString());
      }
      catch (InvocationTargetException e)
      {
        QZLog.d("Invocation Target Exception: " + methodName, e.toString());
      }
    }
  }

  /**
   * The custom transition is used only when both animation extras are present and the platform
   * version is at least 7.
   */
  public void finish()
  {
    super.finish();
    int enterAnimation = getIntent().getIntExtra("enter_animation", -1);
    int exitAnimation = getIntent().getIntExtra("exit_animation", -1);

    if ((enterAnimation == -1) || (exitAnimation == -1) || (PlatformUtil.version() < 7)) {
      return;
    }
    overridePendingTransition(enterAnimation, exitAnimation);
  }

  /**
   * Service results always reach onServiceResult on the UI thread. A posted result is dropped if
   * the activity started finishing in the meantime.
   */
  public void onResult(final QZoneResult result)
  {
    if (result == null) {
      return;
    }
    if (!isFinishing())
      if (isMainThread()) {
        onServiceResult(result);
      } else
        postToUiThread(new Runnable() {
          public void run() {
            if (!QzoneWebBaseActivity.this.isFinishing())
              QzoneWebBaseActivity.this.onServiceResult(result);
          }
        });
  }

  protected void onServiceResult(QZoneResult result)
  {
    if (result == null) {
      return;
    }
    // For 1000104 the title is taken when non-empty, the summary only when both are non-empty and
    // differ, and the first image when there is one. 3841 and 3842 show a favor success or failure
    // popup for 2200 ms.
    switch (result.what) {
    case 1000104:
      mobile_get_urlinfo_rsp_seq urlInfo;
      if (result.isSucceed()) {
        urlInfo = (mobile_get_urlinfo_rsp_seq)result.getData();
        if (urlInfo != null) {
          if (!TextUtils.isEmpty(urlInfo.title)) {
            this.mTitleString = urlInfo.title;
          }
          if ((!TextUtils.isEmpty(urlInfo.summary)) && (!TextUtils.isEmpty(urlInfo.title)) && (!TextUtils.equals(urlInfo.summary, urlInfo.title)))
          {
            this.mSummaryString = urlInfo.summary;
          }
          if ((urlInfo.images != null) && (urlInfo.images.size() > 0))
            this.mImageString = urlInfo.images.get(0);
        }
      }
      else {
        return;
      }
      break;
    case 3841:
    case 3842:
      if (result.isSucceed()) {
        this.mPopupWindowUtils.showPopupWindow(this, 0, QzoneBrowserApi.getFavorSuccessTip(), getResources().getString(R.string.qz_favor_success_content), 2200L);
      }
      else
        this.mPopupWindowUtils.showPopupWindow(this, 2, getResources().getString(R.string.qz_favor_fail_title), result.getFailMessage(), 2200L);
      break;
    default:
      break;
    }
  }

  protected boolean canBackKeyHistoryBack()
  {
    return this.mIsBackHistoryEnable;
  }

  /**
   * Puts an empty string on the clipboard only when its current text is empty. Failures are
   * logged.
   */
  public static void protectWebviewFromCache()
  {
    try {
      ClipboardManager clipboardManager = (ClipboardManager)Qzone.getContext().getSystemService("clipboard");

      if (TextUtils.isEmpty(clipboardManager.getText()))
      {
        clipboardManager.setText("");
      }
    }
    catch (Exception e) {
      QZLog.e(TAG, e.toString(), e);
    }
  }

  /**
   * Menu clicks the right button only when it is visible and the menu is enabled. Back steps
   * through history when that is allowed, possible and the network is up, and otherwise finishes.
   * The volume keys notify the controller. Every key except a handled back still reaches super.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode) {
    case KeyEvent.KEYCODE_MENU:
      if ((!this.mShowMoreMenu) || (this.moreActionSheetDialog == null) || (this.mBarRightButton == null) || (this.mBarRightButton.getVisibility() != View.VISIBLE)) break;
      this.mBarRightButton.performClick(); break;
    case KeyEvent.KEYCODE_BACK:
      if ((canBackKeyHistoryBack()) && (this.mWebView.canGoBack()) && (NetworkUtils.isNetworkAvailable(this))) {
        this.mWebView.goBack();
        return true;
      }
      finish();
      goToGamebarTabIfNeeded();
      break;
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN:
      this.mController.onVolumeChange(this.mWebView.getContext());
      break;
    }

    return super.onKeyDown(keyCode, event);
  }

  protected void goToGamebarTabIfNeeded()
  {
  }

  public PopupWindowUtils getPopupWindowUtils()
  {
    return this.mPopupWindowUtils;
  }

  public View getCustomView() {
    return this.mCustomView;
  }

  public void setCustomView(View customView) {
    this.mCustomView = customView;
  }

  /**
   * Works only on API 14 and above. While a custom view is already showing, the new one is
   * reported hidden at once. Otherwise the orientation is saved, the web view is hidden and
   * emptied, and the view is placed fullscreen in a touch-consuming holder on the decor view.
   */
  public void onShowCustomView(View customView, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback)
  {
    if (Build.VERSION.SDK_INT >= 14) {
      if ((customView instanceof FrameLayout)) {
        this.mWebView.addView(customView, new FrameLayout.LayoutParams(-1, -1, 17));
        this.mWebView.setVisibility(View.VISIBLE);
      }

      if (this.mCustomView != null) {
        if (Build.VERSION.SDK_INT > 7)
          customViewCallback.onCustomViewHidden();
      }
      else {
        this.mOriginalOrientation = getRequestedOrientation();
        FrameLayout decorView = (FrameLayout)getWindow().getDecorView();
        this.mWebView.setVisibility(View.INVISIBLE);
        this.mFullscreenContainer = new FullscreenHolder(this);
        this.mWebView.removeAllViews();
        this.mFullscreenContainer.addView(customView, new FrameLayout.LayoutParams(-1, -1, 17));
        decorView.addView(this.mFullscreenContainer, new FrameLayout.LayoutParams(-1, -1, 17));

        this.mCustomView = customView;
        setFullscreen(true);
        this.mCustomViewCallback = customViewCallback;
      }
    }
  }

  /**
   * -1025 is the bitwise complement of 1024, so the flags change only in that single bit.
   */
  public void setFullscreen(boolean fullscreen) {
    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();

    if (fullscreen) {
      attributes.flags |= 1024;
    }
    else
      attributes.flags &= -1025;

    window.setAttributes(attributes);
  }

  /**
   * Undoes onShowCustomView: it leaves fullscreen, removes the holder and notifies the callback.
   * Only game activities get their saved orientation back. Exceptions are logged.
   */
  public void onHideCustomView() {
    try {
      if ((Build.VERSION.SDK_INT > 13) && (this.mWebView != null)) {
        this.mWebView.setVisibility(View.VISIBLE);
        if (this.mCustomView != null) {
          setFullscreen(false);
          ((FrameLayout)getWindow().getDecorView()).removeView(this.mFullscreenContainer);
          this.mFullscreenContainer = null;
          this.mCustomView = null;

          if (Build.VERSION.SDK_INT > 7)
            this.mCustomViewCallback.onCustomViewHidden();
          QZLog.i("webview hide", "webview hide");

          if ((this instanceof QzoneGameWebActivity))
            setRequestedOrientation(this.mOriginalOrientation);
        }
      }
    }
    catch (Exception e) {
      QZLog.e("QZoneEmbeddedWebActivity", e.getMessage());
    }
  }

  /**
   * The callback is stored before the picker opens. selectPhoto allows one image and uses request
   * code 1, which onActivityResult matches.
   */
  public void openFileChooser(ValueCallback<Uri> uploadMessage) {
    this.mUploadMassage = uploadMessage;
    selectPhoto();
  }

  private void selectPhoto() {
    Intent intent = new Intent();
    intent.putExtra(OperationConst.SelectPhoto.maxInput, 1);

    UITaskManager.startForResult(this, OperationProxy.instance.getUiInterface().getUploadActivity(), intent, 1);
  }

  /**
   * The dialog cannot be cancelled, so the script's JsResult is always answered through one of the
   * two buttons.
   */
  public void showAlertDialog(String message, final JsResult jsResult)
  {
    QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(this).setTitle("通知").setMessage(message).setPositiveButton(17039370, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        jsResult.confirm();
      }
    }).setNegativeButton(17039360, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        jsResult.cancel();
      }
    });
    builder.setCancelable(false);
    builder.create().show();
  }

  /**
   * The controller always sees the result first. Request 61443 with RESULT_OK finishes the
   * activity. A cancel gives the upload callback null. Request 1 passes the path of the first
   * picked image, or null when none was picked.
   */
  @SuppressLint({"NewApi"})
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    this.mController.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 61443) && (resultCode == -1)) {
      finish();
    }
    if (resultCode == 0) {
      if ((this.mUploadMassage != null) && (Build.VERSION.SDK_INT > 7))
        this.mUploadMassage.onReceiveValue(null);
    }
    else if (requestCode == 1) {
      ArrayList images = data.getParcelableArrayListExtra(OperationConst.SelectPhoto.outputImages);

      if ((Build.VERSION.SDK_INT > 7) && (this.mUploadMassage != null))
        if ((images == null) || (images.isEmpty()))
          this.mUploadMassage.onReceiveValue(null);
        else
          this.mUploadMassage.onReceiveValue(Uri.parse(((LocalImageInfo)images.get(0)).getPath()));
    }
  }

  /**
   * An IllegalArgumentException from detaching is swallowed.
   */
  public void onDetachedFromWindow()
  {
    try
    {
      super.onDetachedFromWindow(); } catch (IllegalArgumentException e) {
    }
  }

  /**
   * Example: 1 requests orientation 0, 0 requests 1, and any other value requests 4.
   */
  public void setOrientation(int orientation) {
    this.mOrientation = orientation;
    if (this.mOrientation == 1)
      setRequestedOrientation(0);
    else if (this.mOrientation == 0)
      setRequestedOrientation(1);
    else
      setRequestedOrientation(4);
  }

  /**
   * With HARDKEYBOARDHIDDEN_UNDEFINED (0) the support is turned off. With an exposed keyboard (1)
   * landscape is requested and mOrientation becomes 2.
   */
  protected void setIsSupportHardKeyboard(boolean isSupportHardKeyboard)
  {
    this.isSupportHardKeyboard = isSupportHardKeyboard;
    if (isSupportHardKeyboard) {
      Configuration configuration = getResources().getConfiguration();
      this.mOrientation = configuration.orientation;
      if (configuration.hardKeyboardHidden == 0) {
        this.isSupportHardKeyboard = false;
      }
      if (configuration.hardKeyboardHidden == 1) {
        setRequestedOrientation(0);
        this.mOrientation = 2;
      }
    }
  }

  /**
   * While supported, a keyboard that is not hidden forces orientation 0 and state 2. A hidden one
   * returns to orientation 1 unless the state is already 1.
   */
  public void onConfigurationChanged(Configuration configuration)
  {
    if (this.isSupportHardKeyboard) {
      if (configuration.hardKeyboardHidden != 2) {
        setRequestedOrientation(0);
        this.mOrientation = 2;
      } else if (this.mOrientation != 1) {
        setRequestedOrientation(1);
        this.mOrientation = 1;
      }
    }
    super.onConfigurationChanged(configuration);
  }

  /**
   * Theming stays on unless the intent's supportTheme extra is false.
   */
  public boolean supportTheme()
  {
    Intent intent = getIntent();
    if (intent != null) {
      return intent.getBooleanExtra("supportTheme", true);
    }
    return true;
  }

  public Bundle getmData()
  {
    return this.mData;
  }

  public void setOrientation()
  {
  }

  public boolean isForcedTitle() {
    return this.mForcedTitle;
  }

  public JSONObject getmTopicReport() {
    return this.mTopicReport;
  }

  public void setmTopicReport(JSONObject topicReport) {
    this.mTopicReport = topicReport;
  }

  /**
   * After ASYNC_INIT_POP_MENU ms the real menu replaces the placeholder, with items 14, 6 and 15.
   * A click records the URL with sensitive parameters removed and the item id. Items 9 and 15 go
   * no further here. Others show progress, then share after 300 ms, or after 3000 ms while a
   * helper web view loads the page to collect share data.
   */
  private void initPopMenuAsync() {
    postToUiThreadDelayed(new Runnable()
    {
      public void run() {
        QzoneWebBaseActivity.this.moreActionSheetDialog = new QzoneWebviewGridMenu(QzoneWebBaseActivity.this);
        QzoneWebBaseActivity.this.moreActionSheetDialog.add(14, QzoneWebBaseActivity.this.getString(R.string.share_to_qzone));
        QzoneWebBaseActivity.this.moreActionSheetDialog.add(6, QzoneWebBaseActivity.this.getString(R.string.share_to_qq));

        QzoneWebBaseActivity.this.moreActionSheetDialog.add(15, "在浏览器中打开");

        QzoneWebBaseActivity.this.moreActionSheetDialog.setOnItemClickListener(new GridMenu.OnItemClickListener()
        {
          public boolean onItemClick(GridMenu menu, int itemId)
          {
            QzoneWebBaseActivity.this.mCurrUrlString = WebUtil.replaceSensitiveParams(QzoneWebBaseActivity.this.mWebView.getUrl(), "");
            QzoneWebBaseActivity.this.mCurrId = itemId;
            switch (itemId) {
            case 9:
              if (!TextUtils.isEmpty(QzoneWebBaseActivity.this.mCurrUrlString));
              break;
            case 15:
              break;
            default:
              QzoneWebBaseActivity.this.mCurrtitle = QzoneWebBaseActivity.this.mWebView.getTitle();
              QzoneWebBaseActivity.this.mCurrDetail = "";
              QzoneWebBaseActivity.this.moreActionSheetDialog.dismiss();
              QzoneWebBaseActivity.this.mPd = new ProgressDialog(QzoneWebBaseActivity.this);
              QzoneWebBaseActivity.this.mPd.setMessage("请稍候");
              QzoneWebBaseActivity.this.mPd.setCancelable(false);
              QzoneWebBaseActivity.this.mPd.show();
              ShareApiPlugin shareApiPlugin = (ShareApiPlugin)QzoneWebBaseActivity.this.mController.getQQjsSdkEngine().getPluginByClass(ShareApiPlugin.class);
              QzoneWebBaseActivity.this.mHasStopLoading = false;

              if ((itemId == 14) || (itemId == 6) || (itemId == 7) || (itemId == 8))
              {
                ClickReport.getInstance().report("371", "3", "1", false);
                LogUtil.d(" ShareSpeed ", " 走默认的分享逻辑 " + System.currentTimeMillis());
                QzoneWebBaseActivity.this.stopShareLoadingAndPop(300);
              }
              else if (QzoneWebBaseActivity.this.mController.ismIsNormal()) {
                // Interception happens only when the config value equals "0", which is also the
                // default through OPEN_INTERCEPT_SHARE.
                String interceptConfig = QzoneConfig.getInstance().getConfig("QZoneSetting", "stopInterceptShare", QzoneWebBaseActivity.OPEN_INTERCEPT_SHARE);

                if (QzoneWebBaseActivity.this.mController.getHasInjectDataByM1()) {
                  LogUtil.d(" ShareSpeed ", " onItemClick 触发分享 （有发请过引用 weixin.js）" + System.currentTimeMillis());
                  QzoneWebBaseActivity.this.stopShareLoadingAndPop(300);
                } else if (QzoneWebBaseActivity.this.mController.getHasJsbridgeJs()) {
                  ClickReport.getInstance().report("371", "1", "3", false);
                  LogUtil.d(" ShareSpeed ", " onItemClick 触发分享 （页面有引用jsbridge.js）" + System.currentTimeMillis());
                  QzoneWebBaseActivity.this.stopShareLoadingAndPop(300);
                } else if ((shareApiPlugin != null) && (shareApiPlugin.isHasSetShareData())) {
                  ClickReport.getInstance().report("371", "1", "4", false);
                  LogUtil.d(" ShareSpeed ", " onItemClick 触发分享 （没匹配上jsbridge js,但有调了setShare接口）" + System.currentTimeMillis());
                  QzoneWebBaseActivity.this.stopShareLoadingAndPop(300);
                } else if (TextUtils.equals(interceptConfig, "0")) {
                  ClickReport.getInstance().report("371", "2", "1", false);
                  LogUtil.d(" ShareSpeed ", " onItemClick 触发分享 （开启新webview拦截）" + System.currentTimeMillis());
                  QzoneShareHelperWebview shareHelperWebview = QzoneShareHelperWebview.getInstance(QzoneWebBaseActivity.this, (QZoneNormalWebviewController)QzoneWebBaseActivity.this.mController);
                  shareHelperWebview.loadUrl(QzoneWebBaseActivity.this.mController.getmCurrentUrl());
                  QzoneWebBaseActivity.this.stopShareLoadingAndPop(3000);
                } else {
                  ClickReport.getInstance().report("371", "3", "1", false);
                  LogUtil.d(" ShareSpeed ", " 走默认的分享逻辑 " + System.currentTimeMillis());
                  QzoneWebBaseActivity.this.stopShareLoadingAndPop(300);
                }
              }
              break;
            }
            return true;
          }
        });
      }
    }
    , ASYNC_INIT_POP_MENU);
  }

  /**
   * Reports only the first page finish. A null or non-numeric mUin makes Long.valueOf throw
   * NumberFormatException, and the account uin is used instead.
   */
  public void reportPageFinish(String url) {
    if (this.mActiveTime == 0L) {
      this.mActiveTime = SystemClock.uptimeMillis();
      Long uinValue = null;
      try {
        uinValue = Long.valueOf(mUin);
      } catch (NumberFormatException e) {
      }
      QzoneBrowserProxy.INSTANCE.getServiceInterface().reportSpeed(url, uinValue != null ? uinValue.longValue() : QzoneApi.getUin(), this.mClickedTime, this.mWebviewStartTime, this.mLoadUrlTime, this.mActiveTime);
    }
  }

  /**
   * Only the first load is stamped, so reloads do not move the load time.
   */
  public void updateLoadTime()
  {
    if (this.mLoadUrlTime == 0L)
      this.mLoadUrlTime = SystemClock.uptimeMillis();
  }

  public int getTitleBarHeight()
  {
    return 0;
  }

  protected boolean addCloseButton() {
    return this.addCloseButton;
  }

  protected Map<Integer, String> getCookie() {
    return this.cookie;
  }

  // Tells the page's share callback which share target was chosen.
  public void notifyToShare(int shareType)
  {
    String callback;
    if ((this instanceof QzoneGameWebActivity))
      callback = ((QzoneGameWebActivity)this).getOnShareCallback();
    else {
      callback = "";
    }
    // Example: 6 becomes "0", 14 "1", 7 "2", 8 "3", and any other value "-1". Non-game activities
    // call the page with an empty callback name.
    String pageShareType = "-1";
    if (shareType == 6)
      pageShareType = "0";
    else if (shareType == 14)
      pageShareType = "1";
    else if (shareType == 7)
      pageShareType = "2";
    else if (shareType == 8)
      pageShareType = "3";
    QZLog.i(TAG, "@setOnShare callback = " + callback + " sharetype = " + pageShareType);
    Util.callJs(this.mWebView, callback, pageShareType);
  }

  /**
   * Must assign mController, because onCreate uses it directly after this call.
   */
  protected abstract void initController(Bundle extras);

  protected abstract void initData();

  protected abstract void initJsBridge();

  protected abstract void initOrientation();

  protected abstract void initScreenUI();

  public abstract void refreshBackView();

  /**
   * Called from onDestroy before the cookies are cleared and before mController is nulled.
   */
  protected abstract void onWebViewDestory();

  protected abstract void onWebViewPause();

  protected abstract void onWebViewResume();

  /**
   * Reads the whole response into memory and decodes it bounded by the screen size. It stores the
   * result in mparams, even when it is null, and sends message 0 to the main handler. That handler
   * shares only a non-null bitmap, and a failed download is only logged.
   */
  private class DownloadWxIconThread extends Thread
  {
    private String url;

    public DownloadWxIconThread(String url)
    {
      this.url = url;
    }

    public void run()
    {
      InputStream inputStream = null;
      try {
        URL iconUrl = new URL(this.url);
        HttpURLConnection connection = (HttpURLConnection)iconUrl.openConnection();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        inputStream = connection.getInputStream();
        int i = -1;
        while ((i = inputStream.read(buffer)) != -1)
        {
          outputStream.write(buffer, 0, i);
        }

        byte[] iconData = outputStream.toByteArray();

        try
        {
          if (iconData.length > 0) {
            int j = QzoneWebBaseActivity.this.getResources().getDisplayMetrics().widthPixels;
            int k = QzoneWebBaseActivity.this.getResources().getDisplayMetrics().heightPixels;
            QzoneWebBaseActivity.this.mBitmap = ImageUtil.decodeBitmap(iconData, j, k);
          }
        } catch (Throwable e) {
          QzoneWebBaseActivity.this.mBitmap = null;

          e.printStackTrace();
        }

        QzoneWebBaseActivity.this.mparams.putParcelable("share2wx_drawable", QzoneWebBaseActivity.this.mBitmap);
        if (QzoneWebBaseActivity.this.mWxIconHandler == null) {
          QzoneWebBaseActivity.this.initShareHandler();
        }

        QzoneWebBaseActivity.this.mWxIconHandler.sendEmptyMessage(0);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (inputStream != null)
          try
          {
            inputStream.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
    }
  }

  /**
   * The share result is ignored.
   */
  private static class ShareToWXCallback
    implements IWXShareCallback
  {
    public void onResp(int resultCode)
    {
    }
  }

  /**
   * Transparent, and it consumes every touch so that nothing reaches the hidden views beneath
   * while fullscreen.
   */
  class FullscreenHolder extends FrameLayout {
    public FullscreenHolder(Context context) {
      super(context);
      setBackgroundColor(0);
    }

    public boolean onTouchEvent(MotionEvent event) {
      return true;
    }
  }

  // Kills the web process when no web activity is left at the end of its life time.
  private static class Task extends TimerTask
  {
    public void run()
    {
      // Since onCreate cancels the pending task, this runs only when no new web activity started
      // within the lifetime. The count check also covers activities that are still alive.
      if (QzoneWebBaseActivity.sVisityActivityCount == 0) {
        QZLog.i(QzoneWebBaseActivity.TAG, "Suicide");
        int pid = Process.myPid(); Process.killProcess(pid);
      } else {
        QZLog.i(QzoneWebBaseActivity.TAG, "sVisityActivityCount - " + QzoneWebBaseActivity.sVisityActivityCount);
      }
    }
  }
}
