/*
 * Stops game sounds for a web page: it takes the sound player from the listener and, on the
 * default priority thread pool, calls stopSound or stopBackSound depending on which bridge tag
 * invoked the action.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.gamecenter.IGameSoundPlayer;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeStopSoundAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeStopSoundAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(final String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    final IGameSoundPlayer player = listener.getGameSoundPlayer();
    // With no player, nothing is scheduled. Either way the call returns at once, because the
    // stopping runs asynchronously.
    if (player != null)
      PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>()
      {
        {
          Zygote.class.getName();
        }

        @Override
        public Object run(ThreadPool.JobContext jc)
        {
          // Any other tag produces a job that does nothing. The comparison needs a non-null tag,
          // and the job always returns null.
          if (tag.equals("QZAppExternal.stopSound"))
          {
            player.stopSound();
          }
          else if (tag.equals("QZAppExternal.stopBackSound"))
          {
            player.stopBackSound();
          }
          return null;
        }
      });
  }
}
