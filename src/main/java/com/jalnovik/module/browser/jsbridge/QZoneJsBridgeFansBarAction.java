/*
 * Routes bridge calls from the fans-bar page by the "type" field: "buyStar" opens the pay activity
 * for a result, and "visitQzone" opens a user's home page. The pay activity's result comes back
 * through onActivityResult, which turns its extras into a "WEBAPP_BUYVIP" event fired into the
 * page. Any exception thrown while reading the request is caught in onAction and logged, and the
 * page then gets no reply.
 */
package com.jalnovik.module.browser.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import com.syteria.adapter.feed.CertificationJumpManager;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.myspace.MySpaceProxy;
import com.jalnovik.proxy.vip.VipProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeFansBarAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  /**
   * Request code for the pay activity. buyStar and onActivityResult both use the literal 10001, so
   * all three must be changed together.
   */
  public static final int JSBRIDGE_ACTION_REQUEST_BUY_STAR = 10001;

  public QZoneJsBridgeFansBarAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String actionTag, JSONObject jsData, WebView webView, WebChromeClient chromeClient, String callbackTag, IWebViewActionCallback callback)
  {
    // Runs the base class handling before this class reads "type".
    super.onAction(actionTag, jsData, webView, chromeClient, callbackTag, callback);
    try
    {
      // A request with no "type" makes getString throw JSONException. The catch below logs it and
      // sends nothing back.
      String type = jsData.getString("type");
      if ("buyStar".equals(type))
        buyStar(jsData, callback);
      else if ("visitQzone".equals(type))
        jumpToPersonPage(jsData, callback);
      else
        QZLog.e(actionTag, "unmatch type: " + type);
    }
    catch (Exception e)
    {
      QZLog.e(actionTag, e.toString(), e);
    }
  }

  private void jumpToPersonPage(JSONObject jsData, IWebViewActionCallback callback)
    throws Exception
  {
    // "param" holds a JSON string inside jsData, so it is parsed a second time. Of the four keys
    // read here, only "duin" is kept.
    JSONObject param = new JSONObject(jsData.getString("param"));
    if (param.has("suin"))
      param.getString("suin");
    if (param.has("sNickname"))
      param.getString("sNickname");
    // If "duin" is absent, uin stays empty and Long.valueOf throws NumberFormatException. That
    // exception reaches onAction's catch and is logged.
    String uin = "";
    if (param.has("duin"))
      uin = param.getString("duin");
    if (param.has("dNickname"))
      param.getString("dNickname");
    if (callback != null)
    {
      Intent intent = MySpaceProxy.instance.getUiInterface().getHomePageIntent(callback.getContext());
      long uinValue = Long.valueOf(uin).longValue();
      CertificationJumpManager jumpManager = CertificationJumpManager.getInstance();
      // A user the manager marks as famous goes through the manager's own jump. Everyone else gets
      // the regular home page activity with the extras below.
      if (jumpManager.isFamousUser(uinValue))
      {
        jumpManager.jumpToFamousHomePage(uinValue);
      }
      else
      {
        Bundle bundle = new Bundle();
        // The target number goes in "qqid". The back menu is turned on and the read-center flag is
        // set to false.
        bundle.putLong("qqid", Long.valueOf(uin).longValue());
        bundle.putBoolean("isbackmenu", true);
        bundle.putBoolean("from_readcenter", false);
        intent.putExtras(bundle);
        String activityName = MySpaceProxy.instance.getUiInterface().getHomePageActivityName();
        callback.onStartActvity(this, activityName, intent);
      }
    }
  }

  private void buyStar(JSONObject jsData, IWebViewActionCallback callback)
    throws Exception
  {
    // Every field below starts as an empty string, except the offer id, which has a default. A
    // field is overwritten only when its key is present.
    JSONObject param = new JSONObject(jsData.getString("param"));
    String offerId = "OFFER_ID_PLACEHOLDER";
    String productId = "";
    String payItem = "";
    String quantity = "";
    String productName = "";
    String depositGameCoin = "";
    String pf = "";
    String pfKey = "";
    String tokenUrl = "";
    // The "producttype" value is read and not kept. A value that isn't numeric still throws and
    // aborts the purchase.
    if (param.has("producttype"))
      param.getInt("producttype");
    if (param.has("offerid"))
      offerId = param.getString("offerid");
    if (param.has("productid"))
      productId = param.getString("productid");
    if (param.has("payitem"))
      payItem = param.getString("payitem");
    if (param.has("quantity"))
      quantity = param.getString("quantity");
    if (param.has("productname"))
      productName = param.getString("productname");
    if (param.has("isDepositGameCoin"))
      depositGameCoin = param.getString("isDepositGameCoin");
    if (param.has("pf"))
      pf = param.getString("pf");
    if (param.has("pfkey"))
      pfKey = param.getString("pfkey");
    if (param.has("tokenUrl"))
      tokenUrl = param.getString("tokenUrl");
    if (callback != null)
    {
      Intent intent = new Intent();
      // Some extra keys differ from the JSON keys: "offerid" becomes "entrance_offer_id" and
      // "pfkey" becomes "pfKey".
      intent.putExtra("entrance_offer_id", offerId);
      intent.putExtra("productid", productId);
      intent.putExtra("payitem", payItem);
      intent.putExtra("quantity", quantity);
      intent.putExtra("productname", productName);
      intent.putExtra("isDepositGameCoin", depositGameCoin);
      intent.putExtra("pf", pf);
      intent.putExtra("pfKey", pfKey);
      intent.putExtra("tokenUrl", tokenUrl);
      String activityName = VipProxy.impl.getUiInterface().getPayActivityName();
      // The result returns to onActivityResult under request code 10001.
      callback.onStartActvityForResult(this, activityName, intent, 10001);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView, WebChromeClient chromeClient, IWebViewActionCallback callback)
  {
    super.onActivityResult(requestCode, resultCode, data, webView, chromeClient, callback);
    switch (requestCode)
    {
    case 10001:
      // -1 is Activity.RESULT_OK. A cancelled or failed activity result sends no event to the
      // page.
      if ((resultCode == -1) && (callback != null))
      {
        JSONObject result = new JSONObject();
        try
        {
          // An extra that is missing reads as 0. The same holds for "payState" and "provideState"
          // in the message.
          int payResultCode = data.getIntExtra("resultCode", 0);
          String message = "\u6769\u65bf\u6d16\u942e\ufffd: " + payResultCode + " \u93c0\ue219\u7caf\u9418\u8235\ufffd\ufffd: " + data.getIntExtra("payState", 0) + " \u9359\u6223\u63e3\u9418\u8235\ufffd\ufffd: " + data.getIntExtra("provideState", 0);
          // The page receives {"data":{"type":"buyVip","value":payResultCode,"message":...}}.
          result.put("type", "buyVip");
          result.put("value", payResultCode);
          result.put("message", message);
          JSONObject event = new JSONObject().put("data", result);
          callback.fireEvent("WEBAPP_BUYVIP", event);
        }
        catch (JSONException e)
        {
          QZLog.e("QZoneJsBridgeFansBarAction", e.toString(), e);
        }
      }
      break;
    default:
      break;
    }
  }
}
