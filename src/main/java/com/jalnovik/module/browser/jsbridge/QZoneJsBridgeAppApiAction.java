/*
 * Bridges page requests about Android apps to the app's download and package helpers, with
 * onAction reading a "type" field and routing each value to one handler. The download-state query,
 * install check and install answer through the callback with the request's tag, while start, pause
 * and cancel send no reply. Listening for downloads uses one cached listener stub registered with
 * the download service. It pushes state, progress and service-loss updates to the page as named
 * events until cancelListenDownloadState, onDestory or onPageReload unregisters it and clears its
 * callback.
 */
package com.jalnovik.module.browser.jsbridge;

import android.os.RemoteException;
import android.text.TextUtils;

import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.appdownload.GetDownloadTaskStateListener;
import com.jalnovik.component.appdownload.IAppDownloadListenner;
import com.jalnovik.component.appdownload.QzoneTMAssistantDownloadTaskInfo;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.gamecenter.GameCenterUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app相关的api，例如下载app、判断app是否已经安装等
 */
public class QZoneJsBridgeAppApiAction extends QZoneJsBridgeBaseAction implements IWebViewAction {

    /**
     * Values accepted in the request's "type" field; each one maps to a single branch in onAction.
     */
    private final String STR_TYPE_START_DOWNLOAD = "startDownload"; // 开始下载应用
    private final String STR_TYPE_PAUSE_DOWNLOAD = "pauseDownload"; // 暂停下载应用
    private final String STR_TYPE_CANCEL_DOWNLOAD = "cancelDownload"; // 结束下载应用
    private final String STR_TYPE_GET_DOWNLOAD_STATE = "getDownloadState"; // 获取指定url的下载状态
    private final String STR_TYPE_GET_APP_INSTALL = "isAppInstall"; // 获取指定包名的应用是否已经安装
    private final String STR_TYPE_START_LISTEN = "listenDownloadState"; // 开始监听下载进度
    private final String STR_TYPE_CANCEL_LISTEN = "cancelListenDownloadState"; // 结束监听下载进度
    private final String STR_TYPE_INSTALL_APP = "installApp"; // 安装应用

    /**
     * Shared by listen and cancel-listen; null means no listener is registered with the download
     * service.
     */
    private DownloadListenner mListener;

    private String TAG = "QZoneJsBridgeAppApiAction";

    public QZoneJsBridgeAppApiAction() {
        super();
    }

    /**
     * The listener is created lazily and then reused, so the callback captured on the first listen
     * call stays in use for later listen calls until cancelListenDownloadState clears the field.
     */
    private DownloadListenner getListenner(IWebViewActionCallback callback) {
        if (mListener == null) {
            mListener = new DownloadListenner(callback, TAG);
        }
        return mListener;
    }

    @Override
    public void onAction(String action, JSONObject json, WebView webView, WebChromeClient chromeClient,
            String tag, IWebViewActionCallback callback) {
        // A null json is ignored, and a missing "type" is logged and returns with no reply. An
        // unrecognised type falls through every branch and does nothing.
        if (json != null) {
            String type = "";
            try {
                type = json.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            if (STR_TYPE_GET_DOWNLOAD_STATE.equals(type)) {
                getDownloadState(json, tag, callback);
            } else if (STR_TYPE_CANCEL_DOWNLOAD.equals(type)) {
                cancelDownload(json);
            } else if (STR_TYPE_PAUSE_DOWNLOAD.equals(type)) {
                pauseDownload(json);
            } else if (STR_TYPE_START_DOWNLOAD.equals(type)) {
                startDownload(json, callback);
            } else if (STR_TYPE_GET_APP_INSTALL.equals(type)) {
                checkAppInstall(json, tag, callback);
            } else if (STR_TYPE_START_LISTEN.equals(type)) {
                listenDownloadState(callback);
            } else if (STR_TYPE_CANCEL_LISTEN.equals(type)) {
                cancelListenDownloadState();
            } else if (STR_TYPE_INSTALL_APP.equals(type)) {
                installApp(json, tag, callback);
            }
        }
    }

    /**
     * 检测指定的app是否已经安装 返回格式
     * 
     * <pre>
     * {
     *  "code": 0,
     *  "message": "succ",
     *  "data": {
     *     "ret": 是否已经安装
     *  }
     * }
     * </pre>
     */
    private void checkAppInstall(JSONObject json, String tag, IWebViewActionCallback callback) {
        if (json != null && json.has("packageName")) {
            String packageName = null;
            try {
                packageName = json.getString("packageName");
            } catch (Exception e1) {
            } finally {
                // A missing or empty package name ends here without calling back, so the page gets
                // no reply in that case.
                if (!TextUtils.isEmpty(packageName)) {
                    JSONObject dataObject = new JSONObject();
                    try {
                        dataObject.put("ret", GameCenterUtil.isPackageInstalled(packageName));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Building the reply in finally means the page still gets code 0 "succ"
                        // even if putting "ret" failed, just with an empty data object.
                        JSONObject object = new JSONObject();
                        int retCode = 0;
                        String retMsg = "succ";
                        try {
                            object.put("code", retCode);
                            object.put("message", retMsg);
                            object.put("data", dataObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onActionCallback(tag, retCode, object, retMsg);
                    }
                }

            }
        }
    }

    /**
     * 安装指定路径的应用，成功时以 code 0、message "succ" 回调，
     * 失败时以 code 1、message "error" 回调
     */
    private void installApp(JSONObject json, String tag, IWebViewActionCallback callback) {
        if (json != null) {
            String destFilePath = null;
            try {
                destFilePath = json.getString("path");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // With no usable path the page gets no callback at all; once a path is present it
            // always gets one of the two replies.
            if (!TextUtils.isEmpty(destFilePath)) {
                boolean installed = false;
                try {
                    installed = GameCenterUtil.installPackage(callback.getContext(), destFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // An exception from installPackage leaves installed false, so a thrown error
                    // and a plain failure both come back as code 1 "error".
                    if (installed) {
                        callback.onActionCallback(tag, 0, null, "succ");
                    } else {
                        callback.onActionCallback(tag, 1, null, "error");
                    }
                }

            }
        }
    }

    /**
     * 开始下载应用
     */
    private void startDownload(JSONObject json, IWebViewActionCallback callback) {
        if (json != null && json.has("url")) {
            String packageName = null;
            String url = null;
            String appId = null;
            String refId = null;
            // getString throws on the first missing key and skips the reads after it, so if
            // "appid" is absent then appId, packageName and refId all stay null. The finally block
            // still starts the download whenever url was read.
            try {
                url = json.getString("url");
                appId = json.getString("appid");
                packageName = json.getString("packageName");
                refId = json.getString("referid");
            } catch (Exception e) {
            } finally {
                if (!TextUtils.isEmpty(url)) {
                    // Passes the APK MIME type. The page gets no reply for start, pause or cancel.
                    QzoneApi.startDownloadApp(url, packageName, appId, refId, "application/vnd.android.package-archive", null);
                }
            }
        }
    }

    /**
     * 暂停下载应用
     */
    private void pauseDownload(JSONObject json) {
        if (json != null && json.has("url")) {
            String url = null;
            try {
                url = json.getString("url");
            } catch (Exception e) {
            } finally {
                // As with start, a failure reading "url" is swallowed and the call is skipped
                // without any reply.
                if (!TextUtils.isEmpty(url)) {
                    QzoneApi.pauseAppDownload(url);
                }
            }
        }
    }

    /**
     * 取消下载应用
     */
    private void cancelDownload(JSONObject json) {
        if (json != null && json.has("url")) {
            String url = null;
            try {
                url = json.getString("url");
            } catch (Exception e) {
            } finally {
                if (!TextUtils.isEmpty(url)) {
                    QzoneApi.cancelAppDownload(url);
                }
            }
        }
    }

    /**
     * 获取指定url的下载状态，回调的 data 中含 url、state、path、progress
     */
    private void getDownloadState(JSONObject json, String callbackType, IWebViewActionCallback callback) {
        if (json != null && json.has("url")) {
            String url = null;
            try {
                url = json.getString("url");
            } catch (Exception e) {
            } finally {
                if (!TextUtils.isEmpty(url)) {
                    // The answer arrives later on the stub, which carries this request's tag,
                    // callback and url.
                    QzoneApi.getAppDownloadTaskState(url, new GetStateListener(callbackType, callback, url));
                }
            }
        }
    }

    /**
     * 开始监听应用下载状态变化
     */
    private void listenDownloadState(IWebViewActionCallback callback) {
        // Calling this again while already listening registers the same cached listener object
        // again under TAG.
        QzoneApi.registerIAppDownloadListenner(getListenner(callback), TAG);
    }

    /**
     * 结束监听应用下载状态变化
     */
    private void cancelListenDownloadState() {
        // Order matters: unregistering first stops the service calling in, clearing the stub's
        // callback turns any call already in flight into a no-op, and dropping the field makes the
        // next listen build a fresh stub with the new callback.
        if (mListener != null) {
            QzoneApi.unRegisterDownloadTaskListener(mListener, TAG);
            mListener.onDestroy();
            mListener = null;
        }
    }

    @Override
    public void onDestory() {
        // Destroy and page reload both stop listening, so download events are not fired into a
        // page that is gone or replaced.
        super.onDestory();
        // 取消正在监听的进度
        cancelListenDownloadState();
    }

    @Override
    public void onPageReload() {
        cancelListenDownloadState();
    }

    /**
     * A new stub is created for each getDownloadState request and answers it through
     * onGotDownloadTaskState.
     */
    private static class GetStateListener extends GetDownloadTaskStateListener.Stub {
        private String callbackTag;
        private IWebViewActionCallback callback;
        private String url;

        public GetStateListener(String callbackTag, IWebViewActionCallback callback, String url) {
            this.callback = callback;
            this.callbackTag = callbackTag;
            this.url = url;
        }

        @Override
        public void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo info) throws RemoteException {
            JSONObject dataObj = new JSONObject();
            try {
                if (info != null) {
                    dataObj.put("state", info.getState());
                    dataObj.put("path", info.getSavePath());
                    // Multiplying by the long literal 100l before dividing keeps the product in
                    // long arithmetic. For 512 of 2048 bytes this gives 51200 / 2048 = 25, and a
                    // total of zero or less reports 0.
                    dataObj.put("progress", info.getTotalDataLen() > 0
                            ? (int) (info.getReceiveDataLen() * 100l / info.getTotalDataLen()) : 0);
                    dataObj.put("url", info.getUrl());
                } else {
                    // With no task info, the reply carries state 0, progress 0 and the requested
                    // url, and has no path.
                    dataObj.put("state", 0);
                    dataObj.put("url", url);
                    dataObj.put("progress", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                QZLog.e("QZoneJsBridgeAppApiAction", "make jsonobject error", e);
            } finally {
                if (callback != null) {
                    int retCode = 0;
                    String retMsg = "succ";
                    JSONObject object = getResultData(retCode, retMsg);
                    try {
                        object.put("code", retCode);
                        object.put("message", retMsg);
                        object.put("data", dataObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Sent in finally, so the page gets code 0 "succ" even if filling dataObj
                        // or the wrapper threw, possibly with partial data.
                        callback.onActionCallback(callbackTag, retCode, object, retMsg);
                    }
                }
            }
        }

        private JSONObject getResultData(int retCode, String retMsg) {
            JSONObject object = new JSONObject();
            try {
                object.put("code", retCode);
                object.put("message", retMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
    }

    /**
     * A long-lived stub that turns download service callbacks into page events through fireEvent
     * rather than tagged replies. Each handler builds {"data": {...}} and skips the event once
     * callback has been cleared.
     */
    private static class DownloadListenner extends IAppDownloadListenner.Stub {

        private final String EVENT_APP_DOWNLOAD_STATE_CHANGE = "APP_DOWNLOAD_STATE_CHANGE";
        private final String EVENT_APP_DOWNLOAD_PROGRESS_CHANGE = "APP_DOWNLOAD_PROGRESS_CHANGE";
        private final String EVENT_APP_DOWNLOAD_INVALID = "APP_DOWNLOAD_INVALID";
        private IWebViewActionCallback callback;
        private String callbackTag;
        private String url;

        /**
         * The second argument is stored in url, which only onDownloadSDKServiceInvalid reports;
         * getListenner passes TAG here.
         */
        public DownloadListenner(IWebViewActionCallback callback, String url) {
            this.callback = callback;
            this.callbackTag = callbackTag;
            this.url = url;
        }

        /**
         * Clearing the callback, not the registration, is what silences this stub; unregistering
         * is left to the owner.
         */
        public void onDestroy() {
            this.callback = null;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void onDownloadSDKTaskProgressChanged(String url, long curProgress, long total) throws RemoteException {
            QZLog.i("helios-log-browser", "onDownloadSDKTaskProgressChanged");
            JSONObject dataObject = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                dataObject.put("url", url);
                // For 3 of 4 bytes this gives 100 * 3 / 4 = 75. Any exception while building the
                // JSON is swallowed, and the event still fires with whatever was filled in.
                dataObject.put("progress", (int) (100l * curProgress / total));
                object.put("data", dataObject);
            } catch (Exception e) {
            }
            if (callback != null) {
                callback.fireEvent(EVENT_APP_DOWNLOAD_PROGRESS_CHANGE, object);
            }
        }

        @Override
        public void onDownloadSDKTaskStateChanged(String url, int curState, int errorCode, String errorMsg)
                throws RemoteException {
            QZLog.i("helios-log-browser", "onDownloadSDKTaskStateChanged");
            JSONObject dataObject = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                dataObject.put("url", url);
                dataObject.put("state", curState);
                dataObject.put("errorCode", errorCode);
                dataObject.put("errorMsg", errorMsg);
                object.put("data", dataObject);
            } catch (Exception e) {
            }
            if (callback != null) {
                callback.fireEvent(EVENT_APP_DOWNLOAD_STATE_CHANGE, object);
            }
        }

        @Override
        public void onDownloadSDKServiceInvalid() throws RemoteException {
            QZLog.i("helios-log-browser", "onDownloadSDKServiceInvalid");
            JSONObject dataObject = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                // url here is the value fixed at construction, not one supplied by the service.
                dataObject.put("url", url);
                object.put("data", dataObject);
            } catch (Exception e) {
            }
            if (callback != null) {
                callback.fireEvent(EVENT_APP_DOWNLOAD_INVALID, object);
            }
        }
    }

}
