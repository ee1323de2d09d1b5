package com.tencent.base.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * HashMap with String keys looked up without regard to case.
 */
public class CaseInsensitiveHashMap<V> extends HashMap<String, V> {

    private static String lower(Object key) {
        return key == null ? null : key.toString().toLowerCase(Locale.US);
    }

    @Override
    public V put(String key, V value) {
        return super.put(lower(key), value);
    }

    @Override
    public V get(Object key) {
        return super.get(lower(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(lower(key));
    }

    @Override
    public V remove(Object key) {
        return super.remove(lower(key));
    }

    /**
     * A copy of a two-level config map in which the keys of both levels ignore case; null for
     * null.
     */
    public static <V> Map<String, Map<String, V>> transform(Map<String, Map<String, V>> map) {
        if (map == null) {
            return null;
        }
        Map<String, Map<String, V>> result = new CaseInsensitiveHashMap<Map<String, V>>();
        for (Map.Entry<String, Map<String, V>> e : map.entrySet()) {
            Map<String, V> inner = e.getValue() == null ? null : new CaseInsensitiveHashMap<V>();
            if (inner != null) {
                for (Map.Entry<String, V> f : e.getValue().entrySet()) {
                    inner.put(f.getKey(), f.getValue());
                }
            }
            result.put(e.getKey(), inner);
        }
        return result;
    }
}
