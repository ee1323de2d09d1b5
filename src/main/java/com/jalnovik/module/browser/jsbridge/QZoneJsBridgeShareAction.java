/*
 * Stores share content sent by a web page and returns it later by field and position. onAction
 * accepts only payloads whose "type" is "share", and those fill four string lists held by this
 * instance. getShareContent returns data only after such a payload has been parsed.
 */
package com.jalnovik.module.browser.jsbridge;

import android.text.TextUtils;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeShareAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  private static final String TAG = "QZoneJsBridgeShareAction";
  /**
   * These lists are null until parsing runs, and they stay null when their key is missing or
   * empty.
   */
  private ArrayList<String> mShareTitleList;
  private ArrayList<String> mShareSummaryList;
  private ArrayList<String> mShareImageList;
  private ArrayList<String> mShareUrlList;

  public QZoneJsBridgeShareAction()
  {
    Zygote.class.getName();
    this.mShareTitleList = null;
    this.mShareSummaryList = null;
    this.mShareImageList = null;
    this.mShareUrlList = null;
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    try
    {
      String type = jsonData.getString("type");
      if ("share".equals(type))
        parseShareContent(jsonData);
    }
    catch (JSONException e)
    {
    }
  }

  /**
   * Returns null when the key is missing, is not an array or has no elements. Unreadable or empty
   * entries become "", so positions stay aligned across the lists.
   */
  private static ArrayList<String> parseShareContentToArray(JSONObject content, String key)
  {
    JSONArray jsonArray = null;
    try {
      jsonArray = content.getJSONArray(key);
    } catch (JSONException e) {
      QZLog.e("QZoneJsBridgeShareAction", e.toString(), e);
    }
    if ((jsonArray == null) || (jsonArray.length() <= 0))
      return null;
    ArrayList<String> array = new ArrayList<String>();
    int i = 0;
    while (i < jsonArray.length())
    {
      String item = null;
      try {
        item = jsonArray.getString(i);
      } catch (JSONException e1) {
        QZLog.e("QZoneJsBridgeShareAction", e1.toString(), e1);
      }
      if (TextUtils.isEmpty(item))
        array.add("");
      else {
        array.add(item);
      }
      i++;
    }

    return array;
  }

  public void parseShareContent(JSONObject content)
  {
    this.mShareImageList = parseShareContentToArray(content, "image");
    this.mShareTitleList = parseShareContentToArray(content, "title");
    this.mShareSummaryList = parseShareContentToArray(content, "summary");
    this.mShareUrlList = parseShareContentToArray(content, "shareURL");
  }

  /**
   * paraNum selects the list: 0 title, 1 image, 2 summary, 3 URL. The URL also goes through
   * WebUtil.replaceSensitiveParams, and any other paraNum returns null.
   */
  public String getShareContent(int paraNum, int index)
  {
    String ret = null;
    switch (paraNum)
    {
    case 0:
      ret = getShareContent(this.mShareTitleList, index);
      break;
    case 1:
      ret = getShareContent(this.mShareImageList, index);
      break;
    case 2:
      ret = getShareContent(this.mShareSummaryList, index);
      break;
    case 3:
      ret = WebUtil.replaceSensitiveParams(getShareContent(this.mShareUrlList, index), "");
    }
    return ret;
  }

  /**
   * Reads position index + 1. For the list ["a", "", "c"], index 0 finds "" and falls back to "a",
   * index 1 returns "c", and index 2 is out of range and returns null.
   */
  private static final String getShareContent(ArrayList<String> list, int index)
  {
    String ret = null;
    int i = index + 1;
    if ((list != null) && (list.size() > 0) && (i >= 0) && (i < list.size())) {
      ret = list.get(i);

      // fall back to the first entry when the requested one is empty
      if (TextUtils.isEmpty(ret))
      {
        ret = list.get(0);
      }
    }

    return ret;
  }

  @Override
  public void onDestory()
  {
  }
}
