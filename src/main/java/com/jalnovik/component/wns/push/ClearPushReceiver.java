/*
 * Handles the broadcast fired when a push notification is cleared. It first reports the push
 * carried in the intent. It then asks the PushService singleton to cancel the matching group of
 * notifications. Intent extras drive both steps: the parcelable push info feeds the report, and
 * the IsMerged flag or the referPush code picks which cancel method runs. A null intent does
 * nothing, and any Throwable inside is caught and logged, so nothing propagates back to the
 * system.
 */
package com.jalnovik.component.wns.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovik.component.report.uniform.ReportProxy;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class ClearPushReceiver extends BroadcastReceiver {
    private static final String TAG = "ClearPushReceiver";

    public ClearPushReceiver() {
        Zygote.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                // Both extras are read before any branching. A missing separated id defaults to 0,
                // and that 0 is what the special-friend and friend-feed cancels then receive.
                PushService.PushInfo pi = (PushService.PushInfo) intent.getParcelableExtra(PushConst.KEY_PUSHINFO);
                int separatedId = intent.getIntExtra(PushConst.PUSH_SEPERATED_ID, 0);
                if (pi != null) {
                    QZLog.i(TAG, "reporting push " + pi);
                    // Every push is reported with action code "4". Push info whose pushSrc is 2 is
                    // also reported a second time through reportPushAct.
                    ReportProxy.getInstance().reportPush(pi.pushtype, "4", pi.pushState, pi.mergedNum, pi.action);
                    if (pi.pushSrc == 2) {
                        ReportProxy.getInstance().reportPushAct(pi.pushtype, "4", pi.pushState, pi.mergedNum, pi.action);
                    }
                } else {
                    QZLog.i(TAG, "push info is null");
                }
                // The merged flag wins. When IsMerged is true, only the merged feed notify is
                // cancelled and referPush is never looked at.
                if (intent.getBooleanExtra("IsMerged", false)) {
                    PushService.getInstance().cancelMergedFeedNotify(false);
                    return;
                }
                // Code 1 calls clearPassivityNotify, 2 cancels special-friend notifies, and 7
                // cancels all friend-feed notifies. Any other value, including a missing extra
                // read as 0, cancels the other-push notifications.
                switch (intent.getIntExtra("referPush", 0)) {
                    case 1:
                        PushService.getInstance().clearPassivityNotify(false);
                        return;
                    case 2:
                        PushService.getInstance().cancelSpecialFriendNotify(false, separatedId);
                        return;
                    case 7:
                        PushService.getInstance().cancelAllFriendFeedNotify(false, separatedId);
                        return;
                    default:
                        PushService.getInstance().cancelOtherPushNotify(false);
                        return;
                }
            } catch (Throwable e) {
                QZLog.e(TAG, "", e);
            }
        }
    }
}
