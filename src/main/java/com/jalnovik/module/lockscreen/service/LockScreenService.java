package com.jalnovik.module.lockscreen.service;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalnovik.module.lockscreen.module.Message;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.event.Observable;

import dalvik.system.Zygote;

import java.util.HashMap;

/**
 * Singleton queue of pending lock-screen messages; observers get event what=1 from source
 * "LockScreenServiceNotifer" after each add.
 */
public class LockScreenService extends Observable
{
  private static final LockScreenService instance = new LockScreenService();
  private SharedPreferences prefs;
  private HashMap<Integer, Message> pendingMessages;

  private LockScreenService()
  {
    // This source name must match the string LockScreenActivity checks in onEventBackgroundThread.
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

  public void addMessage(int paramInt1, int paramInt2, String paramString1, String paramString2, Intent paramIntent)
  {
    Message localMessage = new Message();
    localMessage.notifyid = paramInt1;
    // paramString1 becomes content and paramString2 becomes url.
    localMessage.content = paramString1;
    localMessage.pushtype = paramInt2;
    localMessage.time = System.currentTimeMillis();
    localMessage.url = paramString2;
    localMessage.it = paramIntent;
    // Each notification group keeps only its latest message; a merged one replaces all others
    if ((paramInt1 >= 30834) && (paramInt1 <= 30851))
    {
      this.pendingMessages.put(Integer.valueOf(30834), localMessage);
    }
    else if ((paramInt1 >= 30578) && (paramInt1 <= 30594))
    {
      this.pendingMessages.put(Integer.valueOf(30578), localMessage);
    }
    else if (paramInt1 == 31090)
    {
      this.pendingMessages.clear();
      this.pendingMessages.put(Integer.valueOf(31090), localMessage);
    }
    // IDs outside the three groups are not stored, but they are still reported and still notify
    // observers.
    LockScreenReport.report(10);
    notify(1);
  }

  public void clearMessages()
  {
    this.pendingMessages.clear();
  }

  /**
   * Returns the live map, not a copy, so callers see later adds and clears.
   */
  public HashMap<Integer, Message> getPendingMessages()
  {
    LogUtil.d("LockScreenService", "pushdata.size():" + this.pendingMessages.size());
    return this.pendingMessages;
  }
}
