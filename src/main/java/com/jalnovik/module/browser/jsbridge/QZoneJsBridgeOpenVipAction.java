/*
 * Opens the VIP purchase screen for a web page and passes its outcome back to the page. onAction
 * turns the page's JSON parameters into intent extras, filling in defaults for anything absent. It
 * then asks the callback host to start the activity named by the browser proxy, with request code
 * 10000. When that activity finishes, onActivityResult reads its callback string and dispatches it
 * to the page as an openVipInfo JavaScript event.
 */
package com.jalnovik.module.browser.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.data.Convert;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeOpenVipAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public static final String TAG = "QZoneJsBridgeOpenVipAction";
  public static final int JSBRIDGE_ACTION_REQUEST_OPEN_VIP = 10000;
  private static final String ACTION_OPEN_VIP_INFO_SUCC = "openVipInfo";
  public static final String VIP_ATUO_PAY = "autopay";
  public static final String VIP_OPEN_MONTHS = "openmonth";
  public static final String VIP_TYPE = "viptype";
  public static final String VIP_PAYDIRECTGO = "vippaydirect";
  public static final String COMMON_VIP = "COMMON_VIP";
  public static final String NOBLE_VIP = "NOBLE_VIP";
  public static final String STAR_VIP = "STAR_VIP";
  public static final int COMMONVIP = 1;
  public static final int NOBLEVIP = 2;
  public static final int STARVIP = 3;
  public static final int DEFUALT_VIPTYPE = 1;
  public static final boolean DEFUALT_AUTOPAY = true;
  public static final boolean DEFUALT_PAYDIRECTGO = false;

  public QZoneJsBridgeOpenVipAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, String actionTag, IWebViewActionCallback callback)
  {
    // These defaults match the DEFUALT_ constants: type 1, autopay on, direct pay off, and zero
    // months.
    String aid = null;
    int month = 0;
    int vipType = 1;
    boolean autoPay = true;
    boolean payDirect = false;
    // Parsing stops at the first failure and keeps whatever was read before it. A page that omits
    // aid fails on the first line, so every later value keeps its default even when the page
    // supplied it.
    try {
      aid = data.getString("aid");
      month = data.has("openmonth") ? getMonth(data.getString("openmonth")) : 0;
      vipType = data.has("viptype") ? getVipType(data.getString("viptype")) : 1;
      autoPay = !data.has("autopay") ? true : data.getBoolean("autopay");
      payDirect = !data.has("vippaydirect") ? false : data.getBoolean("vippaydirect");
    }
    catch (Exception e) {
      QZLog.e("QZoneJsBridgeOpenVipAction", "exception :" + e);
    }

    if (TextUtils.isEmpty(aid))
      aid = "an-qzone";
    if (callback != null) {
      Intent intent = new Intent();
      intent.putExtra("aid", aid);
      intent.putExtra("direct_go", true);
      intent.putExtra("entrance_refer_id", "jsbridge");
      intent.putExtra("url", "");
      intent.putExtra("month", month);
      intent.putExtra("viptype", vipType);
      intent.putExtra("autopay", autoPay);
      intent.putExtra("pay_directgo", payDirect);
      callback.onStartActvityForResult(this, QzoneBrowserProxy.INSTANCE.getServiceInterface().getOpenVipClassName(0), intent, 10000);
    }
  }

  /**
   * Null or empty text gives 0 without calling Convert; any other text is converted with 0 passed
   * as the fallback argument.
   */
  public int getMonth(String monthStr)
  {
    int month = 0;
    if (!TextUtils.isEmpty(monthStr)) {
      month = Convert.strToInt(monthStr, 0);
    }
    return month;
  }

  /**
   * NOBLE_VIP maps to 2 and STAR_VIP to 3. Null, COMMON_VIP and any other text map to 1.
   */
  public int getVipType(String vipType) {
    int type = 1;
    if ((vipType != null) && (!vipType.equals("COMMON_VIP"))) {
      if (vipType.equals("NOBLE_VIP"))
        type = 2;
      else if (vipType.equals("STAR_VIP")) {
        type = 3;
      }
    }
    return type;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView, WebChromeClient chromeClient, IWebViewActionCallback callback)
  {
    // Only results for the request code used in onAction are handled; all others are just logged.
    if (10000 == requestCode) {
      QZLog.v("QZoneJsBridgeOpenVipAction", "onActivityResult requestCode = " + requestCode);
      // Without a WebView there is nowhere to dispatch the event, so the result is dropped.
      if ((data != null) && (webView != null)) {
        String value = data.getExtras().getString("open_vip_call_back_str", null);
        if (!TextUtils.isEmpty(value))
          try {
            // The returned string must be a JSON object. A parse error is logged, and nothing
            // reaches the page.
            JSONObject obj = new JSONObject(value);
            dispatchJsEvent(webView, "openVipInfo", obj, obj);
            QZLog.v("QZoneJsBridgeOpenVipAction", "openVipInfo str = " + value + " url = " + webView.getUrl());
          }
          catch (Exception e) {
            QZLog.e("QZoneJsBridgeOpenVipAction", e.getMessage());
          }
        else
          QZLog.v("QZoneJsBridgeOpenVipAction", "openVipInfo str = null");
      }
    }
    else {
      QZLog.v("QZoneJsBridgeOpenVipAction", "onActivityResult requestCode = " + requestCode);
    }
  }
}
