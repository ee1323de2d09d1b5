package com.tencent.wns.config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The WNS settings: the entries of the "WNSSetting" group of the server configuration over built-in
 * defaults (times in milliseconds).
 */
public class Settings {

    public static final String GROUP = "WNSSetting";

    private static final Map<String, Object> DEFAULTS = new HashMap<String, Object>();

    static {
        DEFAULTS.put("ConnectTimeout", 20000L);
        DEFAULTS.put("HandshakeTimeout", 20000L);
        DEFAULTS.put("TimeoutRetryThreshold", 3L);
        DEFAULTS.put("DNSTimeout", 10000L);
    }

    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    public Object getObject(String key, Object def) {
        Object v = values.get(key);
        if (v == null) {
            v = DEFAULTS.get(key);
        }
        return v != null ? v : def;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        Object v = getObject(key, null);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void onConfigUpdate(Map<String, Map<String, Object>> config) {
        Map<String, Object> group = config == null ? null : config.get(GROUP);
        if (group != null) {
            for (Map.Entry<String, Object> e : group.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    values.put(e.getKey(), e.getValue());
                }
            }
        }
    }
}
