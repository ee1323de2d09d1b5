package com.jalnovik.module.browser.util;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;

/** The game bubble's actions of the web screens. */
public class QzoneBrowserGameHelper {
    /** Logs the account out in the main process. */
    public static void logout() {
        QzoneBrowserApi.doLogout();
    }

    public static void doGotoGameCenter() {
        Context context = Qzone.getContext();
        Class<?> gameCenter = GameCenterProxy.impl.getServiceInterface().getQzoneGameCenterActivityClass();
        if (gameCenter != null) {
            context.startActivity(new Intent(context, gameCenter).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens the web kernel's GPU status page. */
    public static void doGotoDebugGPUPage() {
        QzoneBrowserProxy.INSTANCE.getUiInterface().toNormalWeb(Qzone.getContext(), "chrome://gpu", false, null, -1);
    }
}
