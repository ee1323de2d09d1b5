/*
 * Startup step that starts the QbSdk browser environment with the app context and logs how long it
 * takes. Three timings are logged, each measured from one start time: the call itself, the view
 * init callback and the core init callback.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.QbSdk;

import dalvik.system.Zygote;

public class InitTbsStep extends IStep
{
  public InitTbsStep()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    try
    {
      // Final so the anonymous callback can read it; each callback logs elapsed time since this
      // instant.
      final long startTime = System.currentTimeMillis();
      QbSdk.initX5Environment(Qzone.getContext(), new QbSdk.PreInitCallback() {
        {
          Zygote.class.getName();
        }

        @Override
        public void onViewInitFinished(boolean result) {
          QZLog.i("InitTbsStep", "onViewInitFinished callback cost time=" + (System.currentTimeMillis() - startTime) + ",result=" + result);
        }

        @Override
        public void onCoreInitFinished() {
          QZLog.i("InitTbsStep", "onCoreInitFinished callback cost time=" + (System.currentTimeMillis() - startTime));
        }
      });
      QZLog.i("InitTbsStep", "init tbs cost time=" + (System.currentTimeMillis() - startTime));
    } catch (Exception e) {
      // Exceptions thrown by the call are logged and swallowed, so the step returns normally.
      QZLog.e("InitTbsStep", "init tbs exception", e);
    }
  }
}
