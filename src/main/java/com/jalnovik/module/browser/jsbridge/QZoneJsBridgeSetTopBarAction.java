/*
 * Configures the host's top bar from a web page: it reads the title, button text, status, type and
 * a colour array from the payload, then passes them to listener.setTopBar in one call.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONArray;
import org.json.JSONObject;

public class QZoneJsBridgeSetTopBarAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeSetTopBarAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    // Each field has its own try block, so a missing key only drops that field to its default. The
    // button text keeps this label, the status is 1, the type is 0, and the title and color are
    // null.
    String btnText = "发表";
    try {
      btnText = jsonData.getString("btnText");
    } catch (Exception e) {
    }
    int btnStatus = 1;
    try {
      btnStatus = jsonData.getInt("btnStatus");
    } catch (Exception e) {
    }
    String title = null;
    try {
      title = jsonData.getString("title");
    } catch (Exception e) {
    }
    int iBtnType = 0;
    try {
      iBtnType = jsonData.getInt("btnType");
    } catch (Exception e) {
    }
    JSONArray color = null;
    try {
      color = jsonData.getJSONArray("color");
    } catch (Exception e) {
    }
    listener.setTopBar(title, btnText, btnStatus, iBtnType, color);
  }
}
