/*
 * Web page plugin that adds a desktop shortcut for the current page's game and preloads offline
 * HTML packages. addGameShortcut reads the app id, alias and icon from the hosting activity's data
 * bundle, downloads a larger icon on a DownloadIconThread, and a handler then creates the shortcut
 * and answers JS once the thread posts its result. The JS callback name is kept in an instance
 * field, so a newer request changes the name that a pending one replies to. The handler is static
 * and is replaced on each shortcut request.
 */
package com.jalnovik.module.browser.plugin;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.module.browser.util.DownloadIconThread;
import com.jalnovik.module.browser.util.Shortcut;
import com.tencent.component.biz.common.offline.HtmlOffline;
import com.tencent.component.biz.common.offline.LoadedBack;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

import dalvik.system.Zygote;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameShortcutPlugin extends WebViewPlugin
{
  private DownloadIconThread mDownloadIconThread;
  /**
   * Last callback name received; both the icon handler and the preload listener read it when they
   * reply.
   */
  private String callback;
  /**
   * Static, so the newest initHandler call replaces it for every instance.
   */
  private static BaseHandler mIconHandler;

  public GameShortcutPlugin() {
    Zygote.class.getName();
  }

  @Override
  protected void onCreate()
  {
    super.onCreate();
  }

  @Override
  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    boolean retval;
    if ("addGameShortcut".equals(method)) {
      try {
        JSONObject json = new JSONObject(args[0]);
        this.callback = json.optString("callback");
        Shortcut shortcut = new Shortcut();
        // Requires the activity to be a QzoneWebBaseActivity; any other type makes this cast
        // throw.
        Bundle bundle = ((QzoneWebBaseActivity)this.mRuntime.getActivity()).getmData();
        String appId = bundle.getString("open_appid");
        // The shortcut opens the app through an mqzone scheme carrying the appid; a missing
        // open_appid puts the text null into it.
        shortcut.setScheme("mqzone://arouse/qrcodetogamebar?version=1&source=desktop&appid=" + appId);
        shortcut.setTitle(bundle.getString("app_alias"));
        shortcut.setIcon(bundle.getString("app_icon"));
        doAddShortcut(shortcut, appId);
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Always true, even when the JSON was bad or the download never started.
      retval = true;
    }
    else {
      if ("preloadOfflinePackage".equals(method)) {
        try {
          JSONObject json = new JSONObject(args[0]);
          this.callback = json.optString("callback");
          String bid = json.optString("bid");
          HtmlOffline.preloadOfflinePackage(this.mRuntime.getActivity(), QzoneApi.getAccount(), bid, new LoadedBack()
          {
            {
              Zygote.class.getName();
            }

            @Override
            public void loaded(int errCode)
            {
              // Codes 0 and 1 count as success and reply 0; any other code replies 1. Nothing is
              // sent when callback is empty.
              switch (errCode) {
              case 0:
              case 1:
                if (!TextUtils.isEmpty(GameShortcutPlugin.this.callback))
                  GameShortcutPlugin.this.callJs(GameShortcutPlugin.this.callback, GameShortcutPlugin.this.getResult(0, "", new JSONObject()));
                break;
              default:
                if (!TextUtils.isEmpty(GameShortcutPlugin.this.callback))
                  GameShortcutPlugin.this.callJs(GameShortcutPlugin.this.callback, GameShortcutPlugin.this.getResult(1, "", new JSONObject()));
                break;
              }
            }
          });
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      // Every method other than addGameShortcut, preloadOfflinePackage included, also reaches the
      // base plugin, and its return value is used.
      retval = super.handleJsRequest(url, pkgName, method, args);
    }
    return retval;
  }

  public void doAddShortcut(Shortcut shortcut, String appid) throws IOException {
    // The handler must exist before the thread starts, since the thread is given mIconHandler to
    // post its result to.
    initHandler(shortcut);
    String iconUrl = shortcut.getBigIconUrl(appid);
    this.mDownloadIconThread = new DownloadIconThread(shortcut.getIcon(), iconUrl, mIconHandler);
    this.mDownloadIconThread.start();
  }

  private void initHandler(final Shortcut shortcut)
  {
    mIconHandler = new BaseHandler()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void handleMessage(Message msg)
      {
        // Reply code is 0 for MSG_LOADED or any unknown message and -1 for MSG_FAILED; a loaded
        // message with a null bitmap still replies 0 without adding the shortcut.
        int errCode = 0;
        switch (msg.what) {
        case DownloadIconThread.MSG_LOADED:
          shortcut.setBitmap(GameShortcutPlugin.this.mDownloadIconThread.getIconBitmap());
          if (shortcut.getBitmap() != null) {
            shortcut.addShortcut(GameShortcutPlugin.this.mRuntime.getActivity(), shortcut);
            ClickReport.getInstance().report("22", "26", "2", false);
          }

          break;
        case DownloadIconThread.MSG_FAILED:
          errCode = -1;
        }

        // Every message that reaches the handler, unknown ones included, sends a reply to the
        // stored callback.
        JSONObject ob = GameShortcutPlugin.this.getResult(errCode, "", new JSONObject());
        GameShortcutPlugin.this.callJs(GameShortcutPlugin.this.callback, ob);
      }
    };
  }
}
