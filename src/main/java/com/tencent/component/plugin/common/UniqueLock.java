/*
 * Hands out one ReentrantLock per key, so threads locking equal keys exclude each other while
 * different keys proceed in parallel. All null keys share a single lazily created lock. Locks are
 * returned unacquired and are never removed from the map.
 */
package com.tencent.component.plugin.common;

import dalvik.system.Zygote;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("unused")
public class UniqueLock<K> {
    private final ConcurrentHashMap<K, Lock> mLockMap = new ConcurrentHashMap<K, Lock>();

    private Lock mNullLock;

    public UniqueLock() {
        Zygote.class.getName();
    }

    public Lock lock(K key) {
        return obtainLock(key);
    }

    private Lock obtainLock(K key) {
        Lock lock = null;
        if (key == null) {
            // 使用相同的锁保护所有 null key 值
            lock = obtainNullLock();
        } else {
            lock = mLockMap.get(key);
            if (lock == null) {
                Lock newLock = newLock();
                // If another thread stored a lock for this key first, putIfAbsent returns that
                // lock and the freshly built one is dropped, so every caller gets the same
                // instance.
                lock = mLockMap.putIfAbsent(key, newLock);
                if (lock == null) {
                    lock = newLock;
                }
            }
        }
        return lock;
    }

    private Lock obtainNullLock() {
        if (mNullLock != null) {
            return mNullLock;
        }

        synchronized (mLockMap) {
            if (mNullLock != null) {
                return mNullLock;
            }

            mNullLock = newLock();
        }
        return mNullLock;
    }

    private Lock newLock() {
        return new ReentrantLock();
    }
}
