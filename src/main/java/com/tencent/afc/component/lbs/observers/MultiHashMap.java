/*
 * Maps each key to a list of distinct values, creating the list on the first put for a key and
 * skipping a value already in it. The entry, key and value views come straight from the backing
 * HashMap, so changes made through them alter this map. Nothing here is synchronized; Observable
 * guards its writes with its own lock.
 */
package com.tencent.afc.component.lbs.observers;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * key对应多个值的hashmap 一个key可以对应1对多的value值
 */
public class MultiHashMap<K, V> {
    private HashMap<K, ArrayList<V>> map;

    public MultiHashMap() {
        this(16);
        Zygote.class.getName();
    }

    public MultiHashMap(int size) {
        Zygote.class.getName();
        // Smaller capacities are raised, e.g. 4 becomes 8.
        if (size < 8)
            size = 8;
        map = new HashMap<K, ArrayList<V>>(size);
    }

    public void clear() {
        map.clear();
    }

    public boolean containsKey(K k) {
        return map.containsKey(k);
    }

    public boolean containsValue(V v) {
        for (ArrayList<V> list : map.values()) {
            if (list.contains(v)) {
                return true;
            }
        }
        return false;
    }

    public Set<Map.Entry<K, ArrayList<V>>> entrySet() {
        return map.entrySet();
    }

    public ArrayList<V> get(K k) {
        return map.get(k);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public void put(K k, V v) {
        ArrayList<V> list = map.get(k);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(k, list);
        }
        // Compared with equals, so putting the same value twice under key 1 leaves one copy.
        if (!list.contains(v)) {
            list.add(v);
        }
    }

    public ArrayList<V> remove(K k) {
        return map.remove(k);
    }

    /**
     * Removes the first equal value only; the key stays mapped to a possibly empty list, so
     * containsKey and size still count it.
     */
    public void remove(K k, V v) {
        ArrayList<V> vs = map.get(k);
        if (vs == null) {
            return;
        }
        vs.remove(v);
    }

    public void removeValue(V v) {
        Set<Map.Entry<K, ArrayList<V>>> es = entrySet();
        for (Map.Entry<K, ArrayList<V>> entry : es) {
            ArrayList<V> list = entry.getValue();
            int i = 0;
            // i advances only when nothing was removed, because a removal shifts the next element
            // into index i; e.g. [a, v, v, b] removes both v's at index 1.
            while (i < list.size()) {
                V obj = list.get(i);
                if (obj == v || (obj != null && obj.equals(v))) {
                    entry.getValue().remove(v);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Counts keys, not values.
     */
    public int size() {
        return map.size();
    }

    public Collection<ArrayList<V>> values() {
        return map.values();
    }
}
