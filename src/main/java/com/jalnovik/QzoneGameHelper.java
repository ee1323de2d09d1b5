package com.jalnovik;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;

import java.util.Properties;

/**
 * Game builds (appData.appId != 0) sign in through the open platform: the access token and its
 * expiry are kept per open id here, and web pages get them as cookies.
 */
public class QzoneGameHelper {
    private static final String PREFERENCE_NAME = "qzone_game_oauth";
    private static final String KEY_TOKEN = "access_token_";
    private static final String KEY_EXPIRE = "expire_time_";

    public static boolean isGameEnabled() {
        return appData.appId != 0L;
    }

    private static SharedPreferences preferences() {
        return Qzone.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getAccessToken(String openid) {
        return preferences().getString(KEY_TOKEN + openid, null);
    }

    public static void saveAccessToken(String openid, String token) {
        preferences().edit().putString(KEY_TOKEN + openid, token).apply();
    }

    public static long getAccessTokenExpireTime(String openid) {
        return preferences().getLong(KEY_EXPIRE + openid, 0L);
    }

    public static void saveAccessTokenExpireTime(String openid, long expireTime) {
        preferences().edit().putLong(KEY_EXPIRE + openid, expireTime).apply();
    }

    public static void reportMta(String event, int value) {
        Properties properties = new Properties();
        properties.put("appid", String.valueOf(appData.appId));
        properties.put("value", String.valueOf(value));
        QZoneMTAReportUtil.getInstance().report(event, properties);
    }

    /** The open-platform login of the current account as a cookie: appid, openid and access token. */
    public static String buildCookieString() {
        String openid = LoginManager.getInstance().getAccount();
        String token = openid == null ? null : getAccessToken(openid);
        return "appid=" + appData.appId + "; openid=" + (openid == null ? "" : openid) + "; access_token=" + (token == null ? "" : token);
    }

    public static String getCookie() {
        return buildCookieString();
    }
}
