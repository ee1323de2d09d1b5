/*
 * Lets a web page add a home-screen shortcut and register callbacks with the hosting activity.
 * addShortcut builds a Shortcut from JSON, then doAddShortcut creates a handler bound to that
 * shortcut and starts a thread that downloads the icon and messages the handler; the handler adds
 * the shortcut when a bitmap arrived and reports a result code to the page's callback.
 * setOnAddShortcutHandler and setOnShareHandler store a callback name and pass it to the activity
 * only when it has the matching type.
 */
package com.jalnovik.module.browser.plugin;

import android.os.Message;
import android.text.TextUtils;

import com.jalnovik.module.browser.ui.QzoneGameWebActivity;
import com.jalnovik.module.browser.ui.QzoneNormalWebActivty;
import com.jalnovik.module.browser.util.DownloadIconThread;
import com.jalnovik.module.browser.util.Shortcut;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutPlugin extends WebViewPlugin
{
  /**
   * Callback for the latest addShortcut; the icon handler reports to it after the download
   * finishes.
   */
  private String callback;
  private DownloadIconThread mDownloadIconThread;
  private BaseHandler mIconHandler;
  private String setOnShareCallback;
  private String setShortcutCallback;

  public ShortcutPlugin()
  {
    Zygote.class.getName();
  }

  protected void onCreate()
  {
    super.onCreate();
  }

  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    if ("addShortcut".equals(method))
    {
      QZLog.i(this.TAG, "jsbridge handleJsRequest " + pkgName + "." + method + ",url=" + url);
      try
      {
        JSONObject request = new JSONObject(args[0]);
        this.callback = request.optString("callback");
        Shortcut shortcut = new Shortcut();
        // The target comes from url, or from scheme when url is empty or absent.
        String scheme = request.optString("url");
        if (TextUtils.isEmpty(scheme)) {
          scheme = request.optString("scheme");
        }
        shortcut.setScheme(scheme);
        shortcut.setTitle(request.optString("title"));
        shortcut.setIcon(request.optString("icon"));
        doAddShortcut(shortcut);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // Handled even when the JSON cannot be parsed; in that case no download starts.
      return true;
    }
    if ("setOnAddShortcutHandler".equals(method))
    {
      QZLog.i(this.TAG, "jsbridge handleJsRequest " + pkgName + "." + method + ",url=" + url);
      // Without a runtime there is no activity to register with, so the call is left unhandled.
      if (this.mRuntime == null) {
        return false;
      }
      try
      {
        this.setShortcutCallback = new JSONObject(args[0]).optString("callback");
        // Only QzoneNormalWebActivty receives the callback; for other activities it is stored here
        // and the call still returns true.
        if ((this.mRuntime.getActivity() instanceof QzoneNormalWebActivty))
        {
          ((QzoneNormalWebActivty)this.mRuntime.getActivity()).setAddShortcutCallback(this.setShortcutCallback);
          return true;
        }
        QZLog.i(this.TAG, "setOnAddShortcutHandler not support!!! context: " + this.mRuntime.getActivity());
        return true;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        return true;
      }
    }
    if ("setOnShareHandler".equals(method))
    {
      QZLog.i(this.TAG, "jsbridge handleJsRequest " + pkgName + "." + method + ",url=" + url);
      if (this.mRuntime == null) {
        return false;
      }
      try
      {
        this.setOnShareCallback = new JSONObject(args[0]).optString("callback");
        if ((this.mRuntime.getActivity() instanceof QzoneGameWebActivity))
        {
          QZLog.i(this.TAG, "jsbridge @setOnShare context: " + this.mRuntime.getActivity() + ",callback=" + this.setOnShareCallback);
          ((QzoneGameWebActivity)this.mRuntime.getActivity()).setOnShareCallback(this.setOnShareCallback);
          return true;
        }
        QZLog.i(this.TAG, "setOnAddShortcutHandler not support!!! context: " + this.mRuntime.getActivity());
        return true;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        return true;
      }
    }
    return super.handleJsRequest(url, pkgName, method, args);
  }

  /**
   * Invokes the callback stored by setOnAddShortcutHandler, with no result payload.
   */
  public void onShortcutClick()
  {
    callJs(this.setShortcutCallback);
  }

  public void doAddShortcut(Shortcut shortcut)
  {
    // The handler must exist before the thread is built, because the thread is given mIconHandler
    // to post its result to.
    initHandler(shortcut);
    this.mDownloadIconThread = new DownloadIconThread(shortcut.getIcon(), this.mIconHandler);
    this.mDownloadIconThread.start();
  }

  private void initHandler(final Shortcut shortcut)
  {
    this.mIconHandler = new BaseHandler()
    {
      {
        Zygote.class.getName();
      }

      public void handleMessage(Message message)
      {
        // Result code stays 0 for success and for unknown message kinds; only message 2 sets -1.
        int code = 0;
        switch (message.what)
        {
        default: 
          break;
        case 1: 
          shortcut.setBitmap(ShortcutPlugin.this.mDownloadIconThread.getIconBitmap());
          // No shortcut is added without a bitmap; the result code is still 0 in that case.
          if (shortcut.getBitmap() != null) {
            shortcut.addShortcut(ShortcutPlugin.this.mRuntime.getActivity(), shortcut);
          }
          break;
        case 2: 
          code = -1;
          break;
        }
        // Every message, whatever its kind, ends in one callJs to the addShortcut callback with
        // the code and an empty message.
        JSONObject result = ShortcutPlugin.this.getResult(code, "", new JSONObject());
        ShortcutPlugin.this.callJs(ShortcutPlugin.this.callback, result);
      }
    };
  }
}
