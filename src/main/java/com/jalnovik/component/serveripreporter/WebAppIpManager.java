package com.jalnovik.component.serveripreporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfServerInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The web-app server addresses the access server reports with each reply ("server_info"), kept
 * across restarts; a crash drops them so the next start does not reuse them.
 */
public class WebAppIpManager {
    private static final String PREFERENCE_NAME = "qzone_webapp_ip";
    private static final WebAppIpManager instance = new WebAppIpManager();
    private QmfServerInfo serverInfo;

    public static WebAppIpManager getInstance() {
        return instance;
    }

    public static boolean isValidServerInfo(QmfServerInfo info) {
        return info != null && info.ips != null && !info.ips.isEmpty() && info.port > 0;
    }

    private SharedPreferences preferences() {
        return Qzone.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void init() {
        SharedPreferences preferences = preferences();
        String ips = preferences.getString("ips", null);
        int port = preferences.getInt("port", 0);
        if (!TextUtils.isEmpty(ips) && port > 0) {
            serverInfo = new QmfServerInfo(new ArrayList<String>(Arrays.asList(ips.split(","))), port);
        }
        QZLog.i("WebAppIpManager", "init " + (serverInfo == null ? "none" : ips + ":" + port));
    }

    public synchronized void updateServerInfo(QmfServerInfo info) {
        serverInfo = info;
        preferences().edit().putString("ips", TextUtils.join(",", info.ips)).putInt("port", info.port).apply();
    }

    public synchronized void onCrash() {
        serverInfo = null;
        preferences().edit().clear().commit();
    }
}
