/*
 * Keeps reusable objects up to a capacity, so callers can take one back instead of allocating a
 * new one. put stores an element unless the pool is full. get removes and returns the most
 * recently stored element, or null when the pool is empty. A capacity of zero or less lets the
 * pool grow without limit. The two implementations differ in how they share: one keeps a separate
 * list for each thread, the other keeps one list guarded by a lock.
 */
package com.tencent.component.utils;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

import java.util.ArrayList;

@Public
public abstract class Pool<T> {

    /**
     * This is the upper bound on stored elements. Zero or a negative value means no bound.
     */
    private final int mCapacity;

    @Public
    public Pool(int capacity) {
        Zygote.class.getName();
        mCapacity = capacity;
    }

    @Public
    public abstract T get();

    @Public
    public abstract void put(T element);

    @Public
    public final int capacity() {
        return mCapacity;
    }

    @Public
    public static <T> Pool<T> synchronizedPool(int capacity) {
        return new SynchronizedPool<T>(capacity);
    }

    @Public
    public static <T> Pool<T> threadLocalPool(int capacity) {
        return new ThreadLocalPool<T>(capacity);
    }

    /**
     * Each thread sees only its own list, so no locking is needed. An element put on one thread
     * can only be got back on that same thread.
     */
    static final class ThreadLocalPool<T> extends Pool<T> {

        private final ThreadLocal<ArrayList<T>> mThreadLocalArray = new ThreadLocal<ArrayList<T>>() {
            {
                Zygote.class.getName();
            }

            // This runs the first time a thread calls mThreadLocalArray.get(), and gives that
            // thread an empty list.
            @Override
            protected ArrayList<T> initialValue() {
                return new ArrayList<T>();
            }
        };

        public ThreadLocalPool(int capacity) {
            super(capacity);
            Zygote.class.getName();
        }

        @Override
        public void put(T element) {
            final ArrayList<T> array = mThreadLocalArray.get();
            final int capacity = capacity();
            // When the list is full, the element is dropped without notice. For example, with
            // capacity 2 and two elements stored, a third put is ignored.
            if (capacity <= 0 || array.size() < capacity) {
                array.add(element);
            }
        }

        @Override
        public T get() {
            T result = null;
            final ArrayList<T> array = mThreadLocalArray.get();
            int size = array.size();
            if (size > 0) {
                // Removing from the end makes the pool last-in, first-out and avoids shifting the
                // list.
                result = array.remove(size - 1);
            }
            return result;
        }
    }

    /**
     * All threads share one list. put and get lock on the list itself, so the size check and the
     * add or remove happen as one step.
     */
    static final class SynchronizedPool<T> extends Pool<T> {

        private final ArrayList<T> mArray;

        public SynchronizedPool(int capacity) {
            super(capacity);
            Zygote.class.getName();
            mArray = new ArrayList<T>();
        }

        @Override
        public void put(T element) {
            final ArrayList<T> array = mArray;
            synchronized (array) {
                final int capacity = capacity();
                if (capacity <= 0 || size() < capacity) {
                    array.add(element);
                }
            }
        }

        @Override
        public T get() {
            T result = null;
            final ArrayList<T> array = mArray;
            synchronized (array) {
                // size() is read inside the lock, so another thread cannot empty the list between
                // the check and the remove.
                final int size = size();
                if (size > 0) {
                    result = array.remove(size - 1);
                }
            }
            return result;
        }

        private int size() {
            return mArray.size();
        }
    }
}
