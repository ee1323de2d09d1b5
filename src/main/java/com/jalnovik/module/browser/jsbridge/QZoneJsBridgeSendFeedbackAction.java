/*
 * Submits feedback from a web page: the title and subject text go into a Bundle under "title" and
 * "content" for QzoneBrowserApi.sendFeedback, and the page's callback then gets a success reply
 * with an empty JSON result.
 */
package com.jalnovik.module.browser.jsbridge;

import android.os.Bundle;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeSendFeedbackAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  private static final String TAG = "QZoneJsBridgeSendFeedbackAction";

  public QZoneJsBridgeSendFeedbackAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    // If any of feedbackTitle, subjectText or triggerWatchCat is missing, the read throws before
    // sendFeedback runs, so nothing is sent and no callback fires.
    try
    {
      String title = jsonData.getString("feedbackTitle");
      String content = jsonData.getString("subjectText");
      // required field; throws if missing
      jsonData.getInt("triggerWatchCat");
      Bundle info = new Bundle();
      info.putString("title", title);
      info.putString("content", content);
      JSONObject sendResult = new JSONObject();
      QzoneBrowserApi.sendFeedback(info);

      // Code 0 and "succeed" go out as soon as sendFeedback returns. Without a listener, this
      // reply is skipped.
      if (listener != null)
        listener.onActionCallback(jsonCallback, 0, sendResult, "succeed");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
