package com.tencent.wns.session;

import android.text.TextUtils;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionConst {

    private static final AtomicInteger SESSION_NO = new AtomicInteger();
    private static String sLastApn;

    private SessionConst() {
    }

    public static int generateSessionNO() {
        return SESSION_NO.incrementAndGet();
    }

    /** True for the first connect after the access point changed. */
    public static synchronized boolean isNewApn() {
        String apn = NetworkDash.getApnName();
        boolean isNew = !TextUtils.equals(apn, sLastApn);
        sLastApn = apn;
        return isNew;
    }

    /**
     * Probes the picture at the setting "CdnTestUrl" to tell a dead network from an unreachable
     * access server: 0 it downloads, 2 it does not, 1 nothing to probe.
     */
    public static int canDownloadPic() throws IOException {
        String url = (String) ConfigManager.getInstance().getSetting().getObject("CdnTestUrl", null);
        if (TextUtils.isEmpty(url)) {
            return 1;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : 2;
        } finally {
            conn.disconnect();
        }
    }
}
