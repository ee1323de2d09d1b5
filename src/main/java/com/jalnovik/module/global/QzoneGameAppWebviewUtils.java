package com.jalnovik.module.global;

import android.content.Intent;

import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;

public class QzoneGameAppWebviewUtils
{
  /**
   * A new game page asks the other open game pages to close; it ignores its own broadcast, since
   * the sender is its hash.
   */
  public static void onGameWebCreated(int pageHash)
  {
    sendCloseGameWebPage(pageHash);
  }

  /**
   * This broadcasts a request to close the game web page, tagged with the sender id. Only
   * receivers holding the cover broadcast permission get it. Failures are logged and never
   * rethrown.
   */
  public static void sendCloseGameWebPage(int sender)
  {
    try {
      QZLog.i("QzoneGameAppWebviewUtils", "发送广播关闭GameWebviewActivity");
      Intent intent = new Intent("com.tencent.qzweiduan40.ACTION_BROADCAST_CLOSE_GAME_WEB_PAGE");

      intent.putExtra("sender", sender);

      // Passing the permission limits which receivers can get this broadcast.
      Qzone.getContext().sendBroadcast(intent, CoverEnv.getBroadcastPermission());
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      QZLog.e("QzoneGameAppWebviewUtils", "sendMsgCloseGameWebPage exception", t);
    }
  }
}
