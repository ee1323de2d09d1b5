package com.tencent.component.utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HashMap whose values are held weakly; an entry goes once its value is collected.
 */
public class WeakValueHashMap<K, V> extends AbstractMap<K, V> {

    private static class ValueRef<K, V> extends WeakReference<V> {
        final K key;

        ValueRef(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    private final HashMap<K, ValueRef<K, V>> map = new HashMap<K, ValueRef<K, V>>();
    private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

    @SuppressWarnings("unchecked")
    private void expunge() {
        ValueRef<K, V> ref;
        while ((ref = (ValueRef<K, V>) queue.poll()) != null) {
            if (map.get(ref.key) == ref) {
                map.remove(ref.key);
            }
        }
    }

    @Override
    public V put(K key, V value) {
        expunge();
        ValueRef<K, V> old = map.put(key, new ValueRef<K, V>(key, value, queue));
        return old == null ? null : old.get();
    }

    @Override
    public V get(Object key) {
        expunge();
        ValueRef<K, V> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    @Override
    public boolean containsKey(Object key) {
        return get(key) != null;
    }

    @Override
    public V remove(Object key) {
        expunge();
        ValueRef<K, V> ref = map.remove(key);
        return ref == null ? null : ref.get();
    }

    @Override
    public int size() {
        expunge();
        return map.size();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        expunge();
        final Set<Map.Entry<K, V>> entries = new HashSet<Map.Entry<K, V>>();
        for (Map.Entry<K, ValueRef<K, V>> e : map.entrySet()) {
            V value = e.getValue().get();
            if (value != null) {
                entries.add(new AbstractMap.SimpleImmutableEntry<K, V>(e.getKey(), value));
            }
        }
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                final Iterator<Map.Entry<K, V>> it = entries.iterator();
                return new Iterator<Map.Entry<K, V>>() {
                    private Map.Entry<K, V> current;

                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public Map.Entry<K, V> next() {
                        current = it.next();
                        return current;
                    }

                    @Override
                    public void remove() {
                        it.remove();
                        map.remove(current.getKey());
                    }
                };
            }

            @Override
            public int size() {
                return entries.size();
            }
        };
    }
}
