/*
 * Exposes the lock screen feature as a module with a UI interface and an empty service interface.
 * showLockscreen first checks that the keyguard is locked. It then queues the push as a pending
 * message in LockScreenService and launches LockScreenActivity from a thread pool job.
 * bindActivity opens LockScreenUnlockActivity from a given activity.
 */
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
      public void showLockscreen(Context context, int notifyId, int pushType, String content, String url, Intent intent)
      {
        // Below API 14 the whole call does nothing: no message is queued and no activity starts.
        if (14 <= Build.VERSION.SDK_INT)
        {
          KeyguardManager keyguardManager = (KeyguardManager)Qzone.getContext().getSystemService("keyguard");
          try
          {
            // Before API 16 the locked state comes from inKeyguardRestrictedInputMode, and from
            // API 16 on it comes from isKeyguardLocked. Either way, an unlocked screen makes the
            // push drop here.
            if (16 > Build.VERSION.SDK_INT)
            {
              if (!keyguardManager.inKeyguardRestrictedInputMode())
              {
                LogUtil.i("lockscreen", "screen not lock");
                return;
              }
            }
            else if (!keyguardManager.isKeyguardLocked())
            {
              LogUtil.i("lockscreen", "screen not lock");
              return;
            }
          }
          catch (Throwable e)
          {
            // Any error from the keyguard query also drops the push, exactly as an unlocked screen
            // would.
            LogUtil.e("lockscreen", "screen api error,suspend showing");
            return;
          }
          // The message is queued before the activity is launched, because LockScreenActivity
          // builds its list from the pending messages when it is created.
          LockScreenService.getInstance().addMessage(notifyId, pushType, content, url, intent);
          PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Void>()
          {
            @Override
            public Void run(ThreadPool.JobContext jc)
            {
              Intent lockIntent = new Intent();
              lockIntent.setClass(Qzone.getContext(), LockScreenActivity.class);
              // Starting an activity from a context that is not an activity requires
              // FLAG_ACTIVITY_NEW_TASK.
              lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              Qzone.getContext().startActivity(lockIntent);
              return null;
            }
          }
          , PriorityThreadPool.Priority.NORMAL);
        }
      }

      @Override
      public void bindActivity(Activity activity)
      {
        // The unlock activity dismisses the keyguard and finishes itself after 1.5 s.
        Intent intent = new Intent();
        intent.setClass(activity, LockScreenUnlockActivity.class);
        activity.startActivity(intent);
      }
    };
    // The interface compiles with an empty body, so it has no methods to implement, and
    // getServiceInterface hands out this instance.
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
