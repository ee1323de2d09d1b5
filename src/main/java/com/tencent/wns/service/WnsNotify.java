package com.tencent.wns.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.base.Global;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PushData;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IPushClient;

import java.io.Serializable;

/**
 * Tells the client process: events go to the messenger it gave (Const.Event codes; a uin or other
 * value under Const.Event.Extra, a message under Extra2), pushes go as the intent
 * "wns.push.to.<package>" to the app's push service (an AbstractPushService).
 */
public final class WnsNotify {

    private static final String TAG = "WnsNotify";
    private static volatile Messenger client;

    private WnsNotify() {
    }

    public static void setClientMessenger(Messenger messenger) {
        client = messenger;
    }

    public static boolean sendEvent(int what, int arg1) {
        return send(what, arg1, 0, null, null);
    }

    public static boolean sendEvent(int what, int arg1, int arg2) {
        return send(what, arg1, arg2, null, null);
    }

    public static boolean sendEvent(int what, int arg1, Object extra) {
        return send(what, arg1, 0, extra, null);
    }

    public static boolean sendEvent(int what, int arg1, long uin, String msg) {
        return send(what, arg1, 0, uin, msg);
    }

    private static boolean send(int what, int arg1, int arg2, Object extra, String extra2) {
        Messenger m = client;
        if (m == null) {
            WnsLog.w(TAG, "no client for event " + what);
            return false;
        }
        Message msg = Message.obtain(null, what, arg1, arg2);
        Bundle b = msg.getData();
        if (extra instanceof Long) {
            b.putLong(Const.Event.Extra, (Long) extra);
        } else if (extra instanceof String) {
            b.putString(Const.Event.Extra, (String) extra);
        } else if (extra instanceof Parcelable) {
            b.putParcelable(Const.Event.Extra, (Parcelable) extra);
        } else if (extra instanceof Serializable) {
            b.putSerializable(Const.Event.Extra, (Serializable) extra);
        }
        b.putString(Const.Event.Extra2, extra2);
        try {
            m.send(msg);
            return true;
        } catch (RemoteException e) {
            WnsLog.e(TAG, "event " + what + " not delivered", e);
            return false;
        }
    }

    public static boolean sendPush(PushData[] pushes, long uin) {
        Intent intent = new Intent(IPushClient.PUSH_ACTION);
        intent.setPackage(Global.getContext().getPackageName());
        intent.putExtra("uin", uin);
        PushData.toIntent(intent, pushes);
        try {
            return Global.startService2(intent) != null;
        } catch (RuntimeException e) {
            WnsLog.e(TAG, "push not delivered", e);
            return false;
        }
    }
}
