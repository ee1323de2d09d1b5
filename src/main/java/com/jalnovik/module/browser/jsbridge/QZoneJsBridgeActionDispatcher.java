/*
 * Receives JavaScript calls from a web page, runs the native action registered for each call, and
 * sends results and events back to the page as `javascript:` URLs. The constructor registers the
 * action objects under their bridge names. `onParseUrl` decodes a URL-encoded JSON batch and sends
 * each entry through `dispatchAction` to its action, which replies through `onActionCallback` or
 * `onActionCallbackData`. Those replies, and every event from `fireEvent` and `fireDataEvent`, end
 * in `sendMessage`, which posts script to the web view. The hosting activity is held only weakly,
 * so each UI operation checks that it still exists and is not destroyed before touching it.
 */
package com.jalnovik.module.browser.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.component.jsbridge.IJsBridgeActionDispatcher;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.JsBridgeActionDispatcher;
import com.jalnovik.component.jsbridge.JsBridgeData;
import com.jalnovik.module.browser.ui.QzoneGameWebActivity;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeActionDispatcher extends JsBridgeActionDispatcher implements IJsBridgeActionDispatcher {
    /**
     * Result codes passed to the callback methods; `CODE_FINISH_SELF` (-2) makes both
     * `onActionCallback` and `onActionCallbackData` send nothing to the page.
     */
    public static final int CODE_ERROR = -1;
    public static final int CODE_FINISH_SELF = -2;
    public static final int CODE_SUCCESS = 0;
    /**
     * Event names placed in the `type` field by `fireEvent` and the data-event methods;
     * `EVENT_SUBMIT` is fired by the top-bar button, and the pause and resume names by
     * `onWebViewPause` and `onWebViewResume`.
     */
    public static final String EVENT_BUYVIP = "WEBAPP_BUYVIP";
    public static final String EVENT_DATA = "WEBAPP_DATA";
    public static final String EVENT_MUSIC = "WEBAPP_MUSIC";
    public static final String EVENT_SUBMIT = "WEBAPP_SUBMIT";
    public static final String EVENT_WEBVIEW_PAUSE = "WEBVIEW_PAUSE";
    public static final String EVENT_WEBVIEW_RESUME = "WEBVIEW_RESUME";
    /**
     * Segment length in characters; `fireDataEvent` uses the same 24576 value as a literal when
     * splitting long data.
     */
    public static final int MAX_DATA_SEGMENT_SIZE = 24576;
    public static final String MESSAGE_SUCCESS = "success";
    /**
     * Index and type selectors passed through `getShareContent` to the share action.
     */
    public static final int SHARE_INDEX_QQ = 1;
    public static final int SHARE_INDEX_QZONE = 0;
    public static final int SHARE_INDEX_WX = 2;
    public static final int SHARE_INDEX_WX_FRIENDS = 3;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_SUMMARY = 2;
    public static final int SHARE_TYPE_TITLE = 0;
    public static final int SHARE_TYPE_URL = 3;
    private static final String TAG = "QZoneJsBridgeActionDispatcher";
    /**
     * Accepts only a dotted chain of JavaScript identifiers, such as `a.b_c$`, and rejects text
     * like `f(1)` or `a..b`. The callback name is pasted directly into the script built by
     * `sendMessage`, so anything wider would run as arbitrary script.
     */
    private static final Pattern CALLBACK_NAME_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    /**
     * Last score stored by `reportScore`; stays null until a page reports one.
     */
    private msgReportFromGame msgFromGame;
    public String scheme;
    /**
     * Gates both `onParseUrl` and `fireEvent`; it starts false, so nothing is parsed or fired
     * until `setEnable(true)` is called.
     */
    private boolean enable;
    /**
     * Set to true once `setTopBar` has configured the right-hand button.
     */
    public boolean isSetTopBar;
    /**
     * Built lazily by their getters from the web view's context and then cached.
     */
    private IGameDownloader gameDownloader;
    private IGameSoundPlayer gameSoundPlayer;
    /**
     * Weak, so the dispatcher does not keep a finished activity alive; every use goes through
     * `getActivity` and must handle null.
     */
    protected WeakReference<BaseFragmentActivity> referenceContextActivity;
    /**
     * Action waiting for an activity result; `onActivityResult` forwards the result to it if it is
     * still reachable.
     */
    public WeakReference<IWebViewAction> requestAction;
    protected String appid;
    public QZoneJsBridgeGetQUAAction getQuaAction;
    public QZoneJsBridgeOpenVipAction openVipAction;
    public QZoneJsBridgeCallSchemaAction callSchemaAction;
    public QZoneJsBridgeFinishAction finishAction;
    public QZoneJsBridgeCloseWindowAction closeWindowAction;
    public QZoneJsBridgeGetUserInfoAction getUserInfoAction;
    public QZoneJsBridgeGetConnAction getConnAction;
    public QZoneJsBridgeSetTopBarAction setTopBarAction;
    public QZoneJsBridgeRefreshAction updateCoverAction;
    public QZoneJsBridgeCallAction callAction;
    public QZoneJsBridgeDataAction dataAction;
    public QZoneJsBridgeQzoneBuyVipAction qzoneBuyVipAction;
    public QZoneJsBridgeGameCenterAction qzoneGameBar;
    public QZoneJsBridgePreLoadSoundAction preloadSound;
    public QZoneJsBridgePlaySoundAction playLocalSound;
    public QZoneJsBridgeStopSoundAction stopSound;
    public QZoneJsBridgeGetLocationAction getLocationAction;
    public QZoneJsBridgeGetPageVisibilityAction getPageVisibilityAction;
    public QZoneJsBridgeGetDeviceInfoAction getDeviceInfoAction;
    public QZoneJsBridgeAccelerometerAction accelerometerAction;
    public QZoneJsBridgeVibrateAction vibrateAction;
    public QZoneJsBridgeReportScoreAction reportScoreAction;
    public QZoneJsBridgeSetOrientationAction setOrientationAction;
    public QZoneJsBridgeAppApiAction appApiAction;
    public QZoneJsBridgeWNSChannelAction wnsChannelAction;
    public QZoneJsBridgeShareAction shareAction;
    public QZoneJsBridgeSendFeedbackAction sendFeedbackAction;

    /**
     * Holder for one reported score and its unit text; created only in `reportScore`.
     */
    public class msgReportFromGame {
        public long gameScore;
        public String uint;

        public msgReportFromGame() {
            Zygote.class.getName();
        }
    }

    private void updateMsgFromGame(msgReportFromGame report) {
        this.msgFromGame = report;
    }

    public msgReportFromGame getMsgFromGame() {
        return this.msgFromGame;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return this.enable;
    }

    /**
     * Registers each action object under the bridge name that pages call. A single instance is
     * registered under several names when one object serves both halves of a pair, such as play
     * and stop variants.
     */
    public QZoneJsBridgeActionDispatcher() {
        // Every constructor references dalvik.system.Zygote
        Zygote.class.getName();
        this.scheme = "jsbridge";
        this.enable = false;
        this.isSetTopBar = false;
        this.gameDownloader = null;
        this.gameSoundPlayer = null;
        this.referenceContextActivity = null;
        // An empty weak reference rather than null, so `get()` on it safely returns null.
        this.requestAction = new WeakReference(null);
        this.appid = "";
        addAction("QZAppExternal.getQUA", this.getQuaAction = new QZoneJsBridgeGetQUAAction());
        addAction("QZAppExternal.openVip", this.openVipAction = new QZoneJsBridgeOpenVipAction());
        addAction("QZAppExternal.callSchema", this.callSchemaAction = new QZoneJsBridgeCallSchemaAction());
        addAction("QZAppExternal.finish", this.finishAction = new QZoneJsBridgeFinishAction());
        addAction("QZAppExternal.closeWebview", this.closeWindowAction = new QZoneJsBridgeCloseWindowAction());
        addAction("QZAppExternal.getUserInfo", this.getUserInfoAction = new QZoneJsBridgeGetUserInfoAction());
        addAction("QZAppExternal.getConn", this.getConnAction = new QZoneJsBridgeGetConnAction());
        addAction("QZAppExternal.setTopbar", this.setTopBarAction = new QZoneJsBridgeSetTopBarAction());
        addAction("QZAppExternal.refresh", this.updateCoverAction = new QZoneJsBridgeRefreshAction());
        addAction("QZAppExternal.call", this.callAction = new QZoneJsBridgeCallAction());
        addAction("QZAppExternal.data", this.dataAction = new QZoneJsBridgeDataAction());
        addAction("QZAppExternal.qzoneBuyVip", this.qzoneBuyVipAction = new QZoneJsBridgeQzoneBuyVipAction());
        addAction("QZAppExternal.qzoneGameBar", this.qzoneGameBar = new QZoneJsBridgeGameCenterAction());
        addAction("QZAppExternal.preloadSound", this.preloadSound = new QZoneJsBridgePreLoadSoundAction());
        // The same instance handles both foreground and background playback names, and `stopSound`
        // below likewise handles both stop names.
        this.playLocalSound = new QZoneJsBridgePlaySoundAction();
        addAction("QZAppExternal.playLocalSound", this.playLocalSound);
        addAction("QZAppExternal.playLocalBackSound", this.playLocalSound);
        this.stopSound = new QZoneJsBridgeStopSoundAction();
        addAction("QZAppExternal.stopSound", this.stopSound);
        addAction("QZAppExternal.stopBackSound", this.stopSound);
        addAction("QZAppExternal.getLocation", this.getLocationAction = new QZoneJsBridgeGetLocationAction());
        addAction("QZAppExternal.getPageVisibility", this.getPageVisibilityAction = new QZoneJsBridgeGetPageVisibilityAction());
        addAction("QZAppExternal.getDeviceInfo", this.getDeviceInfoAction = new QZoneJsBridgeGetDeviceInfoAction());
        this.accelerometerAction = new QZoneJsBridgeAccelerometerAction();
        addAction("QZAppExternal.startAccelerometer", this.accelerometerAction);
        addAction("QZAppExternal.stopAccelerometer", this.accelerometerAction);
        addAction("QZAppExternal.vibrate", this.vibrateAction = new QZoneJsBridgeVibrateAction());
        addAction("QZAppExternal.reportScore", this.reportScoreAction = new QZoneJsBridgeReportScoreAction());
        addAction("QZAppExternal.setOrientation", this.setOrientationAction = new QZoneJsBridgeSetOrientationAction());
        addAction("QZAppExternal.appApi", this.appApiAction = new QZoneJsBridgeAppApiAction());
        addAction("QZAppExternal.httpProxy", this.wnsChannelAction = new QZoneJsBridgeWNSChannelAction());
        addAction("QZAppExternal.setShare", this.shareAction = new QZoneJsBridgeShareAction());
        // The loadgame name reuses the game bar action created above, so both names reach one
        // object.
        addAction("QZAppExternal.loadgame", this.qzoneGameBar);
        addAction("QZAppExternal.sendFeedback", this.sendFeedbackAction = new QZoneJsBridgeSendFeedbackAction());
    }

    /**
     * Expects the URL-encoded form of a JSON array of calls, each an array `[name, params,
     * callback]`, for example `[["QZAppExternal.getQUA",{},"cb"]]`. It returns false only when
     * disabled, and true otherwise, even when nothing could be parsed.
     */
    @Override
    protected boolean onParseUrl(String url) {
        JSONObject params;
        String functionObj;
        if (!this.enable) {
            return false;
        }
        String content = null;
        try {
            // If decoding fails, `content` stays null; the `JSONArray` constructor below then
            // throws, and the generic catch leaves `array` null.
            content = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
            QZLog.e("JSBridge", "url is too long for URLDecoder");
        }
        JSONArray array = null;
        try {
            array = new JSONArray(content);
        } catch (JSONException e3) {
            QZLog.e("JSBridge", "parse json array error");
        } catch (OutOfMemoryError e4) {
            QZLog.e("JSBridge", "parse json out of memory");
        } catch (Exception e5) {
            QZLog.e("JSBridge", "parse json array Exception");
        }
        if (array != null) {
            int index = 0;
            // `isNull` is true past the end as well as for a null entry, so the loop stops at the
            // first null element or at the end of the array.
            while (!array.isNull(index)) {
                JSONArray subArray = null;
                try {
                    subArray = array.getJSONArray(index);
                } catch (JSONException e6) {
                    QZLog.e("JSBridge", "parse sub jsonarray error at index " + index);
                }
                if (subArray != null) {
                    String functionName = null;
                    try {
                        functionName = subArray.getString(0);
                    } catch (JSONException e7) {
                        QZLog.e("JSBridge", "get function name failed");
                    }
                    if (!TextUtils.isEmpty(functionName)) {
                        params = null;
                        try {
                            // Params and callback are optional: a missing or wrong-typed element
                            // leaves them null, and the call is still dispatched.
                            params = subArray.getJSONObject(1);
                        } catch (JSONException e8) {
                            QZLog.e("JSBridge", "get param failed,maybe no param 002");
                        }
                        functionObj = null;
                        try {
                            functionObj = subArray.getString(2);
                        } catch (JSONException e9) {
                            QZLog.e("JSBridge", "get callback function name failed");
                        }
                        // A callback that fails the identifier pattern is dropped, so the action
                        // runs but its reply goes nowhere usable.
                        if (functionObj != null && !CALLBACK_NAME_PATTERN.matcher(functionObj).matches()) {
                            QZLog.e("JSBridge", "invalid callback function name");
                            functionObj = null;
                        }
                        dispatchAction(functionName, params, functionObj);
                    }
                }
                index++;
            }
            return true;
        }
        return true;
    }

    /**
     * Merges `code` and `message` into the action's own `data` object, which is changed in place,
     * or into a fresh object when `data` is null. The result is passed as the argument of the
     * function named by `action`.
     */
    @Override
    public void onActionCallback(String action, int code, JSONObject data, String message) {
        if (-2 != code) {
            JSONObject jsons = data != null ? data : new JSONObject();
            try {
                jsons.put("code", code);
                jsons.put("message", message);
            } catch (Exception e) {
            }
            sendMessage(getWebView(), action, jsons);
        }
    }

    /**
     * Remembers `action` so that `onActivityResult` can route the result back to it. The launch
     * itself is posted to the UI thread and skipped if the activity has been destroyed by then.
     */
    @Override
    public void onStartActvityForResult(IWebViewAction action, String className, Intent intent, int requestCode) {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(className)) {
            this.requestAction = new WeakReference(action);
            activity.postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    // Checked inside the runnable because the activity may be destroyed between
                    // posting and running.
                    if (!activity.isActivityDestroyed()) {
                        intent.setClassName(activity, className);
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            });
        }
    }

    /**
     * Same as the for-result variant but records no request action, so no result is routed back.
     */
    @Override
    public void onStartActvity(IWebViewAction action, String className, Intent intent) {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(className)) {
            activity.postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    if (!activity.isActivityDestroyed()) {
                        intent.setClassName(activity, className);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Forwards the result to the waiting action when it is still reachable, and records
     * `isSuccess` 1. Otherwise it records `isSuccess` 0 plus runtime memory figures. In both cases
     * the device model and the codes are reported under `H5_callback_report`.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Properties properties = new Properties();
        IWebViewAction action;
        if (this.requestAction != null && (action = this.requestAction.get()) != null) {
            action.onActivityResult(requestCode, resultCode, data, getWebView(), getWebChromeClient(), this);
            properties.put("isSuccess", Integer.valueOf(1));
        } else {
            try {
                properties.put("isSuccess", Integer.valueOf(0));
                // Each figure is the raw byte count divided by 1024, formatted to two decimals.
                String memoryInfo = "\ntotalmemory()=" + String.format("%.2fMB", new Object[]{Float.valueOf(((float) Runtime.getRuntime().totalMemory()) / 1024.0f)});
                memoryInfo = (memoryInfo + "\nmaxMemory()=" + String.format("%.2fMB", new Object[]{Float.valueOf(((float) Runtime.getRuntime().maxMemory()) / 1024.0f)})) + "\nfreeMemory()=" + String.format("%.2fMB", new Object[]{Float.valueOf(((float) Runtime.getRuntime().freeMemory()) / 1024.0f)});
                properties.put("memoryInfo", memoryInfo);
            } catch (Exception e) {
                QZLog.e("getmemoryinfo", "error getting memoryinfo");
            }
        }
        properties.put("MODEL", Build.MODEL);
        properties.put("requestCode", Integer.valueOf(requestCode));
        properties.put("resultCode", Integer.valueOf(resultCode));
        QZoneMTAReportUtil.getInstance().report("H5_callback_report", properties);
    }

    /**
     * Builds `javascript:<event>(<json>)` and posts it to a handler, so the load happens on a
     * later turn of the looper rather than inline. It always returns false.
     */
    @Override
    public boolean sendMessage(final WebView webview, final String event, final JSONObject params) {
        // The JSON is turned into a string here, at call time, so callers may reuse or change
        // `params` right after this returns without changing the message.
        final String message = params.toString();
        // Uses the calling thread's looper when it has one, and falls back to the main looper for
        // plain worker threads, which have none.
        BaseHandler handler = Looper.myLooper() == null ? new BaseHandler(Looper.getMainLooper()) : new BaseHandler(Looper.myLooper());
        final String str = event;
        final WebView webView = webview;
        handler.post(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                try {
                    if (webView != null) {
                        // For example, event `cb` with `{"code":0}` produces
                        // `javascript:cb({"code":0})`.
                        String jsUrl = "javascript:" + str + "(" + message + ")";
                        webView.loadUrl(jsUrl);
                    }
                } catch (Exception e) {
                    QZLog.e("JsBrdige", "failed to loadurl", e);
                }
            }
        });
        return false;
    }

    public void setActivity(BaseFragmentActivity activity) {
        this.referenceContextActivity = new WeakReference(activity);
    }

    /**
     * Returns null when no activity was set or the activity has been collected.
     */
    protected BaseFragmentActivity getActivity() {
        return this.referenceContextActivity != null ? this.referenceContextActivity.get() : null;
    }

    /**
     * Looks up the action registered under the called name and hands it the web view, the chrome
     * client, the callback name, and this dispatcher for replies.
     */
    @Override
    protected void dispatchAction(String functionName, JSONObject params, String callback) {
        getAction(functionName).onAction(functionName, params, getWebView(), getWebChromeClient(), callback, this);
    }

    /**
     * Adds `type` to `params`, changing the caller's object in place, or to a fresh object when it
     * is null. It does nothing while the bridge is disabled.
     */
    @Override
    public void fireEvent(String type, JSONObject params) {
        if (this.enable) {
            JSONObject json = params != null ? params : new JSONObject();
            try {
                json.put("type", type);
            } catch (Exception e) {
            }
            if (DebugConfig.isDebug) {
                QZLog.i(TAG, "fireEvent json=" + json.toString());
            }
            // The prefix is an `if` guard, so the final script is
            // `if(...)QZAppExternal.fireEvent({...})` and only calls the page handler when the
            // page defines it.
            sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)" + "QZAppExternal.fireEvent", json);
        }
    }

    @Override
    public void fireDataEvent(String tag, String type, String data) {
        fireDataEvent(tag, type, data, null);
    }

    /**
     * Sends a single data event with `current` and `total` both 0 and null content. Unlike
     * `fireEvent`, it does not check the enable flag.
     */
    @Override
    public void fireEmptyDataEvent(String tag, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", EVENT_DATA);
            JSONObject dataObj = new JSONObject();
            dataObj.put("key", tag);
            dataObj.put("current", 0);
            dataObj.put("total", 0);
            dataObj.put("type", type);
            dataObj.put("content", null);
            json.put("data", dataObj);
        } catch (Exception e) {
            QZLog.e("JSBridge", "fireEmptyDataEvent error!", e);
        }
        sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)" + "QZAppExternal.fireEvent", json);
    }

    /**
     * Sends data to the page as `EVENT_DATA` events keyed by `tag`. Empty data, or type `json`,
     * goes in one event with total 1. Other data is split into numbered segments that the page
     * reassembles using `current` and `total`.
     */
    @Override
    public void fireDataEvent(String tag, String type, String data, JSONObject host_params) {
        JSONObject json = new JSONObject();
        // JSON payloads are never segmented, whatever their length.
        if (data == null || data.length() == 0 || type.equalsIgnoreCase("json")) {
            try {
                json.put("type", EVENT_DATA);
                JSONObject dataObj = new JSONObject();
                dataObj.put("key", tag);
                dataObj.put("current", 0);
                dataObj.put("total", 1);
                dataObj.put("type", type);
                // Tries an object first and then an array; if the text is neither, the second
                // parse throws, the outer catch returns, and no event is sent.
                if (type.equalsIgnoreCase("json") && !TextUtils.isEmpty(data)) {
                    try {
                        dataObj.put("content", new JSONObject(data));
                    } catch (Exception e) {
                        dataObj.put("content", new JSONArray(data));
                    }
                } else {
                    dataObj.put("content", "");
                }
                if (host_params != null) {
                    dataObj.put("params", host_params);
                }
                json.put("data", dataObj);
                sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)" + "QZAppExternal.fireEvent", json);
                return;
            } catch (Exception e2) {
                return;
            }
        }
        // Ceiling division. For example, 50000 characters gives (49999/24576)+1 = 3 segments
        // covering 0–24576, 24576–49152 and 49152–50000; exactly 24576 characters gives 1.
        int total = ((data.length() - 1) / 24576) + 1;
        for (int index = 0; index < total; index++) {
            int begin = index * 24576;
            int end = Math.min((index + 1) * 24576, data.length());
            try {
                json.put("type", EVENT_DATA);
                JSONObject segObj = new JSONObject();
                segObj.put("key", tag);
                segObj.put("current", index);
                segObj.put("total", total);
                segObj.put("type", type);
                // Base64 text is sent as is; any other type is URL-encoded per segment, so the
                // page must decode each piece.
                if (type.equals("base64")) {
                    segObj.put("content", data.substring(begin, end));
                } else {
                    segObj.put("content", URLEncoder.encode(data.substring(begin, end), "utf-8"));
                }
                if (host_params != null) {
                    segObj.put("params", host_params);
                }
                // The same outer object is reused for every segment, which works because
                // `sendMessage` serializes it immediately.
                json.put("data", segObj);
                sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)" + "QZAppExternal.fireEvent", json);
            } catch (Exception e3) {
            }
            // Pauses 100 ms after every segment on the calling thread, so 3 segments block it for
            // about 300 ms.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e4) {
            }
        }
    }

    @Override
    public boolean sendErrorMessage(int errorCode, String errorMessage) {
        QZLog.e("JSBridge", errorMessage);
        return super.sendErrorMessage(errorCode, errorMessage);
    }

    /**
     * Lets the game bar action release its resources first, then calls `onDestory` on every
     * registered action.
     */
    @Override
    public void release() {
        if (this.qzoneGameBar != null) {
            this.qzoneGameBar.release();
        }
        releasActions();
    }

    /**
     * Finishes the hosting activity on the UI thread, if the activity still exists and is not
     * destroyed when the runnable runs.
     */
    @Override
    public void finish() {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null) {
            activity.postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    if (!activity.isActivityDestroyed()) {
                        activity.finish();
                    }
                }
            });
        }
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public String getAppId() {
        return this.appid;
    }

    /**
     * Runs the task synchronously on the calling thread; no other thread is used.
     */
    @Override
    public void runTaskOnBackground(Runnable task) {
        task.run();
    }

    /**
     * The task is dropped silently when there is no activity.
     */
    @Override
    public void runTaskOnUI(Runnable task) {
        BaseFragmentActivity activity = getActivity();
        if (activity != null) {
            activity.postToUiThread(task);
        }
    }

    /**
     * Data storage belongs to the data action; this only delegates to it.
     */
    @Override
    public JsBridgeData getData(String key) {
        return this.dataAction.getData(key);
    }

    /**
     * The activity is the context, so this returns null once the activity is gone.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setRequestAction(IWebViewAction action) {
        this.requestAction = new WeakReference(action);
    }

    /**
     * Sets up the right-hand title-bar button and the title on the UI thread. `rightTextStatus` 0
     * disables the button, 1 enables it, 2 hides it, and any other value leaves it as set above. A
     * press fires `EVENT_SUBMIT` to the page.
     */
    @Override
    public void setTopBar(String btnText, String rightText, int rightTextStatus, int isSetShareBtn, JSONArray rightTextColor) {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null) {
            final int i2 = rightTextStatus;
            final String str2 = rightText;
            final JSONArray jSONArray = rightTextColor;
            activity.postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    if (!activity.isActivityDestroyed()) {
                        Button barRightButton = (Button) activity.findViewById(R.id.bar_right_button);
                        if (barRightButton != null) {
                            if (!TextUtils.isEmpty(str2)) {
                                barRightButton.setText(str2);
                                // Text containing this fixed marker string always gets the
                                // clickable skin color, ignoring any color the page supplied.
                                if (str2.contains("绿钻")) {
                                    barRightButton.setTextColor(QZoneJsBridgeActionDispatcher.this.getContext().getResources().getColorStateList(R.color.skin_text_t10_clickable));
                                } else if (jSONArray != null && jSONArray.length() >= 4) {
                                    try {
                                        // The page sends `[r, g, b, alpha]` with alpha from 0 to
                                        // 1. For example, `[255,0,0,0.5]` gives alpha
                                        // (int)(0.5*255) = 127, that is `argb(127,255,0,0)`.
                                        barRightButton.setTextColor(Color.argb((int) (jSONArray.getDouble(3) * 255.0d), jSONArray.getInt(0), jSONArray.getInt(1), jSONArray.getInt(2)));
                                    } catch (JSONException e) {
                                        QZLog.e(QZoneJsBridgeActionDispatcher.TAG, e.toString(), e);
                                    }
                                } else {
                                    barRightButton.setTextColor(QZoneJsBridgeActionDispatcher.this.getContext().getResources().getColorStateList(R.color.skin_color_title));
                                }
                                barRightButton.setVisibility(View.VISIBLE);
                                barRightButton.setOnClickListener(new View.OnClickListener() {
                                    {
                                        Zygote.class.getName();
                                    }

                                    @Override
                                    public void onClick(View v) {
                                        QZoneJsBridgeActionDispatcher.this.fireEvent(QZoneJsBridgeActionDispatcher.EVENT_SUBMIT, null);
                                    }
                                });
                            } else {
                                barRightButton.setVisibility(View.GONE);
                            }
                            // Visibility is set back to visible after the text branch, so only
                            // status 2 leaves the button hidden.
                            QZoneJsBridgeActionDispatcher.this.isSetTopBar = true;
                            barRightButton.setVisibility(View.VISIBLE);
                            switch (i2) {
                                case 0:
                                    barRightButton.setEnabled(false);
                                    break;
                                case 1:
                                    barRightButton.setEnabled(true);
                                    break;
                                case 2:
                                    barRightButton.setVisibility(View.GONE);
                                    break;
                            }
                            ((Button) activity.findViewById(R.id.bar_right_button_more)).setVisibility(View.GONE);
                        }
                        // The title is updated whenever the activity is alive, even if the layout
                        // has no right-hand button.
                        TextView titleView = (TextView) activity.findViewById(R.id.bar_title);
                        if (titleView != null && btnText != null) {
                            titleView.setText(btnText);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies only when the hosting activity is the normal web activity type; with any other host
     * the call does nothing.
     */
    @Override
    public void hideBottomController(boolean isHide, boolean isBackHistoryEnable) {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof QzoneNormalWebActivty)) {
            activity.postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    if (!activity.isActivityDestroyed()) {
                        ((QzoneNormalWebActivty) activity).setIsHideBottomController(isHide, isBackHistoryEnable);
                    }
                }
            });
        }
    }

    /**
     * Runs directly on the calling thread, not posted to the UI thread, and only for the game web
     * activity.
     */
    @Override
    public void doShare() {
        BaseFragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof QzoneGameWebActivity)) {
            ((QzoneGameWebActivity) activity).doShare();
        }
    }

    @Override
    public void hideLoading() {
        BaseFragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof QzoneWebBaseActivity)) {
            ((QzoneWebBaseActivity) activity).hideLoading();
        }
    }

    /**
     * Calls `onDestory` on every entry in the inherited action map.
     */
    public void releasActions() {
        if (this.actions != null) {
            for (Map.Entry<String, IWebViewAction> action : this.actions.entrySet()) {
                action.getValue().onDestory();
            }
        }
    }

    /**
     * Broadcasts the share result code to every registered action; each action decides whether the
     * code is for it.
     */
    @Override
    public void onShareCallback(int code) {
        if (this.actions != null) {
            for (Map.Entry<String, IWebViewAction> action : this.actions.entrySet()) {
                action.getValue().onShareCallback(code);
            }
        }
    }

    public String getShareContent(int type, int shareInd) {
        if (this.shareAction != null) {
            return this.shareAction.getShareContent(type, shareInd);
        }
        return null;
    }

    /**
     * Created from the web view's context on the first call that finds a web view, then cached. A
     * call made while no web view exists returns null and is retried on the next call.
     */
    @Override
    public IGameDownloader getGameDownloader() {
        if (this.gameDownloader == null) {
            WebView view = getWebView();
            if (view != null) {
                QZLog.e("WebView", "get webview for gameDownloader failed");
                this.gameDownloader = GameCenterProxy.impl.getServiceInterface().buildGameDownloader(view.getContext());
            }
        }
        if (this.gameDownloader == null) {
            QZLog.e("WebView", "get gameDownloader failed");
        }
        return this.gameDownloader;
    }

    @Override
    public boolean onMessage(WebView webView, String msg, JSONObject jsonObject) {
        QZLog.i("js onMessage", "js onMessage");
        return super.onMessage(webView, msg, jsonObject);
    }

    /**
     * Unlike `onActionCallback`, this wraps `data` under a `data` key in a fresh object and adds
     * no message.
     */
    @Override
    public void onActionCallbackData(String action, int code, JSONObject data) {
        if (-2 != code) {
            JSONObject jsons = new JSONObject();
            try {
                jsons.put("code", code);
                jsons.put("data", data);
            } catch (Exception e) {
            }
            sendMessage(getWebView(), action, jsons);
        }
    }

    /**
     * Notifies every action first and then tells the page, so native work is paused before the
     * page's pause handler runs.
     */
    public void onWebViewPause() {
        QZLog.i("webview on parse", "webview on parse");
        if (this.actions != null) {
            for (Map.Entry<String, IWebViewAction> action : this.actions.entrySet()) {
                action.getValue().onPause();
            }
        }
        fireEvent(EVENT_WEBVIEW_PAUSE, null);
    }

    /**
     * Same order as pause: actions first, then the `WEBVIEW_RESUME` event to the page.
     */
    public void onWebViewResume() {
        if (this.actions != null) {
            for (Map.Entry<String, IWebViewAction> action : this.actions.entrySet()) {
                action.getValue().onResume();
            }
        }
        fireEvent(EVENT_WEBVIEW_RESUME, null);
    }

    /**
     * Passes the volume change to every action, each of which decides whether it cares.
     */
    public void onVolumeChange(Context context) {
        if (this.actions != null) {
            for (Map.Entry<String, IWebViewAction> action : this.actions.entrySet()) {
                action.getValue().onVolumeChange(context);
            }
        }
    }

    /**
     * Built from the application context, not the activity, and cached like the downloader.
     */
    @Override
    public IGameSoundPlayer getGameSoundPlayer() {
        if (this.gameSoundPlayer == null) {
            WebView view = getWebView();
            if (view != null) {
                QZLog.e("WebView", "get webview for gameDownloader failed");
                this.gameSoundPlayer = GameCenterProxy.impl.getServiceInterface().buildGameSoundPlayer(view.getContext().getApplicationContext());
            }
        }
        if (this.gameSoundPlayer == null) {
            QZLog.e("WebView", "get gameSoundPlayer failed");
        }
        return this.gameSoundPlayer;
    }

    /**
     * Keeps only the most recent score; a null or empty unit is stored as an empty string so
     * readers never see null.
     */
    @Override
    public void reportScore(long scoreData, String unit) {
        msgReportFromGame report = new msgReportFromGame();
        report.gameScore = scoreData;
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }
        report.uint = unit;
        updateMsgFromGame(report);
    }

    /**
     * Only a host of the web base activity type can change orientation; `instanceof` is also false
     * for null.
     */
    @Override
    public void setOrientation(int or) {
        BaseFragmentActivity activity = getActivity();
        if (activity instanceof QzoneWebBaseActivity) {
            ((QzoneWebBaseActivity) activity).setOrientation(or);
        }
    }

    @Override
    public void showNotifyMessage(String msg) {
        if (getActivity() != null) {
            getActivity().showNotifyMessage(msg);
        }
    }

    /**
     * A single try surrounds the whole loop, so an exception from one action skips all actions
     * after it.
     */
    public void onPageReload() {
        if (this.actions != null) {
            try {
                for (Map.Entry<String, IWebViewAction> action : this.actions.entrySet()) {
                    action.getValue().onPageReload();
                }
            } catch (Exception e) {
                QZLog.e("WebView", "onPageReload failed", e);
            }
        }
    }

    /**
     * Posted to the UI thread and applied only for the normal web activity type.
     */
    @Override
    public void showTopController(final boolean isShow, final boolean isanimation) {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof QzoneNormalWebActivty)) {
            activity.postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    if (!activity.isActivityDestroyed()) {
                        ((QzoneNormalWebActivty) activity).showTopController(isShow, isanimation);
                    }
                }
            });
        }
    }

    @Override
    public void enableNavBarTransition(final boolean enable) {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof QzoneNormalWebActivty)) {
            activity.postToUiThread(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    if (!activity.isActivityDestroyed()) {
                        ((QzoneNormalWebActivty) activity).enableNavBarTransition(enable);
                    }
                }
            });
        }
    }

    /**
     * Delegates to the share action, whose stored content `getShareContent` later reads.
     */
    @Override
    public void parseShareContent(JSONObject params) {
        if (this.shareAction != null) {
            this.shareAction.parseShareContent(params);
        }
    }

    /**
     * Runs on the calling thread and only when hosted by the normal web activity type.
     */
    @Override
    public void forwardWeChat(String content, String schemaUrl, String pic) {
        BaseFragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof QzoneNormalWebActivty)) {
            ((QzoneNormalWebActivty) activity).forwardWeChat(content, schemaUrl, pic);
        }
    }

    /**
     * Deferred by 500 ms, and the activity is checked again when the runnable fires, since it may
     * be destroyed during the delay.
     */
    @Override
    public void updatePublishBox() {
        final BaseFragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof QzoneNormalWebActivty)) {
            activity.postToUiThreadDelayed(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    if (!activity.isActivityDestroyed()) {
                        ((QzoneNormalWebActivty) activity).updatePublishBox();
                    }
                }
            }, 500);
        }
    }
}
