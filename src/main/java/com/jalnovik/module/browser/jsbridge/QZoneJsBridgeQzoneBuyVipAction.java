/*
 * Launches a VIP or star purchase screen from a web page and reports the payment outcome back
 * through the WEBAPP_BUYVIP event. onAction accepts only the types buyVip and buyStar. It parses
 * the nested param JSON string for product and payment fields, then starts the activity named by
 * the browser proxy with request code 10000. onActivityResult turns the finished activity's result
 * into the event. returnException sends the same event shape with value 147 for any failure on
 * either path.
 */
package com.jalnovik.module.browser.jsbridge;

import android.content.Intent;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeQzoneBuyVipAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public static final int JSBRIDGE_ACTION_REQUEST_BUY_VIP = 10000;

  public QZoneJsBridgeQzoneBuyVipAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, String actionTag, IWebViewActionCallback callback)
  {
    try
    {
      // A missing type or param, or a param string that is not valid JSON, throws and is reported
      // as param error.
      String type = data.getString("type");

      if (("buyVip".equals(type)) || ("buyStar".equals(type))) {
        JSONObject dataObject = new JSONObject(data.getString("param"));

        int productType = dataObject.has("producttype") ? dataObject.getInt("producttype") : 0;
        // The page may supply its own entrance offer id; otherwise the given default is used.
        String entranceOfferId = dataObject.has("offerid") ? dataObject.getString("offerid") : "1450000125";
        String productId = dataObject.has("productid") ? dataObject.getString("productid") : "";

        String payItem = dataObject.has("payitem") ? dataObject.getString("payitem") : "";
        String quantity = dataObject.has("quantity") ? dataObject.getString("quantity") : "";
        String productName = dataObject.has("productname") ? dataObject.getString("productname") : "";
        String isDepositGameCoin = dataObject.has("isDepositGameCoin") ? dataObject.getString("isDepositGameCoin") : "";

        String pf = dataObject.has("pf") ? dataObject.getString("pf") : "";
        // Read from the key pfkey but stored under the extra pfKey.
        String pfKey = dataObject.has("pfkey") ? dataObject.getString("pfkey") : "";
        String tokenUrl = dataObject.has("tokenUrl") ? dataObject.getString("tokenUrl") : "";

        // With no callback, nothing is started and no event is fired.
        if (callback != null) {
          Intent intent = new Intent();
          intent.putExtra("entrance_offer_id", entranceOfferId);
          intent.putExtra("productid", productId);
          intent.putExtra("payitem", payItem);
          intent.putExtra("quantity", quantity);
          intent.putExtra("productname", productName);
          intent.putExtra("isDepositGameCoin", isDepositGameCoin);
          intent.putExtra("pf", pf);
          intent.putExtra("pfKey", pfKey);
          intent.putExtra("tokenUrl", tokenUrl);
          // producttype 0 picks the screen by type: 3 for buyStar and 2 for buyVip. Any other
          // producttype uses 1, whatever the type.
          switch (productType)
          {
          case 0:
            if ("buyStar".equals(type))
              callback.onStartActvityForResult(this, QzoneBrowserProxy.INSTANCE.getServiceInterface().getOpenVipClassName(3), intent, 10000);
            else
              callback.onStartActvityForResult(this, QzoneBrowserProxy.INSTANCE.getServiceInterface().getOpenVipClassName(2), intent, 10000);
            break;
          default:
            callback.onStartActvityForResult(this, QzoneBrowserProxy.INSTANCE.getServiceInterface().getOpenVipClassName(1), intent, 10000);
            break;
          }
        }
      }
      else
      {
        QZLog.e(action, "unmatch type: " + type);
        returnException("unmatch type", callback);
      }
    } catch (Exception e) {
      QZLog.e(action, e.toString(), e);
      returnException("param error", callback);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView, WebChromeClient chromeClient, IWebViewActionCallback callback)
  {
    super.onActivityResult(requestCode, resultCode, data, webView, chromeClient, callback);
    switch (requestCode) {
    case 10000:
      // Only RESULT_OK (-1) and RESULT_CANCELED (0) produce an event; other result codes are
      // ignored.
      if ((resultCode == -1) || (resultCode == 0))
        if (callback != null) {
          JSONObject value = new JSONObject();

          String message = "";
          try {
            // With RESULT_CANCELED data may be null, in which case the return code
            // defaults to 0.
            int returncode = data != null ? data.getIntExtra("resultCode", 0) : 0;
            if (resultCode == -1) {
              // payState and provideState default to 0 when the extras are absent.
              int paystate = data.getIntExtra("payState", 0);
              int provideState = data.getIntExtra("provideState", 0);
              // The message carries the return code, pay state and provide state in that order,
              // for example 0, 0 and 0 after a result with all three extras at 0.
              message = "返回码: " + returncode + " 支付状态: " + paystate + " 发货状态: " + provideState;
            } else {
              message = "cancel";
            }

            // The event type is buyVip for star purchases too.
            value.put("type", "buyVip");
            value.put("value", returncode);
            value.put("message", message);

            JSONObject data2 = new JSONObject();
            data2.put("data", value);
            // The payload is data holding type, value and message. value is the activity's
            // resultCode extra, or 0 on a cancel that has no data.
            callback.fireEvent("WEBAPP_BUYVIP", data2);
          }catch (JSONException e) {
            QZLog.e("QZoneJsBridgeQzoneBuyVipAction", e.toString(), e);
            returnException("result error", callback);
          }
        }
    }
  }

  /**
   * Reports a failure with the fixed value 147, in the same payload shape that a real result uses,
   * so the page handles both through one event.
   */
  private void returnException(String message, IWebViewActionCallback callback)
  {
    JSONObject value = new JSONObject();
    try
    {
      value.put("type", "buyVip");
      value.put("value", 147);
      value.put("message", message);

      JSONObject data2 = new JSONObject();
      data2.put("data", value);
      callback.fireEvent("WEBAPP_BUYVIP", data2);
    } catch (JSONException e) {
      QZLog.e("QZoneJsBridgeQzoneBuyVipAction", e.toString(), e);
    }
  }
}
