package com.tencent.wns.client;

import android.os.Bundle;
import android.os.Message;

import com.tencent.wns.data.Const;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives the events of the WNS service (Const.Event) as the host hands them to its observers.
 */
public abstract class WnsObserver implements Observer {

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable observable, Object data) {
        if (!(data instanceof Message)) {
            return;
        }
        Message msg = (Message) data;
        Bundle b = msg.getData();
        switch (msg.what) {
            case Const.Event.CONFIG_UPDATED:
                onConfigUpdate((Map<String, Map<String, Object>>) b.getSerializable(Const.Event.Extra));
                break;
            case Const.Event.AUTH_FAIL:
                onAuthFailed(b.getString(Const.Event.Extra), msg.arg1);
                break;
            case Const.Event.SERVER_STATE_UPDATED:
                onServerStateUpdate(msg.arg1, msg.arg2);
                break;
            case Const.Event.SERVER_LOGIN_FAIL:
                onServerLoginFailed(b.getLong(Const.Event.Extra), msg.arg1, b.getString(Const.Event.Extra2));
                break;
            case Const.Event.SAFE_MODE_B2_SUCC:
                onServerLoginSucc(b.getLong(Const.Event.Extra), msg.arg1);
                break;
            case Const.Event.WNS_HEARTBEAT:
                onWnsHeartbeat(msg.arg1, b.getLong(Const.Event.Extra));
                break;
            case Const.Event.WNS_INTERNAL_ERROR:
                onInternalError(msg.arg1, b.getString(Const.Event.Extra));
                break;
            case Const.Event.SERVICE_CONNECTED:
                onServiceConnected(b.getLong(Const.Event.Extra));
                break;
            case Const.Event.SUICIDE_TIME:
                onSuicideTime(msg.arg1);
                break;
            case Const.Event.EXP_VERSION_LIMIT:
                onExpVersionLimit(msg.arg1, b.getString(Const.Event.Extra), b.getString(Const.Event.Extra2));
                break;
            case Const.Event.ON_MASTER_SESSION_UPDATE:
                onlineStateUpdate();
                break;
            default:
                onOtherEvent(msg);
                break;
        }
    }

    public abstract void onConfigUpdate(Map<String, Map<String, Object>> configMap);

    public abstract void onAuthFailed(String nameAccount, int errCode);

    public abstract void onServerStateUpdate(int oldState, int newState);

    public abstract void onServerLoginFailed(long uin, int errCode, String errMsg);

    public abstract void onServerLoginSucc(long uin, int term);

    public abstract void onWnsHeartbeat(int errCode, long time);

    public abstract void onInternalError(int errCode, String errMsg);

    public abstract void onServiceConnected(long uin);

    public abstract void onSuicideTime(int time);

    public abstract void onExpVersionLimit(int errCode, String title, String url);

    public abstract void onlineStateUpdate();

    public abstract void onOtherEvent(Message msg);
}
