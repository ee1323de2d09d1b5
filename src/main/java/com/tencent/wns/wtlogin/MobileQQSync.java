package com.tencent.wns.wtlogin;

import android.content.Context;

/**
 * Account sync from the partner app: it would hand over the signatures of an account signed in
 * there. No partner app shares accounts with this one here, so a sync completes with no account.
 */
public final class MobileQQSync {

    private MobileQQSync() {
    }

    public static class MobileQQAccount {
        public byte[] A2;
        public byte[] D2;
        public byte[] A2Key;
    }

    public interface OnSyncAccountCompleteListener {
        void onSyncAccountComplete(MobileQQAccount account, String extraData);
    }

    public static class MobileQQSyncHelper {
        public void sync(Context context, int appId, String account, OnSyncAccountCompleteListener listener) {
            listener.onSyncAccountComplete(null, null);
        }
    }
}
