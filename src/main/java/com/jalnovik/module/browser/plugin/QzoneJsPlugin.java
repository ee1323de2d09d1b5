/*
 * Bridges web-page JavaScript requests to native actions: VIP payment, closing the pay page,
 * refreshing after a personalize switch, and sharing a base64 picture through QQ, Qzone or WeChat.
 * handleJsRequest dispatches on the method name. A picture share is decoded, written to a file and
 * handed to sharePicSync, which starts the chosen share on the UI thread; the share listeners and
 * onActivityResult later report back through callBackJs. The fields callback, payCallback and
 * mShareType are set while a request is handled and read later by listeners, event handlers and
 * onDestroy. The constructor subscribes to EventCenter, so pay results posted anywhere, including
 * by this plugin, reach onEventPostThread.
 */
package com.jalnovik.module.browser.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.syteria.adapter.feed.GlobalEnvImpl;
import com.syteria.adapter.feedcomponent.IResult;
import com.syteria.proxy.vipcomponent.adapter.VipEnv;
import com.jalnovik.app.EventConstant;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.sharetoqq.ShareToQQProxy;
import com.jalnovik.proxy.sharetowechat.IWXShareCallback;
import com.jalnovik.proxy.sharetowechat.ShareToWechatProxy;
import com.jalnovik.proxy.vip.VipProxy;
import com.jalnovik.utils.ImageUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.biz.common.offline.QLog;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.image.LocalImageInfo;
import com.tencent.mobileqq.webviewplugin.CustomWebView;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.mobileqq.webviewplugin.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QzoneJsPlugin extends WebViewPlugin
  implements QZoneServiceCallback, IObserver.post
{
  public static final String ACTION_OPEN_VIP_INFO_SUCC = "openVipInfo";
  public static final int COMM_VIP = 0;
  private static final String METHOD_CLOSE_PAY_DIALOG = "closePayDialog";
  private static final String METHOD_H5PAY_CALL_BACK = "H5PayCallBack";
  private static final String METHOD_NAME_ADDFRIENDS = "addfriends";
  private static final String METHOD_PAY_VIP_DIRECTILY = "payVipDirectly";
  private static final String METHOD_WEBVIEW_SHARE_PICTURE = "sharePicture";
  private static final String NORMAL_VIP = "1";
  public static final String PERSONALIZE_METHOD_DOWNLOAD = "SetPersonalizeFinished";
  private static final String PKG_NAME = "Qzone";
  public static final int REQUEST_CODE_COMMENT = 8;
  private static final byte REQUEST_CODE_SHARE_TO_QZONE = 75;
  private static final int SHARE_TO_QQ = 0;
  private static final int SHARE_TO_QZONE = 1;
  private static final int SHARE_TO_UNKONWN = -1;
  private static final int SHARE_TO_WECHAT = 2;
  private static final int SHARE_TO_WECHAT_MONMENT = 3;
  public static final int SPECIAL_VIP = 1;
  private static final String SUPER_VIP = "2";
  public static final String TAG = "QzoneJsPlugin";
  private static JSONObject mCommentData;
  private long addUin;
  private String callback;
  String downloadCallback;
  String praissDownloadCallback;
  private BroadcastReceiver uploadVideoSendReciver;
  /**
   * Set by payVipDirectly; onEventPostThread forwards VipPayBack what-2 results here only while it
   * is non-empty.
   */
  private String payCallback = null;
  /**
   * Starts at -1, which matches no case in onDestroy, so no share callback is cleared until
   * sharePicSync records a real type.
   */
  private int mShareType = -1;
  /**
   * Reports each QQ share outcome to the page callback stored by handleSharePicture, with 0 for
   * success, 1 for cancel and 2 for error. The cancel case passes a null message, so callBackJs
   * shows no toast for it.
   */
  protected IUiListener qqShareListener = new IUiListener()
  {
    @Override
    public void onCancel()
    {
      QzoneJsPlugin.this.callBackJs(1, null, "QQ");
    }

    @Override
    public void onComplete(Object response)
    {
      QzoneJsPlugin.this.callBackJs(0, "分享成功！", "QQ");
    }

    @Override
    public void onError(UiError uiError)
    {
      QZLog.e("QzoneJsPlugin", "share qq error msg=" + (uiError != null
          ? "uiError.errorDetail=" + uiError.errorDetail + ",errorMessage=" + uiError.errorMessage + ",error code=" + uiError.errorCode
          : ""));
      QzoneJsPlugin.this.callBackJs(2, "分享失败！", "QQ");
    }
  };
  protected IWXShareCallback weixinShareListener = new IWXShareCallback()
  {
    // Maps the WeChat result to the page's codes: 0 stays 0, -2 becomes 1, and anything else, for
    // example -4, becomes 2. It then adds the matching text from getShareResultMsg.
    @Override
    public void onResp(int errCode)
    {
      // 0 = success, -2 = cancelled, anything else = failure
      int retCode = 2;
      if (errCode == 0)
        retCode = 0;
      else if (errCode == -2)
        retCode = 1;
      QzoneJsPlugin.this.callBackJs(retCode, QzoneJsPlugin.this.getShareResultMsg(retCode), "Weixin");
    }
  };

  /**
   * Registers for download events 25, 22, 20 and 21 under "cover_downlaod" and for VipPayBack
   * events 2 and 3, so this plugin receives the events it posts itself from
   * handleH5PayCallBackSucess.
   */
  public QzoneJsPlugin()
  {
    EventCenter.getInstance().addObserver(this, "cover_downlaod", new int[] { 25, 22, 20, 21 });
    EventCenter.getInstance().addObserver(this, EventConstant.VipPayBack.tag, new int[] { 2, 3 });
  }

  /**
   * Strips a data-URL prefix so only the base64 body reaches Base64.decode. Example:
   * "data:image/png;base64,AAAA" becomes "AAAA". Text with nothing after "base64,", or text not
   * starting with "data:image", is returned unchanged.
   */
  private String cutHeadIfNeeded(String data)
  {
    if (data == null)
      return null;
    if (data.startsWith("data:image"))
    {
      int index = data.indexOf("base64,");
      if (index >= 0 && index + "base64,".length() < data.length())
        data = data.substring(index + "base64,".length());
    }
    return data;
  }

  /**
   * Builds the open-VIP intent from the page's parameters. It does nothing if the activity is gone
   * or finishing.
   */
  private void gotoVipPayment(String openUin, String openMonth, String openVipType, boolean isAuto, String aid)
  {
    Activity activity = this.mRuntime.getActivity();
    if ((activity == null) || (activity.isFinishing()))
      return;
    String normalizedAid = aid == null ? "" : aid.replaceAll("-", "_");
    int vipType = 0;
    // "1" maps to 0 and "2" maps to 1. Any other value, including an empty string, keeps the
    // default 0.
    if ("1".equals(openVipType))
      vipType = 0;
    else if ("2".equals(openVipType))
      vipType = 1;
    // openType is 1 when openUin equals the current uin as a decimal string, and 4 for anyone
    // else.
    int openType = ("" + QzoneApi.getUin()).equals(openUin) ? 1 : 4;
    Intent intent = VipEnv.buildOpenVipIntent(activity, null, formatAid(normalizedAid), null, null, openUin, openType, openMonth, false, vipType, isAuto, 1, null, null);
    VipProxy.impl.getUiInterface().startVipPage(0, activity, intent, 0);
  }

  /**
   * Turns every "-" into "_", then adds "an_" when no underscore is present. Example: "a-b" gives
   * "a_b" and "vip" gives "an_vip". A null or empty value is returned as it is.
   */
  private String formatAid(String aid)
  {
    if (!TextUtils.isEmpty(aid))
    {
      String replaced = aid.replace("-", "_");
      aid = !replaced.contains("_") ? "an_" + replaced : replaced;
    }
    return aid;
  }

  /**
   * Always refreshes user info first. A non-empty vipType is posted as VipPayBack event 3 with
   * {"type":"YellowInfo","data":{"vipType":...}}, which onEventPostThread turns into the page
   * event "openVipInfo".
   */
  private void handleH5PayCallBackSucess(String vipType)
  {
    QzoneApi.refreshUserInfo();
    if (!TextUtils.isEmpty(vipType))
    {
      try
      {
        JSONObject event = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("vipType", vipType);
        event.put("type", "YellowInfo");
        event.put("data", data);
        EventSource source = new EventSource(EventConstant.VipPayBack.tag);
        EventCenter.getInstance().post(source, 3, event.toString());
      }
      catch (Exception e)
      {
        QZLog.e("QzoneJsPlugin", e.getMessage());
      }
    }
    // Closes the page only for "normalVip" or "highVip". Other values leave it open.
    if (("normalVip".equals(vipType)) || ("highVip".equals(vipType)))
    {
      Activity activity = this.mRuntime.getActivity();
      if (activity != null)
        activity.finish();
    }
  }

  /**
   * If args[0] is not valid JSON, the method returns without a refresh or broadcast. User info is
   * refreshed only when "customvip" is present and not -1, but the feed-refresh broadcast goes out
   * for any parsed JSON.
   */
  private void handleSwitchFinished(String... args)
  {
    if (args != null && args.length > 0)
    {
      JSONObject json;
      try
      {
        json = new JSONObject(args[0]);
      }
      catch (JSONException e)
      {
        return;
      }
      if (json.optInt("customvip", -1) != -1)
        QzoneApi.refreshUserInfo();
      notifyRefreshFeed();
    }
  }

  private void notifyRefreshFeed()
  {
    if (this.mRuntime != null && this.mRuntime.getActivity() != null)
    {
      try
      {
        Intent intent = new Intent();
        intent.setAction("com.syteria.feed.refresh");
        intent.putExtra("TAG", "refresh_feed");
        this.mRuntime.getActivity().sendBroadcast(intent);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }

  private void makeText(String text)
  {
    ToastUtils.show(this.mRuntime.getActivity(), text);
  }

  private void onPayClose()
  {
    Activity activity = this.mRuntime.getActivity();
    if ((activity != null) && (!activity.isFinishing()))
      activity.finish();
  }

  /**
   * Stores the page callback before starting payment, so the result that later arrives as
   * VipPayBack event 2 can be forwarded to it. The click report is sent even when the JSON cannot
   * be parsed.
   */
  private void payVipDirectly(String params, String payCallback)
  {
    Activity activity = this.mRuntime.getActivity();
    if ((activity == null) || (activity.isFinishing()))
      return;
    this.payCallback = payCallback;
    try
    {
      JSONObject json = new JSONObject(params);
      // getBoolean throws when "isAuto" is missing or not a boolean. The catch then skips payment,
      // while the optString fields default to "".
      gotoVipPayment(json.optString("openUin"), json.optString("openMonth"), json.optString("openVipType"), json.getBoolean("isAuto"), json.optString("aid"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    ClickReport.getInstance().report("328", "10", "1");
  }

  /**
   * Writes the bytes to a new .jpg whose name comes from the current time in milliseconds. It
   * returns the absolute path only when the write and flush finished; on any IOException it
   * returns null. The stream is closed in finally on both paths.
   */
  private String saveByteBufferToLocalFile(byte[] data)
  {
    String path = "/sdcard/photo/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
    File file = null;
    FileOutputStream stream = null;
    boolean saved = false;
    try
    {
      File dir = new File("/sdcard/photo/");
      if (!dir.exists())
        dir.mkdirs();
      file = new File(path);
      if (!file.exists())
        file.createNewFile();
      stream = new FileOutputStream(file);
      stream.write(data);
      stream.flush();
      saved = true;
    }
    catch (IOException e)
    {
      QZLog.d("QzoneJsPlugin", "save bytes to local file " + e);
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (Exception e)
        {
          QZLog.d("QzoneJsPlugin", "fos close " + e);
        }
      }
    }
    return saved ? file.getAbsolutePath() : null;
  }

  protected void callBackJs(int retCode, String msg, String target)
  {
    callBackJs(this.callback, retCode, msg, target);
  }

  /**
   * Sends {"retCode", "msg"} to the named page function. It uses CustomWebView's own callJs when
   * the view is one, and the plugin's callJs otherwise. It does nothing when the callback is empty
   * or there is no web view, and it shows msg as a toast only when msg is non-empty.
   */
  private void callBackJs(String callback, int retCode, String msg, String target)
  {
    if (TextUtils.isEmpty(callback))
    {
      LogUtil.e("QzoneJsPlugin", "callback is null");
      return;
    }
    JSONObject result = new JSONObject();
    try
    {
      result.put("retCode", retCode);
      result.put("msg", msg);
      String resultString = result.toString();
      if (this.mRuntime != null && this.mRuntime.getWebView() != null)
      {
        if (this.mRuntime.getWebView() instanceof CustomWebView)
          ((CustomWebView)this.mRuntime.getWebView()).callJs(callback, resultString);
        else
          callJs(callback, resultString);
        LogUtil.i("QzoneJsPlugin", "Share to " + target + " call js with callback=" + callback + ", retCode=" + retCode + ", msg=" + msg);
        if (!TextUtils.isEmpty(msg))
          ToastUtils.show(this.mRuntime.getActivity(), msg);
      }
    }
    catch (JSONException e)
    {
      LogUtil.e("QzoneJsPlugin", e.getMessage());
    }
  }

  /**
   * Decodes the image with the screen's width and height, or 1024 by 1024 when resources are
   * unavailable. An empty array returns null without decoding; a null array throws inside the try,
   * is logged, and also yields null.
   */
  public Bitmap Bytes2Bimap(byte[] data)
  {
    int height = 1024;
    Bitmap bitmap = null;
    try
    {
      if (data.length != 0)
      {
        Resources resources = Qzone.getContext().getResources();
        int width;
        if (resources != null)
        {
          width = resources.getDisplayMetrics().widthPixels;
          height = resources.getDisplayMetrics().heightPixels;
        }
        else
        {
          width = 1024;
        }
        bitmap = ImageUtil.decodeBitmap(data, width, height);
      }
    }
    catch (Exception e)
    {
      QZLog.e("QzoneJsPlugin", QZLog.getStackTraceString(e));
    }
    return bitmap;
  }

  @Override
  public void onActivityResult(Intent intent, byte requestCode, int resultCode)
  {
    // Request code 75 equals REQUEST_CODE_SHARE_TO_QZONE, the code sharePicSync uses to start the
    // upload page, so that page's result is turned into a share result here.
    if (requestCode == 75)
    {
      onShareToQzoneResult(resultCode);
    }
    else if (this.addUin > 0L && resultCode == -1)
    {
      if (requestCode <= 0)
      {
        int unsignedRequestCode = requestCode + 256;
      }
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unregisters the receiver once and nulls it, so a second destroy does not unregister it
    // again.
    if (this.uploadVideoSendReciver != null)
    {
      QZLog.i("QzoneJsPlugin", "unregisterReceiver");
      this.mRuntime.getActivity().unregisterReceiver(this.uploadVideoSendReciver);
      this.uploadVideoSendReciver = null;
    }
    // Detaches whichever share listener sharePicSync attached for the last share type. This keeps
    // the activity or the WeChat service from calling back into a destroyed plugin.
    if ((this.mShareType == 0) && ((this.mRuntime.getActivity() instanceof QzoneNormalWebActivty)))
      ((QzoneNormalWebActivty)this.mRuntime.getActivity()).setShareToQQCallBack(null);
    if ((this.mShareType == 2) || (this.mShareType == 3))
      ShareToWechatProxy.instance.getServiceInterface().shareWithCallback((IWXShareCallback)null);
  }

  @Override
  public void onEventPostThread(Event event)
  {
    // VipPayBack events are handled here and then return early. Event 2 forwards the raw string to
    // payCallback, and event 3 parses it and dispatches "openVipInfo" to the page.
    if (EventConstant.VipPayBack.tag.equals(event.source.getName()))
    {
      if (event.what == 2 && event.params instanceof String)
      {
        String params = (String)event.params;
        QZLog.v("QzoneJsPlugin", "pay call back = " + this.payCallback);
        if (!TextUtils.isEmpty(this.payCallback))
        {
          callJs(this.payCallback, params);
          QZLog.v("QzoneJsPlugin", "H5 pay call back result = " + params);
        }
      }
      else if (event.what == 3 && event.params instanceof String)
      {
        String params = (String)event.params;
        try
        {
          JSONObject json = new JSONObject(params);
          dispatchJsEvent("openVipInfo", json, json);
        }
        catch (Exception e)
        {
          QZLog.e("QzoneJsPlugin", e.getMessage());
        }
      }
      return;
    }
    // Among the other events, only what 20 is handled. Its params must be an Object array with at
    // least four entries; index 3 is sent to each registered download callback, and a bad shape is
    // caught and printed.
    switch (event.what)
    {
    case 20:
      if (this.downloadCallback != null)
      {
        try
        {
          Object[] params = (Object[])event.params;
          JSONObject result = new JSONObject();
          result.put("code", 0);
          result.put("message", "success");
          result.put("downloadGift", params[3]);
          callJs(this.downloadCallback, result);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (this.praissDownloadCallback != null)
      {
        try
        {
          Object[] params = (Object[])event.params;
          JSONObject result = new JSONObject();
          result.put("code", 0);
          result.put("message", "success");
          result.put("download", params[3]);
          callJs(this.praissDownloadCallback, result);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      break;
    default:
      break;
    }
  }

  @Override
  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    QZLog.v("QzoneJsPlugin", "jsb url = " + url + " pkgName = " + pkgName + " method = " + method);
    // H5PayCallBack returns true only for a "success" status. Any other status, or bad JSON, falls
    // through to super.handleJsRequest. SetPersonalizeFinished is handled here and then also
    // passed to super.
    if ("H5PayCallBack".equalsIgnoreCase(method))
    {
      try
      {
        JSONObject json = new JSONObject(args[0]);
        if (json.has("status") && "success".equalsIgnoreCase(json.getString("status")))
        {
          handleH5PayCallBackSucess(json.optString("vipType", null));
          return true;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      if ("payVipDirectly".equals(method))
      {
        // Returns true even when args are missing or the JSON fails to parse, so super never sees
        // payVipDirectly.
        if (args != null && args.length >= 1)
        {
          try
          {
            JSONObject json = new JSONObject(args[0]);
            payVipDirectly(args[0], json.optString("callback"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        return true;
      }
      if ("closePayDialog".equals(method))
      {
        onPayClose();
        return true;
      }
      if ("SetPersonalizeFinished".equals(method))
      {
        handleSwitchFinished(args);
      }
      else if ("sharePicture".equalsIgnoreCase(method))
      {
        handleSharePicture(args);
        return true;
      }
    }
    return super.handleJsRequest(url, pkgName, method, args);
  }

  /**
   * Sends {"code", "msg", "data":{"published", "base64Data"}} to the stored callback. The msg
   * argument appears only in the log; the msg field is always "success".
   */
  private void jsCallBack(int code, String msg, boolean needPublish, String base64Data)
  {
    QLog.d("QzoneJsPlugin", 1, "Qzone.handleGenerateGif jsCallBack, callback :" + this.callback + " code :" + code + ", msg :" + msg + ", needPublish :" + needPublish);
    JSONObject data = new JSONObject();
    JSONObject result = new JSONObject();
    try
    {
      data.put("published", needPublish);
      data.put("base64Data", base64Data);
      result.put("code", code);
      result.put("msg", "success");
      result.put("data", data);
      callJs(this.callback, result);
    }
    catch (JSONException e)
    {
      QZLog.i("QzoneJsPlugin", "onError,put msg or code error");
    }
  }

  @Override
  public void onResult(QZoneResult result)
  {
    if (result != null)
    {
      switch (result.what)
      {
      case 999938:
        handleQueryApplyFriendType(result);
        break;
      default:
        break;
      }
    }
  }

  protected void pulishMood(String content, String picPath, boolean isPrivate, long time)
  {
  }

  /**
   * Gives a fixed message for retCode 0 or 1. Any other code gets the third message.
   */
  protected String getShareResultMsg(int retCode)
  {
    if (retCode == 0)
      return "分享成功";
    if (retCode == 1)
      return "分享取消";
    return "分享失败";
  }

  private void handleQueryApplyFriendType(QZoneResult result)
  {
  }

  /**
   * Saves the callback before decoding, so a later listener or activity result goes to the
   * callback of the most recent share request. A failed decode or save shows a toast and stops
   * before any share starts.
   */
  @TargetApi(8)
  private void handleSharePicture(String... args)
  {
    int shareType = 0;
    if (this.mRuntime != null && args != null && args.length > 0)
    {
      try
      {
        JSONObject json = new JSONObject(args[0]);
        if (json != null)
        {
          String type = json.optString("type");
          String base64 = json.optString("base64");
          this.callback = json.optString("callback");
          String content = cutHeadIfNeeded(base64);
          byte[] bytes;
          try
          {
            bytes = Base64.decode(content.getBytes(), 0);
          }
          catch (Exception e)
          {
            QZLog.w("QzoneJsPlugin", "Base64.decode Exception: " + e.toString());
            makeText("分享失败!");
            return;
          }
          String filePath = saveByteBufferToLocalFile(bytes);
          if (TextUtils.isEmpty(filePath))
          {
            QZLog.i("QzoneJsPlugin", "saveByteBufferToLocalFile catch exception");
            makeText("分享失败!");
            return;
          }
          if (QZLog.isColorLevel())
            QZLog.d("QzoneJsPlugin", "the filePath is " + filePath);
          // A share starts only when "type" is non-empty. A type that is not a number is logged
          // and left at 0, so it takes the QQ path. An empty type saves the file but starts no
          // share.
          if (!TextUtils.isEmpty(type) && this.mRuntime != null && this.mRuntime.getActivity() != null)
          {
            QZLog.i("QzoneJsPlugin", "share type is " + type);
            try
            {
              shareType = Integer.parseInt(type);
            }
            catch (NumberFormatException e)
            {
              QZLog.w("QzoneJsPlugin", "parse string to integer catch a numberformatexcetion", e);
            }
            sharePicSync(shareType, filePath);
          }
        }
        QZLog.i("QzoneJsPlugin", "WebView share picture call jsbridge successful!");
      }
      catch (Exception e)
      {
        QZLog.w("QzoneJsPlugin", "handleSharePicture catch an exception in disPatchMethod", e);
      }
    }
    else if (this.mRuntime == null)
    {
      QZLog.i("QzoneJsPlugin", "mRuntime is null");
    }
    else if (args == null)
    {
      QZLog.i("QzoneJsPlugin", "args is null");
    }
    else if (args != null && args.length <= 0)
    {
      QZLog.i("QzoneJsPlugin", "args.length = 0");
    }
  }

  /**
   * Maps the upload page's result: -10001 becomes 1, 0 becomes 0, and any other code, for example
   * -1, becomes 2.
   */
  protected void onShareToQzoneResult(int resultCode)
  {
    int retCode;
    if (resultCode == -10001)
      retCode = 1;
    else if (resultCode == 0)
      retCode = 0;
    else
      retCode = 2;
    callBackJs(retCode, getShareResultMsg(retCode), "QZone");
  }

  /**
   * Casts to QZoneResult and delegates. Any other IResult implementation throws
   * ClassCastException.
   */
  public void onResult(IResult result)
  {
    onResult((QZoneResult)result);
  }

  /**
   * Records the share type before posting to the UI thread, so onDestroy knows which listener to
   * clear even if the Runnable has not run yet. The Runnable rechecks the activity because it may
   * be gone by the time it runs.
   */
  protected void sharePicSync(final int shareType, final String filePath)
  {
    this.mShareType = shareType;
    GlobalEnvImpl.getInstance().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Activity activity;
        if (QzoneJsPlugin.this.mRuntime != null)
          activity = QzoneJsPlugin.this.mRuntime.getActivity();
        else
          activity = null;
        if (activity == null)
          return;
        switch (shareType)
        {
        case 0:
        {
          // The QQ listener is set on the activity as well as passed to shareWithListener;
          // onDestroy clears the activity's copy.
          if ((QzoneJsPlugin.this.mRuntime.getActivity() instanceof QzoneNormalWebActivty))
            ((QzoneNormalWebActivty)QzoneJsPlugin.this.mRuntime.getActivity()).setShareToQQCallBack(QzoneJsPlugin.this.qqShareListener);
          Bundle bundle = new Bundle();
          bundle.putString("imageLocalUrl", filePath);
          bundle.putInt("req_type", 5);
          bundle.putInt("cflag", 0);
          ShareToQQProxy.instance.getServiceInterface().shareWithListener(activity, bundle, QzoneJsPlugin.this.qqShareListener);
          break;
        }
        case 1:
        {
          // If the file is not a valid image, null is added to the list, so the started page
          // receives a one-element list holding null.
          ArrayList<LocalImageInfo> imageList = new ArrayList<LocalImageInfo>();
          LocalImageInfo imageInfo;
          try
          {
            imageInfo = new LocalImageInfo(filePath);
          }
          catch (LocalImageInfo.InvalidImageException e)
          {
            e.printStackTrace();
            imageInfo = null;
          }
          imageList.add(imageInfo);
          Intent intent = new Intent(activity, OperationProxy.instance.getUiInterface().getDeletionListActivity());
          intent.putParcelableArrayListExtra("water_press_photo_list", imageList);
          intent.putExtra("SHARE_SOURCE", "凡人飞仙传QQ空间版");
          intent.putExtra("EX_IMAGE_UPLOAD_ENTRANCE", 24);
          // Starting with request code 75 sends the result to onActivityResult, which reports it
          // through onShareToQzoneResult.
          activity.startActivityForResult(intent, 75);
          break;
        }
        case 2:
          // The callback is registered before the share is sent so onResp can reach
          // weixinShareListener. Cases 2 and 3 differ only in the last argument, 1 or 0, passed to
          // shareWithParams.
          ShareToWechatProxy.instance.getServiceInterface().shareWithCallback(QzoneJsPlugin.this.weixinShareListener);
          ShareToWechatProxy.instance.getServiceInterface().shareWithParams(activity.getApplicationContext(), filePath, 1);
          break;
        case 3:
          ShareToWechatProxy.instance.getServiceInterface().shareWithCallback(QzoneJsPlugin.this.weixinShareListener);
          ShareToWechatProxy.instance.getServiceInterface().shareWithParams(activity.getApplicationContext(), filePath, 0);
          break;
        default:
          break;
        }
      }
    });
  }
}
