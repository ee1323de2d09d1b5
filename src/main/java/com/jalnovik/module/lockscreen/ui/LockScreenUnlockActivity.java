/*
 * A short-lived activity that asks the window to dismiss the keyguard and then finishes itself 1.5
 * s later through handler message 0. From API 21 only FLAG_DISMISS_KEYGUARD is added; below that,
 * FLAG_SHOW_WHEN_LOCKED is added too. LockScreenActivity starts it after opening a push, and the
 * module's bindActivity starts it as well.
 */
package com.jalnovik.module.lockscreen.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

public class LockScreenUnlockActivity extends Activity
  implements Handler.Callback
{
  private Handler handler;

  public LockScreenUnlockActivity()
  {
    Zygote.class.getName();
  }

  private void dismissKeyguard()
  {
    LogUtil.d("Unlock", "Dismissing keyguard!");
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.handler = new Handler(this);
    if (Build.VERSION.SDK_INT >= 21)
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    else
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    this.handler.sendEmptyMessageDelayed(0, 1500L);
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    if (msg.what == 0)
      dismissKeyguard();
    return false;
  }
}
