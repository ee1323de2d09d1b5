/*
 * Map capped at maxSize entries that drops its least recently accessed entry once an insertion
 * exceeds the cap.
 */
package com.tencent.component.utils;

import dalvik.system.Zygote;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruHashMap<K, V> extends LinkedHashMap<K, V> {

    int maxSize;

    public LruHashMap(int capacity, int maxSize) {
        // Access order: with maxSize 2, put a, put b, get a, put c evicts b.
        super(capacity, 0.75f, true);
        Zygote.class.getName();
        if (maxSize <= 0) {
            throw new IllegalArgumentException("LruHashMap maxSize <= 0");
        }

        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
