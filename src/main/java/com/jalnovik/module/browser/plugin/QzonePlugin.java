/*
 * Handles two JavaScript bridge calls from a web page: mtaReport turns a JSON event with key/value
 * pairs into a report through QzoneBrowserApi, and callSchema hands a URL read from JSON to the
 * scheme service for the hosting activity. Unrecognised methods return false instead of going to
 * the base plugin.
 */
package com.jalnovik.module.browser.plugin;

import android.text.TextUtils;

import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QzonePlugin extends WebViewPlugin
{
  /**
   * Parallel lists filled by mtaReport; entry i of the key list pairs with entry i of the value
   * list.
   */
  private List<String> subKeyList = new ArrayList<>();
  private List<String> subValueList = new ArrayList<>();

  public QzonePlugin()
  {
    Zygote.class.getName();
  }

  private void mtaReport(String json)
  {
    try
    {
      JSONObject request = new JSONObject(json);
      // getString and getJSONObject throw when eventId or kvs is absent, and the catch below then
      // drops the report.
      String eventId = request.getString("eventId");
      JSONObject kvs = request.getJSONObject("kvs");
      if (TextUtils.isEmpty(eventId)) {
        QZLog.d(this.TAG, "h5 main key is empty");
      }
      else {
        // Fresh lists per event keep pairs from an earlier call out. Example: kvs {"a":"1","b":""}
        // yields keys [a] and values [1], since empty values are skipped.
        this.subKeyList = new ArrayList<>();
        this.subValueList = new ArrayList<>();
        if ((kvs != null) && (kvs.length() > 0)) {
          Iterator<String> keys = kvs.keys();
          while (keys.hasNext())
          {
            String key = keys.next();
            String value = kvs.getString(key);
            if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value)))
            {
              this.subKeyList.add(key);
              this.subValueList.add(value);
            }
          }
        }
        QzoneBrowserApi.reportWebviewToMta(eventId, this.subKeyList, this.subValueList);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    boolean isMtaReport = "mtaReport".equals(method);
    boolean handled = true;
    // mtaReport with any argument count other than one falls through to the final else and returns
    // false.
    if ((isMtaReport) && (args.length == 1))
    {
      mtaReport(args[0]);
      return true;
    }
    if ("callSchema".equals(method))
    {
      String schemaUrl;
      try
      {
        schemaUrl = new JSONObject(args[0]).optString("url");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        schemaUrl = null;
      }
      // An empty or unparsable url returns false; with a url the call counts as handled even when
      // no runtime is attached to open it.
      if (TextUtils.isEmpty(schemaUrl)) {
        handled = false;
      } else {
        if (this.mRuntime != null) {
          SchemeProxy.INSTANCE.getServiceInterface().analyUrl(this.mRuntime.getActivity(), schemaUrl, 0);
        }
      }
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
