/*
 * Connects a web page's JavaScript to sharing on QQ, Qzone and WeChat (chat or timeline) inside a
 * web view plugin. handleJsRequest either starts a share at once or only stores the page's payload
 * for one target: setShare arrays and calls flagged with inject take the storing path. The public
 * preShareTo methods later share the stored payload, copying another target's data when their own
 * is missing. QQ and Qzone go through the Tencent SDK or an explicit SEND_MULTIPLE intent. WeChat
 * first downloads a thumbnail on a worker thread, which posts to a main-looper handler that calls
 * shareToWX. Each result becomes retCode 0 (success), 1 (cancel) or 2 (failure) and goes to the
 * JavaScript function named in mCallBack, the state shared by every path.
 */
package com.jalnovik.module.browser.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.syteria.R;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.proxy.sharetoqq.ShareToQQConst;
import com.jalnovik.proxy.sharetowechat.IWXShareCallback;
import com.jalnovik.proxy.sharetowechat.ShareToWechatProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.CustomWebView;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.mobileqq.webviewplugin.util.LogUtil;
import com.tencent.mobileqq.webviewplugin.util.NumberUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-target payloads, pending WeChat bundles, downloaded bitmaps and the pending callback
 * name as mutable fields. handleJsRequest, the preShareTo methods and the download thread all
 * write these fields. The SDK calls, the handler and callBackJs read them when a share starts or a
 * result arrives.
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class ShareApiPlugin extends WebViewPlugin {
    /**
     * Values stored in mShareType by handleJsRequest: 0 for setShare and 1 to 4 for toQQ, toQz,
     * toWX and toTL. The initial -1 means no bridge request has arrived yet. onDestroy reads the
     * last value to decide which result listeners to detach.
     */
    public static final int TYPE_SAHRE_SET_SHARE = 0;
    public static final int TYPE_SAHRE_TO_QQ = 1;
    public static final int TYPE_SAHRE_TO_QZONE = 2;
    public static final int TYPE_SAHRE_TO_WX = 3;
    public static final int TYPE_SAHRE_TO_WX_PYQ = 4;
    public static final int TYPE_SAHRE_UNKOWN = -1;
    private static final String TAG = "ShareApiPlugin";
    /**
     * Request code for the Qzone share intent. shareToQzone passes the same value, 65, to
     * startActivityForResult, and onActivityResult compares against this constant to route the
     * answer to onShareToQzoneResult. Changing one side alone would stop Qzone results from
     * reaching the page.
     */
    private static final byte REQUEST_CODE_SHARE_TO_QZONE = 65;
    private static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_NAME_QZONE = "com.syteria";
    private static final String APPID_QQ = ShareToQQConst.appId;
    private static final String APPID_WX = "wx767e561960a4282c";
    private static final int THUMB_SIZE = 100;
    private static final String WX_INJECT_TAG = "inject";
    /**
     * Message codes that DownloadWxIconThread posts to mWxIconHandler: 0 means the timeline bitmap
     * is ready and 1 means the chat bitmap is ready. The thread and the handler use the literals 0
     * and 1, so both must change together with these values.
     */
    private static final int ICON_DOWNLOAD_FINISHED_TL = 0;
    private static final int ICON_DOWNLOAD_FINISHED_WX = 1;
    /**
     * Accepts a JavaScript identifier or a dotted path of identifiers. For example, cb, $done and
     * app.share.onDone match, while 1cb, cb() or a name containing a space or semicolon fail. When
     * the name fails, callBackJs skips the call entirely.
     */
    private static final Pattern CALLBACK_NAME_PATTERN = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");
    /**
     * Registered with the WeChat proxy immediately before each WeChat share so its result reaches
     * onResp. onDestroy clears it again for share types 3 and 4.
     */
    protected IWXShareCallback weixinShareListener;
    /**
     * Used as the share site and appName for QQ and Qzone SDK shares, as their title when the
     * payload has none, and as the source name in Qzone intents.
     */
    public static final String WECHAT_SHARE_APPNAME = "凡人飞仙传QQ空间版";
    /**
     * Extra keys placed in the Qzone share intent by both shareToQzone overloads.
     */
    public static final String KEY_SHARE_APPID = "SHARE_SUBTYPE";
    public static final String KEY_SHARE_APPNAME = "SHARE_SOURCE";
    public static final String KEY_SHARE_TITLE = "SHARE_TITLE";
    public static final String KEY_SHARE_CONTENT = "SHARE_CONTENT";
    public static final String KEY_SHARE_THUMB = "SHARE_THUMB";
    /**
     * Bundle keys for WeChat shares. The stored mWxBundle and mTlBundle use them, and so does the
     * fresh bundle that shareToWX hands to the WeChat proxy.
     */
    public static final String KEY_WX_TITLE = "share2wx_title";
    public static final String KEY_WX_SUMMARY = "share2wx_summary";
    public static final String KEY_WX_URL = "share2wx_url";
    public static final String KEY_WX_TYPE = "share2wx_type";
    public static final String KEY_WX_DRAWABLE = "share2wx_drawable";
    public static final String KEY_WX_TL_SCENE = "share2wx_tl_scene";
    /**
     * Name of the page's JavaScript callback, taken from the callback field of the payload that
     * started the latest share. Every result is reported to whatever name this holds when the
     * result arrives, so a newer share redirects the report of an older pending one. The
     * preShareToTl and preShareToWx paths leave it unchanged.
     */
    protected String mCallBack;
    protected int mShareType = -1;
    private Tencent mTencent;
    /**
     * Raw setShare payload; only its type string, its four arrays and its report object are read.
     */
    private JSONObject mSetData;
    /**
     * Per-target payloads, each a JSONObject with title, desc, imgUrl and link. setShare fills
     * them by array index, inject-flagged calls store them whole, and a preShareTo method may
     * create them by copying another target. Once set, they are reused by every later share to
     * that target.
     */
    private JSONObject mQQData;
    private JSONObject mQZData;
    private JSONObject mWXData;
    private JSONObject mTLData;
    /**
     * Built from index 0 of the setShare arrays. Every preShareTo method tries it first when its
     * own target has no data.
     */
    private JSONObject mDefaultData;
    /**
     * Title, link and summary for a pending WeChat chat share, plus its downloaded thumbnail.
     * shareToWX reads both when message 1 arrives. mTlBundle and mTlBitmap play the same role for
     * the timeline with message 0.
     */
    private Bundle mWxBundle;
    private Bitmap mWxBitmap;
    private Bundle mTlBundle;
    private Bitmap mTlBitmap;
    /**
     * Created lazily by initHandler on the main looper, so shareToWX always runs on the main
     * thread even though the thumbnail arrives on a worker thread.
     */
    private BaseHandler mWxIconHandler;
    /**
     * mHasInjectData is set once any inject payload has been stored. mHasSetShareData is set once
     * a setShare call completed without an exception. Neither flag is ever reset, and both are
     * exposed through the isHas getters.
     */
    private boolean mHasInjectData;
    private boolean mHasSetShareData;

    /**
     * Builds both result listeners up front, so they exist before any share begins. Each listener
     * converts its SDK result into a retCode and forwards it to callBackJs. callBackJs then uses
     * the mCallBack current at the moment the result arrives, not the one current when the share
     * started.
     */
    public ShareApiPlugin() {
        this.qqShareListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                QZLog.i(ShareApiPlugin.TAG, "jsbridge 分享QQ成功!");
                // Success reports retCode 0 with a message, which callBackJs also shows as a
                // toast.
                ShareApiPlugin.this.callBackJs(0, "分享成功！", "QQ");
            }

            @Override
            public void onError(UiError uiError) {
                QZLog.e(ShareApiPlugin.TAG, "jsbridge 分享QQ失败!" + (uiError != null ? "uiError.errorDetail=" + uiError.errorDetail + ",errorMessage=" + uiError.errorMessage + ",error code=" + uiError.errorCode : ""));
                // Errors are logged with the SDK details when present and reported as retCode 2.
                ShareApiPlugin.this.callBackJs(2, "分享失败！", "QQ");
            }

            @Override
            public void onCancel() {
                QZLog.i(ShareApiPlugin.TAG, "jsbridge 分享QQ取消!");
                // Cancel passes a null message, so the page still gets retCode 1 but callBackJs
                // shows no toast.
                ShareApiPlugin.this.callBackJs(1, null, "QQ");
            }
        };
        this.weixinShareListener = new IWXShareCallback() {
            @Override
            public void onResp(int errCode) {
                // Maps the WeChat proxy code: 0 becomes 0, -2 keeps the initial 1, and any other
                // value becomes 2. For example, errCode -3 yields retCode 2 with the failure
                // message, while -2 yields retCode 1 with the cancel message.
                int code = 1;
                if (errCode == 0) {
                    code = 0;
                } else if (errCode != -2) {
                    code = 2;
                }
                ShareApiPlugin.this.callBackJs(code, ShareApiPlugin.this.getShareResultMsg(code), "Weixin");
            }
        };
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    /**
     * Results for request code 65 are turned into a page callback and then still passed on to the
     * superclass. For request code 0, any result code other than -1 returns here and never reaches
     * the superclass. Every other combination goes straight to the superclass.
     */
    @Override
    public void onActivityResult(Intent data, byte requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE_SHARE_TO_QZONE) {
            onShareToQzoneResult(resultCode);
        } else if (requestCode == 0 && resultCode != -1) {
            return;
        }
        super.onActivityResult(data, requestCode, resultCode);
    }

    /**
     * Dispatches page calls by method name. Each branch needs exactly one argument, a JSON string,
     * and any other arity is ignored. The method returns true for every call, including unknown
     * methods and unparsable payloads, because parse errors are caught and only logged.
     */
    @Override
    public boolean handleJsRequest(String url, String pkgName, String method, String... args) {
        if ("setShare".equals(method) && args.length == 1) {
            QZLog.i(TAG, "jsbridge " + pkgName + "." + method + ", args0=" + args[0]);
            // setShare is recorded as type 0 before parsing, so the type changes even if the JSON
            // then fails.
            this.mShareType = 0;
            try {
                this.mSetData = new JSONObject(args[0]);
                // Arrays are read position by position: index 0 fills mDefaultData, 1 mQZData, 2
                // mQQData, 3 mWXData and 4 mTLData. Any missing array skips the copy. The loop
                // runs over the title array's length, so a shorter image, summary or shareURL
                // array makes getString throw. The catch then skips the remaining slots and leaves
                // mHasSetShareData unchanged.
                if (TextUtils.equals("share", this.mSetData.optString("type"))) {
                    JSONArray arrayImage = this.mSetData.optJSONArray("image");
                    JSONArray arrayTitle = this.mSetData.optJSONArray("title");
                    JSONArray arraySummary = this.mSetData.optJSONArray("summary");
                    JSONArray arrayShareURL = this.mSetData.optJSONArray("shareURL");
                    if (arrayImage != null && arrayTitle != null && arraySummary != null && arrayShareURL != null) {
                        for (int i = 0; i < arrayTitle.length(); i++) {
                            initDataFromSetShare(i, arrayTitle.getString(i), arraySummary.getString(i), arrayImage.getString(i), arrayShareURL.getString(i));
                        }
                    }
                }
                // The report object, which may be null, is handed to the hosting activity only
                // when type is share.
                if (TextUtils.equals("share", this.mSetData.optString("type"))) {
                    JSONObject report = this.mSetData.optJSONObject("report");
                    if (this.mRuntime.getActivity() != null) {
                        ((QzoneWebBaseActivity) this.mRuntime.getActivity()).setmTopicReport(report);
                    }
                }
                this.mHasSetShareData = true;
            } catch (Exception e) {
                QZLog.e(TAG, "jsbridge method=" + method, e);
            }
        }
        // A separate if chain, so setShare is tested here too but matches none of these names and
        // ends at return true.
        if ("toQQ".equals(method) && args.length == 1) {
            QZLog.i(TAG, "jsbridge " + pkgName + "." + method + ", args0=" + args[0]);
            this.mShareType = 1;
            try {
                JSONObject json = new JSONObject(args[0]);
                // With inject set, the payload is only stored for a later preShareToQQ, and the
                // share loading state is stopped. Otherwise QQ is shared at once when
                // checkInstallApp accepts the installed QQ version; when it does not, nothing
                // happens and nothing is reported.
                if (json.optBoolean(WX_INJECT_TAG)) {
                    this.mQQData = json;
                    LogUtil.d(" ShareSpeed ", " handleJsRequest 拦截到分享到QQ的信息 - " + System.currentTimeMillis());
                    toStopShareLoading();
                } else if (checkInstallApp("com.tencent.mobileqq")) {
                    // Keys are renamed for the SDK: imgUrl becomes imageUrl, link becomes
                    // targetUrl and desc becomes summary.
                    this.mCallBack = json.optString("callback");
                    Bundle params = new Bundle();
                    params.putString("title", json.optString("title"));
                    params.putString("imageUrl", json.optString("imgUrl"));
                    params.putString("targetUrl", json.optString("link"));
                    params.putString("summary", json.optString("desc"));
                    shareToQQSync(params, this.qqShareListener);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if ("toQz".equals(method) && args.length == 1) {
            QZLog.i(TAG, "jsbridge " + pkgName + "." + method + ", args0=" + args[0]);
            this.mShareType = 2;
            try {
                JSONObject json2 = new JSONObject(args[0]);
                // Without inject, the share goes straight to the Qzone package through an intent.
                // Unlike preShareToQzone, this path does not fall back to QQ when that package
                // fails the version check.
                if (json2.optBoolean(WX_INJECT_TAG)) {
                    this.mQZData = json2;
                    LogUtil.d(" ShareSpeed ", " handleJsRequest 拦截到分享到Qzone的信息 - " + System.currentTimeMillis());
                    toStopShareLoading();
                } else if (checkInstallApp("com.syteria")) {
                    this.mCallBack = json2.optString("callback");
                    shareToQzone(json2.optString("title"), json2.optString("desc"), json2.optString("imgUrl"), json2.optString("link"), 0);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } else if ("toWX".equals(method) && args.length == 1) {
            QZLog.i(TAG, "jsbridge " + pkgName + "." + method + ", args0=" + args[0]);
            this.mShareType = 3;
            try {
                JSONObject json3 = new JSONObject(args[0]);
                // This path has no install check; shareToWX checks WeChat availability after the
                // thumbnail arrives. The bundle must be stored before the download thread starts,
                // because the handler reads it as soon as the bitmap is ready.
                if (json3.optBoolean(WX_INJECT_TAG)) {
                    this.mWXData = json3;
                    LogUtil.d(" ShareSpeed ", " handleJsRequest 拦截到分享到wx的信息 - " + System.currentTimeMillis());
                    toStopShareLoading();
                } else {
                    this.mCallBack = json3.optString("callback");
                    this.mWxBundle = new Bundle();
                    this.mWxBundle.putString(KEY_WX_TITLE, json3.optString("title"));
                    this.mWxBundle.putString(KEY_WX_URL, json3.optString("link"));
                    this.mWxBundle.putString(KEY_WX_SUMMARY, json3.optString("desc"));
                    // false selects the chat scene: the bitmap lands in mWxBitmap and message 1 is
                    // posted.
                    new DownloadWxIconThread(json3.optString("imgUrl"), false).start();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        } else if ("toTL".equals(method) && args.length == 1) {
            QZLog.i(TAG, "jsbridge " + pkgName + "." + method + ", args0=" + args[0]);
            this.mShareType = 4;
            try {
                JSONObject json4 = new JSONObject(args[0]);
                if (json4.optBoolean(WX_INJECT_TAG)) {
                    this.mTLData = json4;
                    LogUtil.d(" ShareSpeed ", " handleJsRequest 拦截到分享到tl的信息 - " + System.currentTimeMillis());
                    toStopShareLoading();
                } else {
                    this.mCallBack = json4.optString("callback");
                    this.mTlBundle = new Bundle();
                    this.mTlBundle.putString(KEY_WX_TITLE, json4.optString("title"));
                    this.mTlBundle.putString(KEY_WX_URL, json4.optString("link"));
                    this.mTlBundle.putString(KEY_WX_SUMMARY, json4.optString("desc"));
                    // true selects the timeline scene: the bitmap lands in mTlBitmap and message 0
                    // is posted.
                    new DownloadWxIconThread(json4.optString("imgUrl"), true).start();
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Marks that the page supplied injected share data. When the host is a QzoneWebBaseActivity,
     * it asks the host to stop its share loading state, passing 300.
     */
    private void toStopShareLoading() {
        this.mHasInjectData = true;
        if (this.mRuntime.getActivity() != null && (this.mRuntime.getActivity() instanceof QzoneWebBaseActivity)) {
            ((QzoneWebBaseActivity) this.mRuntime.getActivity()).stopShareLoadingAndPop(300);
        }
    }

    /**
     * Creates the handler only once; later calls keep the existing one. It is called from the
     * download thread, but the handler is bound to the main looper, so handleMessage runs on the
     * main thread. A null bitmap, which BitmapFactory returns for undecodable bytes, means no
     * share is started.
     */
    private void initHandler() {
        if (this.mWxIconHandler == null) {
            this.mWxIconHandler = new BaseHandler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            if (ShareApiPlugin.this.mTlBitmap != null) {
                                ShareApiPlugin.this.shareToWX(true);
                                return;
                            }
                            return;
                        case 1:
                            if (ShareApiPlugin.this.mWxBitmap != null) {
                                ShareApiPlugin.this.shareToWX(false);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            };
        }
    }

    /**
     * Copies one setShare slot into the target chosen by its index. For example, i=3 writes title,
     * desc, imgUrl and link into mWXData, creating the object on first use. On repeat calls those
     * four keys are overwritten while other keys, such as callback from an earlier inject payload,
     * are kept. Indexes outside 0 to 4 are ignored, and a put failure is only logged.
     */
    private void initDataFromSetShare(int i, String title, String summary, String image, String url) {
        switch (i) {
            case 0:
                try {
                    if (this.mDefaultData == null) {
                        this.mDefaultData = new JSONObject();
                    }
                    this.mDefaultData.put("title", title);
                    this.mDefaultData.put("desc", summary);
                    this.mDefaultData.put("imgUrl", image);
                    this.mDefaultData.put("link", url);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    if (this.mQZData == null) {
                        this.mQZData = new JSONObject();
                    }
                    this.mQZData.put("title", title);
                    this.mQZData.put("desc", summary);
                    this.mQZData.put("imgUrl", image);
                    this.mQZData.put("link", url);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    if (this.mQQData == null) {
                        this.mQQData = new JSONObject();
                    }
                    this.mQQData.put("title", title);
                    this.mQQData.put("desc", summary);
                    this.mQQData.put("imgUrl", image);
                    this.mQQData.put("link", url);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 3:
                try {
                    if (this.mWXData == null) {
                        this.mWXData = new JSONObject();
                    }
                    this.mWXData.put("title", title);
                    this.mWXData.put("desc", summary);
                    this.mWXData.put("imgUrl", image);
                    this.mWXData.put("link", url);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 4:
                try {
                    if (this.mTLData == null) {
                        this.mTLData = new JSONObject();
                    }
                    this.mTLData.put("title", title);
                    this.mTLData.put("desc", summary);
                    this.mTLData.put("imgUrl", image);
                    this.mTLData.put("link", url);
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Returns true only when the package is installed and the first two dot-separated parts of its
     * versionName reach at least 4.1. For example, 4.1.0 and 5.0 pass, 4.0.9 fails, and a bare 5
     * fails because the split yields one part. A missing package throws NameNotFoundException,
     * which is logged; info stays null and the result is false.
     */
    public boolean checkInstallApp(String pkg) {
        boolean ret = false;
        PackageInfo info = null;
        try {
            info = this.mRuntime.context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "NameNotFoundException: check " + pkg + " error");
        }
        if (info != null) {
            String versionName = info.versionName;
            String[] versionInfo = Pattern.compile("\\.").split(versionName);
            if (versionInfo != null && versionInfo.length >= 2) {
                int major = NumberUtil.IntegerValueOf(versionInfo[0]);
                int minor = NumberUtil.IntegerValueOf(versionInfo[1]);
                if (major > 4 || (major == 4 && minor >= 1)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Creates the SDK instance once per plugin with the QQ app id and reuses it afterwards.
     * Callers pass the application context, and onDestroy releases the instance.
     */
    public Tencent getTencent(Context context) {
        if (this.mTencent == null) {
            this.mTencent = Tencent.createInstance(APPID_QQ, context);
        }
        return this.mTencent;
    }

    /**
     * Prepares a timeline share. When mTLData is null, it copies title, desc, imgUrl and link from
     * the first non-null of mDefaultData, mQQData, mQZData and mWXData into a new mTLData, which
     * stays cached for later calls. The download thread then posts message 0, and the share itself
     * starts on the main thread. If no payload exists at all, nothing happens.
     */
    public void preShareToTl() {
        try {
            if (this.mTLData == null) {
                if (this.mDefaultData != null) {
                    this.mTLData = new JSONObject();
                    this.mTLData.put("title", this.mDefaultData.optString("title"));
                    this.mTLData.put("desc", this.mDefaultData.optString("desc"));
                    this.mTLData.put("imgUrl", this.mDefaultData.optString("imgUrl"));
                    this.mTLData.put("link", this.mDefaultData.optString("link"));
                } else if (this.mQQData != null) {
                    this.mTLData = new JSONObject();
                    this.mTLData.put("title", this.mQQData.optString("title"));
                    this.mTLData.put("desc", this.mQQData.optString("desc"));
                    this.mTLData.put("imgUrl", this.mQQData.optString("imgUrl"));
                    this.mTLData.put("link", this.mQQData.optString("link"));
                } else if (this.mQZData != null) {
                    this.mTLData = new JSONObject();
                    this.mTLData.put("title", this.mQZData.optString("title"));
                    this.mTLData.put("desc", this.mQZData.optString("desc"));
                    this.mTLData.put("imgUrl", this.mQZData.optString("imgUrl"));
                    this.mTLData.put("link", this.mQZData.optString("link"));
                } else if (this.mWXData != null) {
                    this.mTLData = new JSONObject();
                    this.mTLData.put("title", this.mWXData.optString("title"));
                    this.mTLData.put("desc", this.mWXData.optString("desc"));
                    this.mTLData.put("imgUrl", this.mWXData.optString("imgUrl"));
                    this.mTLData.put("link", this.mWXData.optString("link"));
                }
            }
            if (this.mTLData != null) {
                this.mTlBundle = new Bundle();
                this.mTlBundle.putString(KEY_WX_TITLE, this.mTLData.optString("title"));
                this.mTlBundle.putString(KEY_WX_URL, this.mTLData.optString("link"));
                this.mTlBundle.putString(KEY_WX_SUMMARY, this.mTLData.optString("desc"));
                new DownloadWxIconThread(this.mTLData.optString("imgUrl"), true).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as preShareToTl for the chat scene. The copy order is mDefaultData, mQQData,
     * mQZData, mTLData, the result is cached in mWXData, and the download posts message 1.
     */
    public void preShareToWx() {
        try {
            if (this.mWXData == null) {
                if (this.mDefaultData != null) {
                    this.mWXData = new JSONObject();
                    this.mWXData.put("title", this.mDefaultData.optString("title"));
                    this.mWXData.put("desc", this.mDefaultData.optString("desc"));
                    this.mWXData.put("imgUrl", this.mDefaultData.optString("imgUrl"));
                    this.mWXData.put("link", this.mDefaultData.optString("link"));
                } else if (this.mQQData != null) {
                    this.mWXData = new JSONObject();
                    this.mWXData.put("title", this.mQQData.optString("title"));
                    this.mWXData.put("desc", this.mQQData.optString("desc"));
                    this.mWXData.put("imgUrl", this.mQQData.optString("imgUrl"));
                    this.mWXData.put("link", this.mQQData.optString("link"));
                } else if (this.mQZData != null) {
                    this.mWXData = new JSONObject();
                    this.mWXData.put("title", this.mQZData.optString("title"));
                    this.mWXData.put("desc", this.mQZData.optString("desc"));
                    this.mWXData.put("imgUrl", this.mQZData.optString("imgUrl"));
                    this.mWXData.put("link", this.mQZData.optString("link"));
                } else if (this.mTLData != null) {
                    this.mWXData = new JSONObject();
                    this.mWXData.put("title", this.mTLData.optString("title"));
                    this.mWXData.put("desc", this.mTLData.optString("desc"));
                    this.mWXData.put("imgUrl", this.mTLData.optString("imgUrl"));
                    this.mWXData.put("link", this.mTLData.optString("link"));
                }
            }
            if (this.mWXData != null) {
                this.mWxBundle = new Bundle();
                this.mWxBundle.putString(KEY_WX_TITLE, this.mWXData.optString("title"));
                this.mWxBundle.putString(KEY_WX_URL, this.mWXData.optString("link"));
                this.mWxBundle.putString(KEY_WX_SUMMARY, this.mWXData.optString("desc"));
                new DownloadWxIconThread(this.mWXData.optString("imgUrl"), false).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the Qzone package when its version passes checkInstallApp. In that case it fills
     * mQZData from mDefaultData, mQQData, mWXData or mTLData and launches the intent carrying
     * urlInfoFrom. Otherwise, if QQ passes, it shares through the SDK's Qzone entry instead. With
     * neither package accepted, nothing happens and the user sees no message.
     */
    public void preShareToQzone(int urlInfoFrom) {
        if (checkInstallApp("com.syteria")) {
            LogUtil.d(TAG, "优先分享到独立版");
            try {
                if (this.mQZData == null) {
                    if (this.mDefaultData != null) {
                        this.mQZData = new JSONObject();
                        this.mQZData.put("title", this.mDefaultData.optString("title"));
                        this.mQZData.put("desc", this.mDefaultData.optString("desc"));
                        this.mQZData.put("imgUrl", this.mDefaultData.optString("imgUrl"));
                        this.mQZData.put("link", this.mDefaultData.optString("link"));
                    } else if (this.mQQData != null) {
                        this.mQZData = new JSONObject();
                        this.mQZData.put("title", this.mQQData.optString("title"));
                        this.mQZData.put("desc", this.mQQData.optString("desc"));
                        this.mQZData.put("imgUrl", this.mQQData.optString("imgUrl"));
                        this.mQZData.put("link", this.mQQData.optString("link"));
                    } else if (this.mWXData != null) {
                        this.mQZData = new JSONObject();
                        this.mQZData.put("title", this.mWXData.optString("title"));
                        this.mQZData.put("desc", this.mWXData.optString("desc"));
                        this.mQZData.put("imgUrl", this.mWXData.optString("imgUrl"));
                        this.mQZData.put("link", this.mWXData.optString("link"));
                    } else if (this.mTLData != null) {
                        this.mQZData = new JSONObject();
                        this.mQZData.put("title", this.mTLData.optString("title"));
                        this.mQZData.put("desc", this.mTLData.optString("desc"));
                        this.mQZData.put("imgUrl", this.mTLData.optString("imgUrl"));
                        this.mQZData.put("link", this.mTLData.optString("link"));
                    }
                }
                if (this.mQZData != null) {
                    shareToQzone(this.mQZData.optString("title"), this.mQZData.optString("desc"), this.mQZData.optString("imgUrl"), this.mQZData.optString("link"), 0, urlInfoFrom);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (checkInstallApp("com.tencent.mobileqq")) {
            LogUtil.d(TAG, "没装Qzone，分享到结合版");
            try {
                // This branch picks the first non-null payload in the order mQZData, mDefaultData,
                // mQQData, mWXData, mTLData, and does not cache its choice in mQZData.
                JSONObject qzData = this.mQZData != null ? this.mQZData : this.mDefaultData != null ? this.mDefaultData : this.mQQData != null ? this.mQQData : this.mWXData != null ? this.mWXData : this.mTLData;
                if (qzData == null) {
                    return;
                }
                ArrayList<String> imageUrl = new ArrayList<>();
                imageUrl.add(qzData.optString("imgUrl"));
                Bundle params = new Bundle();
                // If the chosen object has no callback key, optString returns an empty string.
                // callBackJs then logs and returns without calling the page.
                this.mCallBack = qzData.optString("callback");
                params.putString("title", qzData.optString("title"));
                // The SDK's Qzone share takes imageUrl as a list, here with a single entry, while
                // the QQ path passes a plain string.
                params.putStringArrayList("imageUrl", imageUrl);
                params.putString("targetUrl", qzData.optString("link"));
                params.putString("summary", qzData.optString("desc"));
                shareToQzone(params, this.qqShareListener);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Fills mQQData, when it is null, from mDefaultData, mWXData, mTLData or mQZData in that
     * order. It adds qqStr as share_qq_ext_str only when qqStr is not null. The share then runs
     * through shareToQQSync on the main looper. When QQ fails checkInstallApp, a toast tells the
     * user QQ is missing.
     */
    public void preShareToQQ(String qqStr) {
        if (checkInstallApp("com.tencent.mobileqq")) {
            Bundle params = new Bundle();
            try {
                if (this.mQQData == null) {
                    if (this.mDefaultData != null) {
                        this.mQQData = new JSONObject();
                        this.mQQData.put("title", this.mDefaultData.optString("title"));
                        this.mQQData.put("desc", this.mDefaultData.optString("desc"));
                        this.mQQData.put("imgUrl", this.mDefaultData.optString("imgUrl"));
                        this.mQQData.put("link", this.mDefaultData.optString("link"));
                    } else if (this.mWXData != null) {
                        this.mQQData = new JSONObject();
                        this.mQQData.put("title", this.mWXData.optString("title"));
                        this.mQQData.put("desc", this.mWXData.optString("desc"));
                        this.mQQData.put("imgUrl", this.mWXData.optString("imgUrl"));
                        this.mQQData.put("link", this.mWXData.optString("link"));
                    } else if (this.mTLData != null) {
                        this.mQQData = new JSONObject();
                        this.mQQData.put("title", this.mTLData.optString("title"));
                        this.mQQData.put("desc", this.mTLData.optString("desc"));
                        this.mQQData.put("imgUrl", this.mTLData.optString("imgUrl"));
                        this.mQQData.put("link", this.mTLData.optString("link"));
                    } else if (this.mQZData != null) {
                        this.mQQData = new JSONObject();
                        this.mQQData.put("title", this.mQZData.optString("title"));
                        this.mQQData.put("desc", this.mQZData.optString("desc"));
                        this.mQQData.put("imgUrl", this.mQZData.optString("imgUrl"));
                        this.mQQData.put("link", this.mQZData.optString("link"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if a put above threw partway through, so a partly copied mQQData can still
            // be shared.
            if (this.mQQData != null) {
                this.mCallBack = this.mQQData.optString("callback");
                params.putString("title", this.mQQData.optString("title"));
                params.putString("imageUrl", this.mQQData.optString("imgUrl"));
                params.putString("targetUrl", this.mQQData.optString("link"));
                params.putString("summary", this.mQQData.optString("desc"));
                if (qqStr != null) {
                    params.putString("share_qq_ext_str", qqStr);
                }
                shareToQQSync(params, null);
            }
        } else {
            ToastUtils.show(this.mRuntime.getActivity(), "你没装QQ哦");
        }
    }

    /**
     * Synchronous SDK share that runs on the caller's thread with the caller's listener. It
     * creates an empty bundle for null params, uses the app name as the title when the title is
     * empty, and always sets site and appName. Both Exception and Error are caught and only
     * logged, so a failing SDK call gives the page no callback.
     */
    public void shareToQQ(Bundle params, IUiListener listener) {
        Tencent tencent = getTencent(this.mRuntime.getActivity().getApplicationContext());
        try {
            if (params == null) {
                params = new Bundle();
            }
            if (TextUtils.isEmpty(params.getString("title"))) {
                params.putString("title", WECHAT_SHARE_APPNAME);
            }
            params.putString("site", WECHAT_SHARE_APPNAME);
            params.putString("appName", WECHAT_SHARE_APPNAME);
            tencent.shareToQQ(this.mRuntime.getActivity(), params, listener);
        } catch (Exception e) {
            LogUtil.e(TAG, "shareToQQ exception");
        } catch (Error e2) {
            LogUtil.e(TAG, "shareToQQ error");
        }
    }

    /**
     * Defers doShareToQQ to an HdAsync action bound to the main looper, so the SDK call happens on
     * the main thread whatever thread calls this.
     */
    private void shareToQQSync(final Bundle params, final IUiListener listener) {
        HdAsync.with(this).then(new HdAsyncAction(Looper.getMainLooper()) {
            @Override
            public HdAsyncResult call(Object preValue) {
                ShareApiPlugin.this.doShareToQQ(params, listener);
                return doNext(false);
            }
        }).call();
    }

    /**
     * QQ and Qzone SDK listener built in the constructor and shared by every QQ share path.
     */
    protected IUiListener qqShareListener;

    /**
     * Hands qqShareListener to a QzoneNormalWebActivty host before sharing; onDestroy removes it
     * again when the last share type is 1. The bundle gets the same title, site and appName
     * defaults as shareToQQ, and SDK failures are only logged.
     */
    public void doShareToQQ(Bundle params, IUiListener listener) {
        try {
            if (this.mRuntime.getActivity() instanceof QzoneNormalWebActivty) {
                ((QzoneNormalWebActivty) this.mRuntime.getActivity()).setShareToQQCallBack(this.qqShareListener);
            }
            if (params == null) {
                params = new Bundle();
            }
            if (TextUtils.isEmpty(params.getString("title"))) {
                params.putString("title", WECHAT_SHARE_APPNAME);
            }
            params.putString("site", WECHAT_SHARE_APPNAME);
            params.putString("appName", WECHAT_SHARE_APPNAME);
            getTencent(this.mRuntime.getActivity().getApplicationContext())
                    .shareToQQ(this.mRuntime.getActivity(), params, this.qqShareListener);
        } catch (Exception e) {
            LogUtil.e(TAG, "shareToQQ exception");
        } catch (Error e2) {
            LogUtil.e(TAG, "shareToQQ error");
        }
    }

    /**
     * Receives the result code forwarded by onActivityResult. 0 maps to 0, -10001 to 1 and any
     * other value to 2. For example, -10001 gives the page retCode 1 with the cancel message and a
     * toast.
     */
    protected void onShareToQzoneResult(int requestCode) {
        int code;
        if (requestCode == -10001) {
            code = 1;
        } else if (requestCode == 0) {
            code = 0;
        } else {
            code = 2;
        }
        callBackJs(code, getShareResultMsg(code), "QZone");
    }

    /**
     * Returns the success message for 0, the cancel message for 1 and the failure message for any
     * other value. Its callers only pass 0, 1 or 2.
     */
    protected String getShareResultMsg(int code) {
        return code == 0 ? "分享成功" : code == 1 ? "分享取消" : "分享失败";
    }

    /**
     * Reports to the page function currently named by mCallBack.
     */
    protected void callBackJs(int code, String msg, String appName) {
        callBackJs(this.mCallBack, code, msg, appName);
    }

    /**
     * Stops early when the callback name is empty or fails CALLBACK_NAME_PATTERN, so no unchecked
     * string is ever used as a function name. The payload is a JSON object such as retCode 2 with
     * the failure message. A CustomWebView receives it through its own callJs, and any other web
     * view through the plugin's callJs. A toast follows only when a web view exists and msg is not
     * empty.
     */
    private void callBackJs(String callback, int code, String msg, String appName) {
        if (TextUtils.isEmpty(callback)) {
            LogUtil.e(TAG, "callback is null");
            return;
        }
        if (!CALLBACK_NAME_PATTERN.matcher(callback).matches()) {
            LogUtil.e(TAG, "callback name is invalid");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("retCode", code);
            json.put("msg", msg);
            String result = json.toString();
            if (this.mRuntime != null && this.mRuntime.getWebView() != null) {
                if (this.mRuntime.getWebView() instanceof CustomWebView) {
                    ((CustomWebView) this.mRuntime.getWebView()).callJs(callback, result);
                } else {
                    callJs(callback, result);
                }
                LogUtil.i(TAG, "Share to " + appName + " call js with callback=" + callback + ", retCode=" + code + ", msg=" + msg);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(this.mRuntime.getActivity(), msg);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * SDK route used by preShareToQzone when the Qzone package fails its check but QQ passes. It
     * fills the same defaults as shareToQQ and reports through the given listener; exceptions and
     * errors are only logged.
     */
    public void shareToQzone(Bundle params, IUiListener listener) {
        Tencent tencent = getTencent(this.mRuntime.getActivity().getApplicationContext());
        try {
            if (params == null) {
                params = new Bundle();
            }
            if (TextUtils.isEmpty(params.getString("title"))) {
                params.putString("title", WECHAT_SHARE_APPNAME);
            }
            params.putString("site", WECHAT_SHARE_APPNAME);
            params.putString("appName", WECHAT_SHARE_APPNAME);
            tencent.shareToQzone(this.mRuntime.getActivity(), params, listener);
        } catch (Exception e) {
            LogUtil.e(TAG, "shareToQzone exception");
        } catch (Error e2) {
            LogUtil.e(TAG, "shareToQzone error");
        }
    }

    /**
     * Launches the Qzone package's SEND_MULTIPLE share screen. Title, summary and thumbnail url go
     * in as extras under the SHARE_ keys, and the link goes under EXTRA_SUBJECT. The request code
     * 65 equals REQUEST_CODE_SHARE_TO_QZONE, which is what routes the answer to
     * onShareToQzoneResult.
     */
    public void shareToQzone(String title, String summary, String imageUrl, String newsUrl, int callbackFlag) {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.syteria");
        intent.putExtra("entranceFrom", 9);
        intent.putExtra("EDIT_IMAGE", false);
        intent.setType("image/*");
        Bundle extras = new Bundle();
        extras.putInt(KEY_SHARE_APPID, 0);
        extras.putString(KEY_SHARE_APPNAME, WECHAT_SHARE_APPNAME);
        extras.putString(KEY_SHARE_TITLE, title);
        extras.putString(KEY_SHARE_CONTENT, summary);
        extras.putString(KEY_SHARE_THUMB, imageUrl);
        extras.putString("android.intent.extra.SUBJECT", newsUrl);
        intent.putExtras(extras);
        this.mRuntime.getActivity().startActivityForResult(intent, 65);
    }

    /**
     * Builds the same intent as the five-argument form, plus a urlInfoFrom extra taken from
     * plugInfoSource; preShareToQzone uses this overload.
     */
    public void shareToQzone(String title, String summary, String imageUrl, String newsUrl, int callbackFlag, int plugInfoSource) {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.syteria");
        intent.putExtra("entranceFrom", 9);
        intent.putExtra("EDIT_IMAGE", false);
        intent.putExtra("urlInfoFrom", plugInfoSource);
        intent.setType("image/*");
        Bundle extras = new Bundle();
        extras.putInt(KEY_SHARE_APPID, 0);
        extras.putString(KEY_SHARE_APPNAME, WECHAT_SHARE_APPNAME);
        extras.putString(KEY_SHARE_TITLE, title);
        extras.putString(KEY_SHARE_CONTENT, summary);
        extras.putString(KEY_SHARE_THUMB, imageUrl);
        extras.putString("android.intent.extra.SUBJECT", newsUrl);
        intent.putExtras(extras);
        this.mRuntime.getActivity().startActivityForResult(intent, 65);
    }

    /**
     * Runs on the main thread from mWxIconHandler. sn true picks the timeline bundle and bitmap
     * and sends type 0; false picks the chat pair and sends type 1. The listener is registered
     * before shareWithBundle so the proxy's answer reaches onResp. When the WeChat service reports
     * itself unavailable, a toast is shown and the page gets no callback.
     */
    private void shareToWX(boolean sn) {
        if (ShareToWechatProxy.instance.getServiceInterface().isAvailable(this.mRuntime.context)) {
            Bundle bundle = sn ? this.mTlBundle : this.mWxBundle;
            Bitmap bitmap = sn ? this.mTlBitmap : this.mWxBitmap;
            String title = bundle.getString(KEY_WX_TITLE);
            String summary = bundle.getString(KEY_WX_SUMMARY);
            String url = bundle.getString(KEY_WX_URL);
            boolean tl = bundle.getBoolean(KEY_WX_TL_SCENE);
            int type = bundle.getInt(KEY_WX_TYPE);
            Bitmap image = (Bitmap) bundle.getParcelable(KEY_WX_DRAWABLE);
            // A fresh bundle goes to the proxy, carrying the downloaded bitmap under
            // KEY_WX_DRAWABLE next to title, summary and url.
            Bundle data = new Bundle();
            data.putString(KEY_WX_TITLE, title);
            data.putString(KEY_WX_SUMMARY, summary);
            data.putParcelable(KEY_WX_DRAWABLE, bitmap);
            data.putString(KEY_WX_URL, url);
            if (sn) {
                data.putInt(KEY_WX_TYPE, 0);
            } else {
                data.putInt(KEY_WX_TYPE, 1);
            }
            ShareToWechatProxy.instance.getServiceInterface().shareWithCallback(this.weixinShareListener);
            ShareToWechatProxy.instance.getServiceInterface().shareWithBundle(this.mRuntime.context.getApplicationContext(), data);
            return;
        }
        ToastUtils.show(this.mRuntime.getActivity(), "你没装微信哦");
    }

    /**
     * True once any setShare call has completed without an exception.
     */
    public boolean isHasSetShareData() {
        return this.mHasSetShareData;
    }

    /**
     * True once any inject-flagged payload has been stored by handleJsRequest.
     */
    public boolean isHasInjectData() {
        return this.mHasInjectData;
    }

    /**
     * Removes pending handler messages so no WeChat share starts after teardown, and releases the
     * SDK instance. It then detaches the listener matching the last bridge share type: the
     * activity's QQ callback for type 1, and the WeChat proxy callback for types 3 and 4.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mWxIconHandler != null) {
            this.mWxIconHandler.removeCallbacksAndMessages(null);
        }
        if (this.mTencent != null) {
            this.mTencent.releaseResource();
        }
        if (this.mShareType == 1 && (this.mRuntime.getActivity() instanceof QzoneNormalWebActivty)) {
            ((QzoneNormalWebActivty) this.mRuntime.getActivity()).setShareToQQCallBack(null);
        }
        if (this.mShareType == 3 || this.mShareType == 4) {
            ShareToWechatProxy.instance.getServiceInterface().shareWithCallback((IWXShareCallback) null);
        }
    }

    /**
     * Downloads one image fully into memory off the main thread. It decodes the image into the
     * timeline or chat bitmap field chosen by isTl, then posts message 0 or 1 to mWxIconHandler.
     * Each start creates a new thread, so two quick requests for the same scene both write the
     * same field.
     */
    private class DownloadWxIconThread extends Thread {
        private String url;
        private boolean isTl;

        public DownloadWxIconThread(String url, boolean sn) {
            this.url = url;
            this.isTl = sn;
        }

        @Override
        public void run() {
            InputStream is = null;
            try {
                LogUtil.d(ShareApiPlugin.TAG, " : " + this.url);
                URL fileUrl = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks until read returns -1. An image of 2500 bytes, for
                // example, is collected through reads of 1024, 1024 and 452 bytes.
                byte[] bytes = new byte[1024];
                is = conn.getInputStream();
                while (true) {
                    int len = is.read(bytes);
                    if (len == -1) {
                        break;
                    }
                    baos.write(bytes, 0, len);
                }
                byte[] imageBytes = baos.toByteArray();
                if (this.isTl) {
                    try {
                        // decodeByteArray returns null for bytes it cannot decode. The message is
                        // still posted, but the handler then finds a null bitmap and shares
                        // nothing.
                        ShareApiPlugin.this.mTlBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, null);
                        // The handler is created on first use from this worker thread; initHandler
                        // binds it to the main looper.
                        if (ShareApiPlugin.this.mWxIconHandler == null) {
                            ShareApiPlugin.this.initHandler();
                        }
                        ShareApiPlugin.this.mWxIconHandler.sendEmptyMessage(0);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ShareApiPlugin.this.mWxBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, null);
                        if (ShareApiPlugin.this.mWxIconHandler == null) {
                            ShareApiPlugin.this.initHandler();
                        }
                        ShareApiPlugin.this.mWxIconHandler.sendEmptyMessage(1);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Connection and read failures are logged. For a non-empty url, nothing is posted
                // in that case and no share starts.
                e.printStackTrace();
            } finally {
                // Without an image url, fall back to the bundled default icon
                if (TextUtils.isEmpty(this.url)) {
                    // An empty url makes new URL throw before any download, so the try block posts
                    // nothing and only this branch supplies the bitmap. For a non-empty url this
                    // whole block is skipped.
                    if (this.isTl) {
                        try {
                            ShareApiPlugin.this.mTlBitmap = BitmapFactory.decodeResource(ShareApiPlugin.this.mRuntime.getActivity().getResources(), R.drawable.qz_null_for_game_saxon);
                            if (ShareApiPlugin.this.mWxIconHandler == null) {
                                ShareApiPlugin.this.initHandler();
                            }
                            ShareApiPlugin.this.mWxIconHandler.sendEmptyMessage(0);
                        } catch (OutOfMemoryError e5) {
                            e5.printStackTrace();
                        }
                    } else {
                        try {
                            ShareApiPlugin.this.mWxBitmap = BitmapFactory.decodeResource(ShareApiPlugin.this.mRuntime.getActivity().getResources(), R.drawable.qz_null_for_game_saxon);
                            if (ShareApiPlugin.this.mWxIconHandler == null) {
                                ShareApiPlugin.this.initHandler();
                            }
                            ShareApiPlugin.this.mWxIconHandler.sendEmptyMessage(1);
                        } catch (OutOfMemoryError e6) {
                            e6.printStackTrace();
                        }
                    }
                }
                // Closes the stream whether or not the download succeeded; a failure while closing
                // is only logged.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                }
            }
        }
    }
}
