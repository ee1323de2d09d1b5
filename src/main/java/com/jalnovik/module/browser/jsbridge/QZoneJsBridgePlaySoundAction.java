/*
 * Plays a sound for a web page through a game sound player obtained from the callback host. It
 * keeps that player so that the page's pause, resume, destroy and volume changes reach it. The
 * action name selects foreground or background playback. The player receives the bid, url, loop
 * count and a downloader from the same host.
 */
package com.jalnovik.module.browser.jsbridge;

import android.content.Context;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgePlaySoundAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  private IGameSoundPlayer player = null;

  public QZoneJsBridgePlaySoundAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, String actionTag, IWebViewActionCallback callback)
  {
    QZLog.i("QZoneJsBridgePlaySoundAction", "QZoneJsBridgePlaySoundAction start");
    // Because data is declared as JSONObject, this check fails only when data is null.
    if (!(data instanceof JSONObject)) {
      QZLog.e("QZoneJsBridgePlaySoundAction", "param error! Data is not instanceof JSONObject");
      return;
    }
    String bid = null;
    String url = null;
    int loop = 0;
    // A missing key ends parsing early. Without loop the sound still plays with loop 0, but
    // without url nothing plays.
    try {
      bid = data.getString("bid");
      url = data.getString("url");
      loop = data.getInt("loop");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // playLocalSound gives type 1, playLocalBackSound gives type 0, and any other action gives -1.
    int type = -1;
    if (action.equals("QZAppExternal.playLocalSound"))
      type = 1;
    else if (action.equals("QZAppExternal.playLocalBackSound"))
      type = 0;
    IGameDownloader downloader = callback.getGameDownloader();
    if ((bid != null) && (url != null)) {
      if (downloader != null) {
        // The newest player replaces any earlier one, so later lifecycle calls reach only the
        // newest.
        this.player = callback.getGameSoundPlayer();
        this.player.play(bid, url, loop, type, downloader);
      } else {
        QZLog.e("QZoneJsBridgePlaySoundAction", "obtain downloader fail");
      }
    }
    else
      QZLog.e("QZoneJsBridgePlaySoundAction", "param error");
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // The instanceof test also works as a null check, so lifecycle calls made before any playback
    // do nothing.
    if ((this.player instanceof IGameSoundPlayer))
      this.player.pause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if ((this.player instanceof IGameSoundPlayer))
      this.player.resume();
  }

  @Override
  public void onDestory()
  {
    super.onDestory();
    if ((this.player instanceof IGameSoundPlayer))
      this.player.release();
  }

  @Override
  public void onVolumeChange(Context context)
  {
    if (this.player != null)
      this.player.onVolumeChange(context);
  }
}
