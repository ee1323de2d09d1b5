/*
 * Holds lock screen state for the whole process in one lazily created instance: when the screen
 * was last woken and whether this device needs an explicit wake. LockScreenActivity reads and
 * writes both fields, so they outlive each activity instance.
 */
package com.jalnovik.module.lockscreen;

import android.app.KeyguardManager;

import com.syteria.runtime.Singleton;

import dalvik.system.Zygote;

public class LockScreenManager
{
  private static final Singleton<LockScreenManager, Object> singletonHolder = new Singleton()
  {
    @Override
    protected LockScreenManager create(Object arg)
    {
      return new LockScreenManager();
    }
  };
  public long lastBrightTime;
  private KeyguardManager keyguardManager;
  public boolean phoneNeedBright;

  private LockScreenManager()
  {
    Zygote.class.getName();
    this.keyguardManager = null;
  }

  public static LockScreenManager getInstance()
  {
    return singletonHolder.get(null);
  }
}
