/*
 * Stores share content sent by the page so the app can read it back later, one entry per platform.
 * A request with type "share" replaces all four lists (image, title, summary, share URL) from JSON
 * arrays. getShareContent(shareType, platformType) chooses a list by RadioActionDispatcher
 * constant and picks the platform's entry, falling back to entry 0 when that entry is empty.
 * Nothing is sent back to the page.
 */
package com.jalnovik.module.gamecenter.radio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeShareAction
  implements IWebViewAction
{
  private static final String TAG = "QZoneJsBridgeShareAction";
  private ArrayList<String> mShareTitleList = null;

  private ArrayList<String> mShareSummaryList = null;

  private ArrayList<String> mShareImageList = null;

  private ArrayList<String> mShareUrlList = null;

  public void onAction(String actionType, JSONObject params, WebView webView, WebChromeClient wcc, String jsCallback, IWebViewActionCallback callback)
  {
    try
    {
      // A missing "type" throws JSONException, which is swallowed, leaving the previously stored
      // lists unchanged.
      String type = params.getString("type");
      if ("share".equals(type))
        parseShareContent(params);
    }
    catch (JSONException e)
    {
    }
  }

  public void onDestory()
  {
  }

  /**
   * Every list is reassigned, so a key missing from a later share request sets that list to null
   * rather than keeping the older value.
   */
  public void parseShareContent(JSONObject params) {
    this.mShareImageList = parseShareContentToArray(params, "image");
    this.mShareTitleList = parseShareContentToArray(params, "title");
    this.mShareSummaryList = parseShareContentToArray(params, "summary");
    this.mShareUrlList = parseShareContentToArray(params, "shareURL");
  }

  /**
   * Returns null for a missing key or an empty array; null or empty items are stored as "" so
   * positions stay aligned with the JSON array.
   */
  private static ArrayList<String> parseShareContentToArray(JSONObject params, String key) {
    JSONArray jsonArray = null;
    try {
      jsonArray = params.getJSONArray(key);
    }
    catch (JSONException e) {
      QZLog.e("QZoneJsBridgeShareAction", e.toString(), e);
    }
    ArrayList arr = null;
    String item;
    if ((jsonArray != null) && (jsonArray.length() > 0)) {
      arr = new ArrayList();

      for (int i = 0; i < jsonArray.length(); i++) {
          item = null;
          try {
              item = jsonArray.getString(i);
          } catch (JSONException e) {
            QZLog.e("QZoneJsBridgeShareAction", e.toString(), e);
          }

          if (TextUtils.isEmpty(item))
            arr.add("");
          else {
              arr.add(item);
          }
      }
    }

    return arr;
  }

  /**
   * Any shareType outside the four cases returns null, because the switch has no default.
   */
  public String getShareContent(int shareType, int platformType) {
    String content = null;
    switch (shareType) {
      case RadioActionDispatcher.SHARE_TYPE_TITLE:
        content = getShareContent(this.mShareTitleList, platformType);
        break;
      case RadioActionDispatcher.SHARE_TYPE_IMAGE:
        content = getShareContent(this.mShareImageList, platformType);
        break;
      case RadioActionDispatcher.SHARE_TYPE_SUMMARY:
        content = getShareContent(this.mShareSummaryList, platformType);
        break;
      case RadioActionDispatcher.SHARE_TYPE_URL:
          // The URL entry is also passed through WebUtil.replaceSensitiveParams with an empty
          // replacement before it is returned.
          content = WebUtil.replaceSensitiveParams(getShareContent(this.mShareUrlList, platformType), "");
    }
    return content;
  }

  // Entry 0 is the fallback; requested entries start at 1.
  private static final String getShareContent(ArrayList<String> list, int index)
  {
    index++;
    String content = null;
    // Out-of-range indexes return null rather than the fallback; for example, platformType 0 reads
    // entry 1, platformType -1 reads entry 0, and platformType 3 on a three-item list (index 4)
    // returns null.
    if ((list != null) && (list.size() > 0) && (index >= 0) && (index < list.size())) {
      content = list.get(index);
      if (TextUtils.isEmpty(content))
        content = list.get(0);
    }
    return content;
  }

  public void onResume()
  {
  }

  public void onPause()
  {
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

  public void onPageReload()
  {
  }
}
