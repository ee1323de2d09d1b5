/*
 * Saves a base64 image sent by the page as a PNG in the cache directory, then starts a publishing
 * activity with the file path. After that it finishes the web page and registers the callback with
 * the browser service. The "useOutbox" flag picks one of two activity classes and defaults to
 * true. When "base64" is missing or empty, the action does nothing.
 */
package com.jalnovik.module.browser.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.plusunion.IPlusUnionUI;
import com.jalnovik.proxy.plusunion.PlusUnionProxy;
import com.tencent.component.utils.StorageUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class QZoneJsBridgeFinishAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public static final int JSBRIDGE_ACTION_REQUEST_OPEN_VIP = 10000;

  public QZoneJsBridgeFinishAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String actionTag, JSONObject jsData, WebView webView, WebChromeClient chromeClient, String callbackTag, IWebViewActionCallback callback)
  {
    String base64 = null;
    try
    {
      // If "base64" is missing, the variable stays null and the whole action is skipped.
      base64 = jsData.getString("base64");
    }
    catch (Exception e)
    {
    }
    if (!TextUtils.isEmpty(base64))
    {
      boolean useOutbox = true;
      try
      {
        // A positive value gives true, and zero or a negative value gives false. A missing or
        // non-integer value keeps the default of true.
        if (jsData.getInt("useOutbox") > 0)
          useOutbox = true;
        else
          useOutbox = false;
      }
      catch (Exception e)
      {
        // a missing "useOutbox" keeps the default
      }
      // For example, uin 12345 at millis 1000 gives "12345_1000.png". The time part keeps repeated
      // saves from using the same name.
      String fileName = QzoneApi.getUin() + "_" + System.currentTimeMillis() + ".png";
      String filePath = StorageUtils.getCacheDir(Qzone.getContext(), "filepath", true) + File.separator + fileName;
      String savedPath = decoderBase64File(base64, filePath, fileName);
      if (!TextUtils.isEmpty(savedPath))
      {
        Intent intent = new Intent();
        // The key is spelled "IAMGE_URL". The receiving activity must read it under that same
        // spelling.
        intent.putExtra("IAMGE_URL", savedPath);
        intent.putExtra("keyAppType", 1);
        intent.putExtra("keyAppid", callback.getAppId());
        intent.putExtra("entranceFrom", 6);
        intent.putExtra("keyUseOutbox", useOutbox);
        if (useOutbox)
        {
          IPlusUnionUI plusUnionUI = PlusUnionProxy.INSTANCE.getUiInterface();
          callback.onStartActvity(this, plusUnionUI.getActivityClass().getName(), intent);
        }
        else
        {
          IPlusUnionUI plusUnionUI = PlusUnionProxy.INSTANCE.getUiInterface();
          callback.onStartActvity(this, plusUnionUI.getFallbackActivityClass().getName(), intent);
        }
        // The page is finished only after the new activity has been requested. The callback is
        // then handed to the browser service's app list.
        callback.finish();
        addJsBridgetToAppList(callback);
      }
    }
  }

  @SuppressLint({"InlinedApi"})
  private static String decoderBase64File(String base64, String filePath, String fileName)
  {
    FileOutputStream out = null;
    try
    {
      // Flag 0 is Base64.DEFAULT. A decode or write error is only printed, and the method still
      // returns the path.
      byte[] bytes = Base64.decode(base64, 0);
      out = new FileOutputStream(filePath);
      out.write(bytes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        out.close();
      }
      catch (Exception e)
      {
      }
    }
    // Returns the absolute form of filePath.
    return new File(filePath).getAbsolutePath();
  }

  private void addJsBridgetToAppList(IWebViewActionCallback callback)
  {
    QzoneBrowserProxy.INSTANCE.getServiceInterface().addJsBridgetToAppList(callback);
  }
}
