package com.jalnovik.component.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalnovik.app.Qzone;
import com.tencent.component.utils.event.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-side settings by (main key, second key), as pushed by WNS; each getter takes the caller's
 * default for a missing or malformed value. Pushed values are kept across restarts, and a push is
 * posted as event 1 on this source.
 */
public class QzoneConfig extends Observable {
    public static final String CREATE_SHORTCUT_ON_INSTALL_KEY = "CreateShortcutOnInstall";
    public static final String CREATE_SHORTCUT_ON_INSTALL_DEFAULT = "1";
    private static final String PREFERENCE_NAME = "qzone_config";
    private static volatile QzoneConfig instance;
    private final Map<String, String> values = new ConcurrentHashMap<String, String>();
    private SharedPreferences preferences;

    private QzoneConfig() {
        preferences();
    }

    /** The store of pushed values, loaded once the app's context exists. */
    private synchronized SharedPreferences preferences() {
        Context context = Qzone.getContext();
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                if (entry.getValue() != null && !values.containsKey(entry.getKey())) {
                    values.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return preferences;
    }

    public static QzoneConfig getInstance() {
        if (instance == null) {
            synchronized (QzoneConfig.class) {
                if (instance == null) {
                    instance = new QzoneConfig();
                }
            }
        }
        return instance;
    }

    private static String key(String mainKey, String secondKey) {
        return mainKey + "|" + secondKey;
    }

    public void updateConfig(Map<String, Map<String, Object>> configs) {
        if (configs == null) {
            return;
        }
        SharedPreferences store = preferences();
        SharedPreferences.Editor editor = store != null ? store.edit() : null;
        for (Map.Entry<String, Map<String, Object>> main : configs.entrySet()) {
            if (main.getValue() == null) {
                continue;
            }
            for (Map.Entry<String, Object> item : main.getValue().entrySet()) {
                if (item.getValue() == null) {
                    continue;
                }
                String k = key(main.getKey(), item.getKey());
                String v = String.valueOf(item.getValue());
                values.put(k, v);
                if (editor != null) {
                    editor.putString(k, v);
                }
            }
        }
        if (editor != null) {
            editor.apply();
        }
        notify(1);
    }

    public String getConfig(String mainKey, String secondKey) {
        if (preferences == null) {
            preferences();
        }
        return values.get(key(mainKey, secondKey));
    }

    public String getConfig(String mainKey, String secondKey, String defaultValue) {
        String value = getConfig(mainKey, secondKey);
        return value != null ? value : defaultValue;
    }

    public int getConfig(String mainKey, String secondKey, int defaultValue) {
        try {
            return Integer.parseInt(getConfig(mainKey, secondKey).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getConfigLong(String mainKey, String secondKey, long defaultValue) {
        try {
            return Long.parseLong(getConfig(mainKey, secondKey).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public double getConfigDouble(String mainKey, String secondKey, double defaultValue) {
        try {
            return Double.parseDouble(getConfig(mainKey, secondKey).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isQzoneUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("qzone.qq.com") || host.endsWith(".qzone.qq.com"));
    }

    /**
     * Host (and port) the reports and log mails go to; this machine unless the setting names
     * another.
     */
    public static String getReportHost() {
        return getInstance().getConfig("ReportSetting", "ReportHost", "127.0.0.1");
    }

    public static boolean isMixUploadConfigOpen() {
        return getInstance().getConfig("PhotoUpload", "MixUploadOpen", 1) == 1;
    }
}
