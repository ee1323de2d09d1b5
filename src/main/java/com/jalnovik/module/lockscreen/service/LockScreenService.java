/*
 * A single, eagerly created store holds the pushes waiting to be shown on the lock screen, keyed
 * by notification group. addMessage files a push, sends report code 10 and fires event 1 under the
 * observable name "LockScreenServiceNotifer". LockScreenActivity observes that event to refresh
 * its list. clearMessages empties the store when that activity is destroyed.
 */
package com.jalnovik.module.lockscreen.service;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalnovik.module.lockscreen.module.Message;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.event.Observable;

import dalvik.system.Zygote;

import java.util.HashMap;

public class LockScreenService extends Observable
{
  private static final LockScreenService instance = new LockScreenService();
  private SharedPreferences prefs;
  /**
   * At most three keys ever appear: the passivity, special friend and merged base ids.
   */
  private HashMap<Integer, Message> pendingMessages;

  private LockScreenService()
  {
    super("LockScreenServiceNotifer");
    Zygote.class.getName();
    this.prefs = null;
    this.pendingMessages = null;
    this.pendingMessages = new HashMap();
  }

  public static LockScreenService getInstance()
  {
    return instance;
  }

  public void addMessage(int notifyId, int pushType, String content, String url, Intent intent)
  {
    Message message = new Message();
    message.notifyid = notifyId;
    // The third argument becomes content and the fourth becomes url.
    message.content = content;
    message.pushtype = pushType;
    message.time = System.currentTimeMillis();
    message.url = url;
    message.it = intent;
    // Each notification group keeps only its latest message; a merged one replaces all others
    if ((notifyId >= Message.PASSIVITY_NOTIFY_ID) && (notifyId <= Message.PASSIVITY_NOTIFY_ID_MAX))
    {
      this.pendingMessages.put(Integer.valueOf(Message.PASSIVITY_NOTIFY_ID), message);
    }
    else if ((notifyId >= Message.SPECIAL_FRIEND_NOTIFY_ID) && (notifyId <= Message.SPECIAL_FRIEND_NOTIFY_ID_MAX))
    {
      this.pendingMessages.put(Integer.valueOf(Message.SPECIAL_FRIEND_NOTIFY_ID), message);
    }
    else if (notifyId == Message.MERGED_NOTIFY_ID)
    {
      this.pendingMessages.clear();
      this.pendingMessages.put(Integer.valueOf(Message.MERGED_NOTIFY_ID), message);
    }
    // Ids outside the two ranges and other than the merged id are not stored, but the report and
    // the event still fire for them.
    LockScreenReport.report(10);
    notify(1);
  }

  public void clearMessages()
  {
    this.pendingMessages.clear();
  }

  public HashMap<Integer, Message> getPendingMessages()
  {
    LogUtil.d("LockScreenService", "pushdata.size():" + this.pendingMessages.size());
    // Returns the live map rather than a copy, so callers see later additions and clears.
    return this.pendingMessages;
  }
}
