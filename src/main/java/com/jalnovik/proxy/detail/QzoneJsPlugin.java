/*
 * Handles JavaScript bridge calls from a web page about VIP payment and relays app events back to
 * it. The constructor subscribes to a cover download source and to VipPayBack. handleJsRequest
 * either accepts a payment result, starts a payment after storing the page's callback name, or
 * finishes the hosting activity. onEventPostThread sends payment results to that stored callback
 * and dispatches openVipInfo for VIP info events. It also answers the gift callback on download
 * event 20. notifyVipType posts a VipPayBack event that this same plugin then receives.
 */
package com.jalnovik.proxy.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnovik.app.EventConstant;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QzoneJsPlugin extends WebViewPlugin
  implements QZoneServiceCallback, IObserver.post
{
  public static String tag = "";
  /**
   * Name of the JS function answered on download event 20; while it is null, that event is
   * ignored.
   */
  String giftCallback;
  private BroadcastReceiver receiver;
  /**
   * Set by startVipPay and read when a what-2 VipPayBack event arrives. While null or empty,
   * payment results are not passed to the page.
   */
  private String payCallback = null;

  public QzoneJsPlugin()
  {
    Zygote.class.getName();
    // Subscribes to download events 20, 21, 22 and 25, though the switch below acts only on 20.
    EventCenter.getInstance().addObserver(this, "cover_downlaod", new int[] { 25, 22, 20, 21 });
    // what 2 carries a payment result and what 3 carries VIP info; notifyVipType posts what 3
    // itself.
    EventCenter.getInstance().addObserver(this, EventConstant.VipPayBack.tag, new int[] { 2, 3 });
  }

  @Override
  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    QZLog.v("QzoneCapPlugin", "jsb url = " + url + " pkgName = " + pkgName + " method = " + method);
    // This method name is matched case-insensitively; payVipDirectly and closePayDialog are
    // matched exactly.
    if ("H5PayCallBack".equalsIgnoreCase(method)) {
      try {
        // If args is null or empty, the exception is caught below and the request falls through to
        // super.
        JSONObject jsonObject = new JSONObject(args[0]);
        // Example: {"status":"success","vipType":"highVip"} calls notifyVipType("highVip") and
        // returns true. A missing status or "fail" returns super's result instead.
        if ((jsonObject.has("status")) && ("success".equalsIgnoreCase(jsonObject.getString("status")))) {
          // Yields null when vipType is absent, which notifyVipType treats as empty.
          String vipType = jsonObject.optString("vipType", null);
          notifyVipType(vipType);
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if ("payVipDirectly".equals(method)) {
      // Missing arguments still count as handled, so the base class never sees this method.
      if ((args == null) || (args.length < 1)) {
        return true;
      }
      try {
        JSONObject jsonObject = new JSONObject(args[0]);
        // Gives "" when callback is absent, so payCallback becomes empty and payment results are
        // never passed to the page.
        String callback = jsonObject.optString("callback");
        startVipPay(args[0], callback);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Returns true even when parsing or payment start throws.
      return true;
    } else if ("closePayDialog".equals(method)) {
      closePayPage();
      return true;
    }
    return super.handleJsRequest(url, pkgName, method, args);
  }

  private void startVipPay(String params, String callback) {
    Activity activity = this.mRuntime.getActivity();
    // Stops before storing the callback when there is no live activity.
    if ((activity == null) || (activity.isFinishing())) {
      return;
    }
    // Stored before the params are parsed, so it stays set even if parsing then throws.
    this.payCallback = callback;
    try {
      JSONObject jsonObject = new JSONObject(params);
      String openuin = jsonObject.optString("openUin");
      String openmon = jsonObject.optString("openMonth");
      String openvip = jsonObject.optString("openVipType");
      // getBoolean throws when isAuto is missing or cannot be read as a boolean. That skips
      // payVip, while the click report below still runs.
      boolean isAuto = jsonObject.getBoolean("isAuto");
      String autoid = jsonObject.optString("aid");

      payVip(openuin, openmon, openvip, isAuto, autoid);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Reported whether or not the payment started.
    ClickReport.getInstance().report("328", "10", "1");
  }

  private void payVip(String uin, String month, String vipType, boolean isAuto, String autoID)
  {
  }

  private void closePayPage() {
    Activity activity = this.mRuntime.getActivity();
    // Does nothing when there is no activity or it is already finishing.
    if ((activity == null) || (activity.isFinishing())) {
      return;
    }
    activity.finish();
  }

  private void notifyVipType(String vipType) {
    // User info is refreshed on every payment-success call, even when vipType is null or empty.
    QzoneApi.refreshUserInfo();
    if (!TextUtils.isEmpty(vipType)) {
      try {
        // Builds {"type":"YellowInfo","data":{"vipType":...}} and posts it as a JSON string.
        // Because this plugin observes what 3 on VipPayBack, onEventPostThread parses it back and
        // dispatches openVipInfo to the page.
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        data.put("vipType", vipType);
        result.put("type", "YellowInfo");
        result.put("data", data);
        EventSource source = new EventSource(EventConstant.VipPayBack.tag);
        EventCenter.getInstance().post(source, 3, result.toString());
      } catch (Exception e) {
        QZLog.e("QzoneCapPlugin", e.getMessage());
      }
    }
    // Only normalVip or highVip finishes the activity. Example: "normalVip" posts the event and
    // closes the page, while null or other values leave it open.
    if (("normalVip".equals(vipType)) || ("highVip".equals(vipType))) {
      Activity activity = this.mRuntime.getActivity();
      if (activity != null)
        activity.finish();
    }
  }

  @Override
  public void onEventPostThread(Event event)
  {
    // VipPayBack events are handled here; any other source goes to the switch on what.
    if (EventConstant.VipPayBack.tag.equals(event.source.getName())) {
      // The payment result string is passed unchanged to the page's stored callback.
      if ((event.what == 2) && ((event.params instanceof String))) {
        String info = (String)event.params;
        QZLog.v("QzoneCapPlugin", "pay call back = " + this.payCallback);
        if (!TextUtils.isEmpty(this.payCallback)) {
          callJs(this.payCallback, info);
          QZLog.v("QzoneCapPlugin", "H5 pay call back result = " + info);
        }
      } else if ((event.what == 3) && ((event.params instanceof String))) {
        String info = (String)event.params;
        try {
          // Text that is not JSON throws here and is only logged, so the page receives nothing.
          JSONObject res = new JSONObject(info);
          dispatchJsEvent("openVipInfo", res, res);
        } catch (Exception e) {
          QZLog.e("QzoneCapPlugin", e.getMessage());
        }
      }
    }
    else switch (event.what) {
      case 20:
        if (this.giftCallback != null) {
          try {
            // Expects an Object array of at least four items, with index 3 as the downloaded gift.
            // Any other shape throws and is only printed.
            Object[] infos = (Object[])event.params;
            JSONObject result = new JSONObject();
            result.put("code", 0);
            result.put("message", "success");
            result.put("downloadGift", infos[3]);
            callJs(this.giftCallback, result);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unregisters only when a receiver was set. Clearing the field afterwards keeps a second
    // destroy from unregistering it again.
    if (this.receiver != null) {
      QZLog.i("QzoneCapPlugin", "unregisterReceiver");
      this.mRuntime.getActivity().unregisterReceiver(this.receiver);
      this.receiver = null;
    }
  }

  @Override
  public void onActivityResult(Intent data, byte requestCode, int resultCode)
  {
  }

  @Override
  public void onResult(QZoneResult result) {
    if (result != null)
      switch (result.what) {
      case 999938:
        handleResult(result);
        break;
      }
  }

  private void handleResult(QZoneResult result)
  {
  }
}
