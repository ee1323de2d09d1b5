package com.jalnovik.module.lockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.lockscreen.service.LockScreenService;
import com.jalnovik.module.lockscreen.ui.LockScreenActivity;
import com.jalnovik.module.lockscreen.ui.LockScreenUnlockActivity;
import com.jalnovik.proxy.lockscreen.ILockscreenService;
import com.jalnovik.proxy.lockscreen.ILockscreenUI;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

public class LockscreenModule extends Module<ILockscreenUI, ILockscreenService>
{
  ILockscreenService lockscreenService;
  ILockscreenUI lockscreenUI;

  public LockscreenModule()
  {
    Zygote.class.getName();
    this.lockscreenUI = new ILockscreenUI()
    {
      @Override
      @TargetApi(16)
      public void showLockscreen(Context paramContext, int paramInt1, int paramInt2, String paramString1, String paramString2, Intent paramIntent)
      {
        // Below API 14 nothing is queued or shown.
        if (14 <= Build.VERSION.SDK_INT)
        {
          // "keyguard" is Context.KEYGUARD_SERVICE.
          KeyguardManager localKeyguardManager = (KeyguardManager)Qzone.getContext().getSystemService("keyguard");
          try
          {
            // isKeyguardLocked exists only from API 16, hence @TargetApi(16); API 14 and 15 use
            // inKeyguardRestrictedInputMode instead.
            if (16 > Build.VERSION.SDK_INT)
            {
              if (!localKeyguardManager.inKeyguardRestrictedInputMode())
              {
                LogUtil.i("lockscreen", "screen not lock");
                return;
              }
            }
            else if (!localKeyguardManager.isKeyguardLocked())
            {
              LogUtil.i("lockscreen", "screen not lock");
              return;
            }
          }
          catch (Throwable localThrowable)
          {
            // Any failure of the keyguard query drops the message instead of showing it.
            LogUtil.e("lockscreen", "screen api error,suspend showing");
            return;
          }
          // The message is queued before the start job is submitted, so the activity finds it when
          // it builds its list.
          LockScreenService.getInstance().addMessage(paramInt1, paramInt2, paramString1, paramString2, paramIntent);
          PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Void>()
          {
            @Override
            public Void run(ThreadPool.JobContext paramJobContext)
            {
              Intent localIntent = new Intent();
              localIntent.setClass(Qzone.getContext(), LockScreenActivity.class);
              // FLAG_ACTIVITY_NEW_TASK, required because the start uses the application context
              // rather than an Activity.
              localIntent.setFlags(268435456);
              Qzone.getContext().startActivity(localIntent);
              return null;
            }
          }
          , PriorityThreadPool.Priority.NORMAL);
        }
      }

      @Override
      public void bindActivity(Activity paramActivity)
      {
        Intent localIntent = new Intent();
        localIntent.setClass(paramActivity, LockScreenUnlockActivity.class);
        paramActivity.startActivity(localIntent);
      }
    };
    this.lockscreenService = new ILockscreenService()
    {
    };
  }

  @Override
  public String getName()
  {
    return "LockscreenModule";
  }

  @Override
  public ILockscreenService getServiceInterface()
  {
    return this.lockscreenService;
  }

  @Override
  public ILockscreenUI getUiInterface()
  {
    return this.lockscreenUI;
  }

  @Override
  public int getVersion()
  {
    return 1;
  }
}
