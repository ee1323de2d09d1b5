/*
 * Fragment base that receives service callbacks and hands each result to onServiceResult inside a
 * posted runnable. Results that arrive while the activity is missing or finishing, or while the
 * fragment is removing or detached, are logged and dropped. The same checks run twice, once on
 * arrival and again inside the runnable, because that state can change before the runnable runs.
 * onResult is final, so subclasses override onServiceResult instead.
 */
package com.jalnovik.app.activity;

import android.app.Activity;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.BaseFragment;

public class BusinessBaseFragment
  extends BaseFragment
  implements QZoneServiceCallback
{
  protected void onServiceResult(QZoneResult result) {}
  
  @Override
  public final void onResult(final QZoneResult result)
  {
    // Null results are dropped without logging.
    if (result == null) {
      return;
    }
    Activity activity = getActivity();
    if ((activity == null) || (activity.isFinishing()))
    {
      QZLog.e("BusinessBaseFragment", "recevie service callback but activity is null or finished!(" + getClass().getName() + ")");
      return;
    }
    if ((isRemoving()) || (isDetached()))
    {
      QZLog.e("BusinessBaseFragment", "recevie service callback but fragment is isRemoving or isDetached!(" + getClass().getName() + ")");
      return;
    }
    // Deferred through post, so onServiceResult never runs inside onResult itself.
    post(new Runnable()
    {
      @Override
      public void run()
      {
        Activity activity = BusinessBaseFragment.this.getActivity();
        if ((activity == null) || (activity.isFinishing()))
        {
          // getClass() here belongs to the anonymous Runnable, so the log names that inner class
          // rather than the fragment.
          QZLog.e("BusinessBaseFragment", "recevie service callback inner but activity is null or finished!(" + getClass().getName() + ")");
          return;
        }
        if ((isRemoving()) || (isDetached()))
        {
          QZLog.e("BusinessBaseFragment", "recevie service callback inner but fragment is isRemoving or isDetached!(" + getClass().getName() + ")");
          return;
        }
        BusinessBaseFragment.this.onServiceResult(result);
      }
    });
  }
}
