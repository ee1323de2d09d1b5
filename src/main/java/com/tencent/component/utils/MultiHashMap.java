/*
 * Maps each key to a set of non-null values, creating the set on first add and dropping the key
 * once remove empties its set.
 */
package com.tencent.component.utils;

import dalvik.system.Zygote;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class MultiHashMap<K, V> extends HashMap<K, HashSet<V>> {
    public MultiHashMap() {
        Zygote.class.getName();
    }

    public boolean add(K key, V value) {
        if (value == null) {
            return false;
        }

        HashSet<V> values = get(key);
        if (values == null) {
            values = new HashSet<V>();
            put(key, values);
        }

        return values.add(value);
    }

    @Override
    public boolean remove(Object key, Object value) {
        if (value == null) {
            // A null value means remove the whole key with all its values; returns true only if
            // the key was present.
            return remove(key) != null;
        }

        Collection<V> values = (Collection<V>) get(key);
        boolean r = values != null && values.remove(value);
        // Drops the key once its last value is removed.
        if (values != null && values.isEmpty()) {
            remove(key);
        }

        return r;
    }

    public boolean contains(K key, V value) {
        if (value == null) {
            return false;
        }

        Collection<V> values = (Collection<V>) get(key);
        return values == null ? false : values.contains(value);
    }

    public int sizeOf(K key) {
        Collection<V> values = (Collection<V>) get(key);
        return values == null ? 0 : values.size();
    }
}
