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

  private DownloadListenner mListener = null;

  private DownloadListenner getListenner(IWebViewActionCallback paramIWebViewActionCallback)
  {
    if (this.mListener == null) {
      this.mListener = new DownloadListenner(paramIWebViewActionCallback, this.TAG);
    }
    return this.mListener;
  }

  public void onAction(String actionType, JSONObject paramData, WebView webView, WebChromeClient webCromeClient, String jsCallback, IWebViewActionCallback paramIWebViewActionCallback)
  {
    if (paramData == null) {
      return;
    }
    try
    {
      String type = paramData.getString("type");
      if ("getDownloadState".equals(type))
        getDownloadState(paramData, jsCallback, paramIWebViewActionCallback);
      else if ("cancelDownload".equals(type))
        cancelDownload(paramData);
      else if ("pauseDownload".equals(type))
        pauseDownload(paramData);
      else if ("startDownload".equals(type))
        startDownload(paramData, paramIWebViewActionCallback);
      else if ("isAppInstall".equals(type))
        checkAppInstall(paramData, jsCallback, paramIWebViewActionCallback);
      else if ("listenDownloadState".equals(type))
        listenDownloadState(paramIWebViewActionCallback);
      else if ("cancelListenDownloadState".equals(type))
        cancelListenDownloadState();
      else if ("installApp".equals(type))
        installApp(paramData, jsCallback, paramIWebViewActionCallback);
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  private void checkAppInstall(JSONObject paramData, String jsCallback, IWebViewActionCallback paramIWebViewActionCallback)
  {
    if ((paramData == null) || (!paramData.has("packageName"))) {
      return;
    }
    String apkName;
    try {
      apkName = paramData.getString("packageName");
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
        JSONObject res = new JSONObject();
        try {
          res.put("code", 0);
          res.put("message", "succ");
          res.put("data", data);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        paramIWebViewActionCallback.onActionCallback(jsCallback, 0, res, "succ");
      }
    }
  }

  private void installApp(JSONObject paramData, String jsCallback, IWebViewActionCallback paramIWebViewActionCallback)
  {
    String filePath = null;
    if (paramData == null) {
      return;
    }

    try {
      filePath = paramData.getString("path");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    boolean installed;
    try {
      installed = GameCenterUtil.installPackage(paramIWebViewActionCallback.getContext(), filePath);
    } catch (Exception e) {
      e.printStackTrace();
      paramIWebViewActionCallback.onActionCallback(jsCallback, 1, null, "error");
      return;
    }
    if (installed) {
      paramIWebViewActionCallback.onActionCallback(jsCallback, 0, null, "succ");
    }
    else {
      paramIWebViewActionCallback.onActionCallback(jsCallback, 1, null, "error");
    }
  }

  private void startDownload(JSONObject paramData, IWebViewActionCallback localQZoneWebViewBaseClient)
  {
    if ((paramData == null) || (!paramData.has("url"))) {
      return;
    }
    String url = null;
    String appid = null;
    String packageName = null;
    String referid;
    try {
      url = paramData.getString("url");
      appid = paramData.getString("appid");
      packageName = paramData.getString("packageName");
      referid = paramData.getString("referid");
    }
    catch (Exception e) {
      if (!TextUtils.isEmpty(url))
        QzoneApi.startDownloadApp(url, packageName, appid, null, "application/vnd.android.package-archive", null);
      return;
    }
    if (!TextUtils.isEmpty(url)) {
      QzoneApi.startDownloadApp(url, packageName, appid, referid, "application/vnd.android.package-archive", null);
    }
  }

  private void pauseDownload(JSONObject paramData)
  {
    if ((paramData == null) || (!paramData.has("url"))) {
      return;
    }
    String url;
    try {
      url = paramData.getString("url");
    }
    catch (Exception e) {
      return;
    }
    if (!TextUtils.isEmpty(url))
      QzoneApi.pauseAppDownload(url);
  }

  private void cancelDownload(JSONObject paramData)
  {
    if ((paramData == null) || (!paramData.has("url"))) {
      return;
    }
    String url;
    try {
        url = paramData.getString("url");
    }
    catch (Exception e) {
        return;
    }
    if (!TextUtils.isEmpty(url))
      QzoneApi.cancelAppDownload(url);
  }

  private void getDownloadState(JSONObject paramData, String jsCallback, IWebViewActionCallback paramIWebViewActionCallback)
  {
    if ((paramData == null) || (!paramData.has("url"))) {
      return;
    }
    String url;
    try {
      url = paramData.getString("url");
    }
    catch (Exception e) {
        return;
    }
    if (!TextUtils.isEmpty(url))
      QzoneApi.getAppDownloadTaskState(url, new GetStateListener(jsCallback, paramIWebViewActionCallback, url));
  }

  private void listenDownloadState(IWebViewActionCallback paramIWebViewActionCallback)
  {
    QzoneApi.registerIAppDownloadListenner(getListenner(paramIWebViewActionCallback), this.TAG);
  }

  private void cancelListenDownloadState() {
    if (this.mListener != null) {
      QzoneApi.unRegisterDownloadTaskListener(this.mListener, this.TAG);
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

  public void onVolumeChange(Context paramContext)
  {
  }

  public void onActivityResult(int requestCode, int respondCode, Intent paramIntent, WebView webView, WebChromeClient wcc, IWebViewActionCallback paramIWebViewActionCallback)
  {
  }

  public void onShareCallback(int paramInt)
  {
  }

  public void onPageReload()
  {
    cancelListenDownloadState();
  }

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
        data.put("progress", (int)(100L * receiveDataLen / totalDataLen));
        pamras.put("data", data);
      }
      catch (Exception e) {
      }
      if (this.callback != null) {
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
                    data.put("progress", task.getTotalDataLen() > 0 ? (int)(100L * task.getReceiveDataLen() / task.getTotalDataLen()) : 0);
                    data.put("url", task.getUrl());
                } else {
                    data.put("state", 0);
                    data.put("url", this.url);
                    data.put("progress", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                QZLog.e("QZoneJsBridgeAppApiAction", "make jsonobject error", e);
            }
        } finally {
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
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
      return resData;
    }
  }
}
