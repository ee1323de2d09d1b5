package com.tencent.component.cache.smartdb.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most capacity entries; putting one more drops the oldest.
 */
public class FixedArrayHashMap<K, V> extends LinkedHashMap<K, V> {

    private final int mCapacity;

    public FixedArrayHashMap(int capacity) {
        super(capacity + 1, 1f);
        mCapacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mCapacity;
    }
}
