package com.tencent.wns.config;

import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_rsp;
import com.tencent.wns.service.WnsNotify;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Configuration of the service: the groups the access server sends (each group a JSON object of
 * settings; nested objects and arrays are kept as their JSON text), the cookie and scene flag to
 * send back with the next request, the settings and the access servers.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Settings setting = new Settings();
    private final IpInfoManager ipInfoManager = new IpInfoManager();
    private volatile Map<String, Map<String, Object>> config = new HashMap<String, Map<String, Object>>();
    private volatile String cookies = "";
    private volatile int sceneFlag;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Settings getSetting() {
        return setting;
    }

    public IpInfoManager getIpInfoManager() {
        return ipInfoManager;
    }

    public String getConfigCookies() {
        return cookies;
    }

    public int getConfigCookiesSceneFlag() {
        return sceneFlag;
    }

    public Map<String, Map<String, Object>> getConfig() {
        return config;
    }

    public long getWnsSettingCfg(String key, long def) {
        return setting.getLong(key, def);
    }

    /** Takes a configuration reply and tells the client about it. */
    public void updateConfig(mobile_get_config_rsp rsp) {
        if (rsp == null) {
            return;
        }
        Map<String, Map<String, Object>> next = new HashMap<String, Map<String, Object>>(config);
        if (rsp.config != null) {
            for (Map.Entry<String, byte[]> e : rsp.config.entrySet()) {
                try {
                    JSONObject json = new JSONObject(new String(e.getValue(), StandardCharsets.UTF_8));
                    Map<String, Object> group = new HashMap<String, Object>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        Object v = json.get(k);
                        group.put(k, v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v);
                    }
                    next.put(e.getKey(), group);
                } catch (JSONException ex) {
                    WnsLog.w(TAG, "config group " + e.getKey() + " is not JSON", ex);
                }
            }
        }
        if (rsp.cookies != null) {
            cookies = rsp.cookies;
        }
        sceneFlag = rsp.scene_flag;
        config = next;
        setting.onConfigUpdate(next);
        WnsNotify.sendEvent(Const.Event.CONFIG_UPDATED, 0, new HashMap<String, Map<String, Object>>(next));
    }
}
