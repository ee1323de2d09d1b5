package com.syteria.adapter.feed;

import NS_MOBILE_FEEDS.s_join_list;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.syteria.adapter.feedcomponent.FeedEnv;
import com.tencent.component.utils.ToastUtils;

/**
 * The app side of FeedEnv: login state, debug flag and toasts.
 */
public class FeedEnvImpl extends FeedEnv {

    private static final int TOAST_SUCCESS = 5;
    private static final int TOAST_FAILURE = 4;

    @Override
    public Object[] convertJoinList(s_join_list joinList) {
        return new Object[0];
    }

    @Override
    public boolean isDebug() {
        return QZLog.isDebug();
    }

    @Override
    public boolean isLogin() {
        return LoginManager.getInstance().isLogined();
    }

    @Override
    public void notifyState(boolean state, String message) {
        ToastUtils.show(message, state ? TOAST_SUCCESS : TOAST_FAILURE, Qzone.getContext());
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(Qzone.getContext(), message);
    }
}
