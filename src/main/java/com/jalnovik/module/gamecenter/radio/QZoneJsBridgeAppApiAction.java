/*
 * Exposes app-download controls to a web page through the JS bridge: starting, pausing and
 * cancelling downloads, querying their state, checking installs and installing a package file.
 * onAction reads the request's "type" field and routes it to one private handler, which pulls its
 * own fields from the same params object. One-shot queries reply through the page's jsCallback,
 * either directly or, for download state, from a GetStateListener. Continuous updates come from a
 * single lazily created DownloadListenner that fires named events until cancelListenDownloadState
 * unregisters it, which onDestory and onPageReload also do.
 */
package com.jalnovik.module.gamecenter.radio;

import android.content.Context;
import android.content.Intent;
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

public class QZoneJsBridgeAppApiAction
  implements IWebViewAction
{
  private final String STR_TYPE_START_DOWNLOAD = "startDownload";
  private final String STR_TYPE_PAUSE_DOWNLOAD = "pauseDownload";
  private final String STR_TYPE_CANCEL_DOWNLOAD = "cancelDownload";
  private final String STR_TYPE_GET_DOWNLOAD_STATE = "getDownloadState";
  private final String STR_TYPE_GET_APP_INSTALL = "isAppInstall";
  private final String STR_TYPE_START_LISTEN = "listenDownloadState";
  private final String STR_TYPE_CANCEL_LISTEN = "cancelListenDownloadState";
  private final String STR_TYPE_INSTALL_APP = "installApp";
  private String TAG = "QZoneJsBridgeAppApiAction";

  /**
   * Shared by listenDownloadState and cancelListenDownloadState; null means no listener is
   * registered.
   */
  private DownloadListenner mListener = null;

  /**
   * Creates the listener only on the first call, so later calls get the same instance holding the
   * first callback they were given.
   */
  private DownloadListenner getListenner(IWebViewActionCallback callback)
  {
    if (this.mListener == null) {
      this.mListener = new DownloadListenner(callback, this.TAG);
    }
    return this.mListener;
  }

  /**
   * A null params, a missing "type" or an unknown type produces no reply at all, so the page's
   * callback is never invoked in those cases.
   */
  public void onAction(String actionType, JSONObject params, WebView webView, WebChromeClient webCromeClient, String jsCallback, IWebViewActionCallback callback)
  {
    if (params == null) {
      return;
    }
    try
    {
      // getString throws JSONException when "type" is absent; the catch below only prints it.
      String type = params.getString("type");
      if ("getDownloadState".equals(type))
        getDownloadState(params, jsCallback, callback);
      else if ("cancelDownload".equals(type))
        cancelDownload(params);
      else if ("pauseDownload".equals(type))
        pauseDownload(params);
      else if ("startDownload".equals(type))
        startDownload(params, callback);
      else if ("isAppInstall".equals(type))
        checkAppInstall(params, jsCallback, callback);
      else if ("listenDownloadState".equals(type))
        listenDownloadState(callback);
      else if ("cancelListenDownloadState".equals(type))
        cancelListenDownloadState();
      else if ("installApp".equals(type))
        installApp(params, jsCallback, callback);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Replies only when a non-empty packageName is present; a missing or empty name returns silently
   * with no callback.
   */
  private void checkAppInstall(JSONObject params, String jsCallback, IWebViewActionCallback callback)
  {
    if ((params == null) || (!params.has("packageName"))) {
      return;
    }
    String apkName;
    try {
      apkName = params.getString("packageName");
    } catch (Exception e) {
      return;
    }
    if (!TextUtils.isEmpty(apkName)) {
      JSONObject data = new JSONObject();
      try {
        data.put("ret", GameCenterUtil.isPackageInstalled(apkName));
      } catch (JSONException e) {
        e.printStackTrace();
      } finally {
        // In finally, so the page always gets code 0 and "succ" here, even if putting "ret" failed
        // and data is empty.
        JSONObject res = new JSONObject();
        try {
          res.put("code", 0);
          res.put("message", "succ");
          res.put("data", data);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        callback.onActionCallback(jsCallback, 0, res, "succ");
      }
    }
  }

  /**
   * Gives no reply when "path" is missing or empty; an install that throws or returns false
   * replies with code 1 and "error".
   */
  private void installApp(JSONObject params, String jsCallback, IWebViewActionCallback callback)
  {
    String filePath = null;
    if (params == null) {
      return;
    }

    try {
      filePath = params.getString("path");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    boolean installed;
    try {
      installed = GameCenterUtil.installPackage(callback.getContext(), filePath);
    } catch (Exception e) {
      e.printStackTrace();
      callback.onActionCallback(jsCallback, 1, null, "error");
      return;
    }
    if (installed) {
      callback.onActionCallback(jsCallback, 0, null, "succ");
    }
    else {
      callback.onActionCallback(jsCallback, 1, null, "error");
    }
  }

  /**
   * Only "url" is checked up front; appid, packageName and referid are read in that order, and the
   * first missing one stops the reads.
   */
  private void startDownload(JSONObject params, IWebViewActionCallback callback)
  {
    if ((params == null) || (!params.has("url"))) {
      return;
    }
    String url = null;
    String appid = null;
    String packageName = null;
    String referid;
    try {
      url = params.getString("url");
      appid = params.getString("appid");
      packageName = params.getString("packageName");
      referid = params.getString("referid");
    }
    catch (Exception e) {
      // Falls back to a download with whatever was read before the failure and no referid; for
      // example, with url and appid present but no packageName, this becomes startDownloadApp(url,
      // null, appid, null, ...).
      if (!TextUtils.isEmpty(url))
        QzoneApi.startDownloadApp(url, packageName, appid, null, "application/vnd.android.package-archive", null);
      return;
    }
    if (!TextUtils.isEmpty(url)) {
      QzoneApi.startDownloadApp(url, packageName, appid, referid, "application/vnd.android.package-archive", null);
    }
  }

  private void pauseDownload(JSONObject params)
  {
    if ((params == null) || (!params.has("url"))) {
      return;
    }
    String url;
    try {
      url = params.getString("url");
    }
    catch (Exception e) {
      return;
    }
    if (!TextUtils.isEmpty(url))
      QzoneApi.pauseAppDownload(url);
  }

  private void cancelDownload(JSONObject params)
  {
    if ((params == null) || (!params.has("url"))) {
      return;
    }
    String url;
    try {
        url = params.getString("url");
    }
    catch (Exception e) {
        return;
    }
    if (!TextUtils.isEmpty(url))
      QzoneApi.cancelAppDownload(url);
  }

  /**
   * The state arrives asynchronously; GetStateListener keeps jsCallback and url so it can answer
   * the right page call later.
   */
  private void getDownloadState(JSONObject params, String jsCallback, IWebViewActionCallback callback)
  {
    if ((params == null) || (!params.has("url"))) {
      return;
    }
    String url;
    try {
      url = params.getString("url");
    }
    catch (Exception e) {
        return;
    }
    if (!TextUtils.isEmpty(url))
      QzoneApi.getAppDownloadTaskState(url, new GetStateListener(jsCallback, callback, url));
  }

  /**
   * Registers on every call, but getListenner hands back the same instance each time.
   */
  private void listenDownloadState(IWebViewActionCallback callback)
  {
    QzoneApi.registerIAppDownloadListenner(getListenner(callback), this.TAG);
  }

  /**
   * Does nothing if no listener exists, so calling it repeatedly from lifecycle hooks is harmless.
   */
  private void cancelListenDownloadState() {
    if (this.mListener != null) {
      QzoneApi.unRegisterDownloadTaskListener(this.mListener, this.TAG);
      // Clears the listener's callback before dropping the reference, so events already on their
      // way are ignored instead of reaching a page that is gone.
      this.mListener.onDestroy();
      this.mListener = null;
    }
  }

  public void onResume()
  {
  }

  public void onPause()
  {
  }

  public void onDestory()
  {
    cancelListenDownloadState();
  }

  public void onVolumeChange(Context context)
  {
  }

  public void onActivityResult(int requestCode, int respondCode, Intent data, WebView webView, WebChromeClient wcc, IWebViewActionCallback callback)
  {
  }

  public void onShareCallback(int result)
  {
  }

  /**
   * A reloaded page starts without a subscription and must call listenDownloadState again to get
   * events.
   */
  public void onPageReload()
  {
    cancelListenDownloadState();
  }

  /**
   * Turns download callbacks into page events; each payload wraps its fields under a "data" key,
   * and all three callbacks skip firing once onDestroy has cleared the callback.
   */
  private static class DownloadListenner extends IAppDownloadListenner.Stub
  {
    private String callbackTag;
    private String url;
    private final String EVENT_APP_DOWNLOAD_STATE_CHANGE = "APP_DOWNLOAD_STATE_CHANGE";
    private final String EVENT_APP_DOWNLOAD_PROGRESS_CHANGE = "APP_DOWNLOAD_PROGRESS_CHANGE";
    private final String EVENT_APP_DOWNLOAD_INVALID = "APP_DOWNLOAD_INVALID";
    private IWebViewActionCallback callback;

    public DownloadListenner(IWebViewActionCallback callback, String url)
    {
      this.callback = callback;
      this.callbackTag = callbackTag;
      this.url = url;
    }

    public void onDestroy() {
      this.callback = null;
    }

    public String getUrl() {
      return this.url;
    }

    public void onDownloadSDKTaskProgressChanged(String url, long receiveDataLen, long totalDataLen) throws RemoteException {
      QZLog.i("helios-log-browser", "onDownloadSDKTaskProgressChanged");
      JSONObject data = new JSONObject();
      JSONObject pamras = new JSONObject();
      try {
        data.put("url", url);
        // The multiplication is done in long before dividing, so large byte counts keep their
        // precision; for example, 300 of 1200 bytes gives 30000 / 1200 = 25.
        data.put("progress", (int)(100L * receiveDataLen / totalDataLen));
        pamras.put("data", data);
      }
      catch (Exception e) {
      }
      if (this.callback != null) {
        // Fired for every download reported by the service, not only ones this page started; the
        // page tells them apart by "url".
        this.callback.fireEvent("APP_DOWNLOAD_PROGRESS_CHANGE", pamras);
      }
    }

    public void onDownloadSDKTaskStateChanged(String url, int state, int errorCode, String errorMsg)
      throws RemoteException
    {
      QZLog.i("helios-log-browser", "onDownloadSDKTaskStateChanged");

      JSONObject data = new JSONObject();
      JSONObject pamras = new JSONObject();
      try {
        data.put("url", url);
        data.put("state", state);
        data.put("errorCode", errorCode);
        data.put("errorMsg", errorMsg);
        pamras.put("data", data);
      }
      catch (Exception e) {
      }
      if (this.callback != null) {
        this.callback.fireEvent("APP_DOWNLOAD_STATE_CHANGE", pamras);
      }
    }

    public void onDownloadSDKServiceInvalid() throws RemoteException {
      QZLog.i("helios-log-browser", "onDownloadSDKServiceInvalid");
      JSONObject data = new JSONObject();
      JSONObject pamras = new JSONObject();
      try {
        data.put("url", this.url);
        pamras.put("data", data);
      }
      catch (Exception e) {
      }
      if (this.callback != null)
        this.callback.fireEvent("APP_DOWNLOAD_INVALID", pamras);
    }
  }

  /**
   * Answers a single getDownloadState request by passing the page's jsCallback, stored here as
   * callbackTag, back to onActionCallback.
   */
  private static class GetStateListener extends GetDownloadTaskStateListener.Stub
  {
    private String callbackTag;
    private IWebViewActionCallback callback;
    private String url;

    public GetStateListener(String callbackTag, IWebViewActionCallback callback, String url)
    {
      this.callback = callback;
      this.callbackTag = callbackTag;
      this.url = url;
    }

    public void onGotDownloadTaskState(QzoneTMAssistantDownloadTaskInfo task) throws RemoteException {
        JSONObject data = new JSONObject();
        try {
            try {
                if (task != null) {
                    data.put("state", task.getState());
                    data.put("path", task.getSavePath());
                    // Progress is 0 when the total length is not positive; otherwise, for example,
                    // 512 of 2048 bytes gives 25.
                    data.put("progress", task.getTotalDataLen() > 0 ? (int)(100L * task.getReceiveDataLen() / task.getTotalDataLen()) : 0);
                    data.put("url", task.getUrl());
                } else {
                    // With no task known for the URL, the reply still carries state 0, progress 0
                    // and the URL that was asked about.
                    data.put("state", 0);
                    data.put("url", this.url);
                    data.put("progress", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                QZLog.e("QZoneJsBridgeAppApiAction", "make jsonobject error", e);
            }
        } finally {
            // The finally blocks make sure the page gets a code-0 reply whenever a callback
            // exists, even if building data fails part way.
            if (this.callback != null) {
                JSONObject res = getResultData(0, "succ");
                try {
                    res.put("code", 0);
                    res.put("message", "succ");
                    res.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    this.callback.onActionCallback(this.callbackTag, 0, res, "succ");
                }
            }
        }
    }

    private JSONObject getResultData(int code, String message)
    {
      JSONObject resData = new JSONObject();
      try {
        resData.put("code", code);
        resData.put("message", message);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return resData;
    }
  }
}
