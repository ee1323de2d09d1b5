/*
 * Keeps one ReentrantReadWriteLock per key, so reads of a key may run together but exclude writes
 * to that same key, and different keys never block each other. Null keys share one lazily created
 * lock. The returned locks are not acquired, and map entries are never removed.
 */
package com.tencent.component.plugin.common;

import dalvik.system.Zygote;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@SuppressWarnings("unused")
public class UniqueReadWriteLock<K> {
    private final ConcurrentHashMap<K, ReadWriteLock> mLockMap = new ConcurrentHashMap<K, ReadWriteLock>();

    private volatile ReadWriteLock mNullLock;

    public UniqueReadWriteLock() {
        Zygote.class.getName();
    }

    public Lock readLock(K key) {
        return obtainLock(key).readLock();
    }

    public Lock writeLock(K key) {
        return obtainLock(key).writeLock();
    }

    private ReadWriteLock obtainLock(K key) {
        ReadWriteLock lock = null;
        if (key == null) {
            // 使用相同的锁保护所有 null key 值
            lock = obtainNullLock();
        } else {
            lock = mLockMap.get(key);
            if (lock == null) {
                ReadWriteLock newLock = newLock();
                // putIfAbsent settles a race between two creators: the loser takes the stored lock
                // and discards its own.
                lock = mLockMap.putIfAbsent(key, newLock);
                if (lock == null) {
                    lock = newLock;
                }
            }
        }
        return lock;
    }

    private ReadWriteLock obtainNullLock() {
        if (mNullLock != null) {
            return mNullLock;
        }

        synchronized (mLockMap) {
            if (mNullLock != null) {
                return mNullLock;
            }

            // Created under the map's monitor after a re-check, so all null-key callers share one
            // instance.
            mNullLock = newLock();
        }
        return mNullLock;
    }

    private ReadWriteLock newLock() {
        return new ReentrantReadWriteLock();
    }
}
