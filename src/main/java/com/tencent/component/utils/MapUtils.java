package com.tencent.component.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * A copy ordered by value, largest first.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValueReverse(Map<K, V> map) {
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> a, Map.Entry<K, V> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        Map<K, V> sorted = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> e : entries) {
            sorted.put(e.getKey(), e.getValue());
        }
        return sorted;
    }
}
