package com.tencent.component.thread;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Unbounded blocking priority queue that keeps one heap per element type (the type of a
 * SmartThreadPool.Worker, i.e. its strategy). Taking an element takes the head of the heap whose
 * head comes first in order; subclasses can take from one heap only (see getMinQueue, queueMap).
 */
public class PriorityBlockingQueue<E> extends AbstractQueue<E> implements BlockingQueue<E> {

    final ReentrantLock lock = new ReentrantLock();
    final Condition notEmpty = lock.newCondition();
    final Comparator<? super E> comparator = null;
    final HashMap<Object, HeapQueue> queueMap = new HashMap<Object, HeapQueue>();

    public PriorityBlockingQueue() {
    }

    private static Object typeOf(Object e) {
        return e instanceof SmartThreadPool.Worker ? ((SmartThreadPool.Worker<?>) e).getType() : null;
    }

    @SuppressWarnings("unchecked")
    private int compare(Object a, Object b) {
        return comparator != null ? comparator.compare((E) a, (E) b) : ((Comparable<Object>) a).compareTo(b);
    }

    /** The heap whose head runs first, or null when all are empty. Call with the lock held. */
    HeapQueue getMinQueue() {
        HeapQueue min = null;
        for (HeapQueue heap : queueMap.values()) {
            if (heap.size > 0 && (min == null || compare(heap.queue[0], min.queue[0]) < 0)) {
                min = heap;
            }
        }
        return min;
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            Object type = typeOf(e);
            HeapQueue heap = queueMap.get(type);
            if (heap == null) {
                heap = new HeapQueue();
                queueMap.put(type, heap);
            }
            int n = heap.size;
            if (n >= heap.queue.length) {
                heap.queue = Arrays.copyOf(heap.queue, n + (n >> 1) + 1);
            }
            if (comparator == null) {
                siftUpComparable(n, e, heap.queue);
            } else {
                siftUpUsingComparator(n, e, heap.queue, comparator);
            }
            heap.size = n + 1;
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        return true;
    }

    /** Removes and returns the head of getMinQueue(). Call with the lock held. */
    @SuppressWarnings("unchecked")
    protected E dequeue() {
        HeapQueue heap = getMinQueue();
        if (heap == null) {
            return null;
        }
        Object[] array = heap.queue;
        int n = heap.size - 1;
        E result = (E) array[0];
        E x = (E) array[n];
        array[n] = null;
        if (n > 0) {
            if (comparator == null) {
                siftDownComparable(0, x, array, n);
            } else {
                siftDownUsingComparator(0, x, array, n, comparator);
            }
        }
        heap.size = n;
        return result;
    }

    @Override
    public E poll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return dequeue();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E take() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            E result;
            while ((result = dequeue()) == null) {
                notEmpty.await();
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            E result;
            while ((result = dequeue()) == null && nanos > 0) {
                nanos = notEmpty.awaitNanos(nanos);
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public E peek() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            HeapQueue heap = getMinQueue();
            return heap == null ? null : (E) heap.queue[0];
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(E e) {
        offer(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        return offer(e);
    }

    @Override
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int count = 0;
            for (HeapQueue heap : queueMap.values()) {
                count += heap.size;
            }
            return count;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int drainTo(Collection<? super E> c) {
        return drainTo(c, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(Collection<? super E> c, int maxElements) {
        if (c == this) {
            throw new IllegalArgumentException();
        }
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int count = 0;
            E e;
            while (count < maxElements && (e = dequeue()) != null) {
                c.add(e);
                count++;
            }
            return count;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean remove(Object o) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            for (HeapQueue heap : queueMap.values()) {
                for (int i = 0; i < heap.size; i++) {
                    if (heap.queue[i] == o || (o != null && o.equals(heap.queue[i]))) {
                        removeAt(heap, i);
                        return true;
                    }
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private void removeAt(HeapQueue heap, int i) {
        Object[] array = heap.queue;
        int s = heap.size - 1;
        if (s == i) {
            array[i] = null;
        } else {
            E moved = (E) array[s];
            array[s] = null;
            if (comparator == null) {
                siftDownComparable(i, moved, array, s);
            } else {
                siftDownUsingComparator(i, moved, array, s, comparator);
            }
            if (array[i] == moved) {
                if (comparator == null) {
                    siftUpComparable(i, moved, array);
                } else {
                    siftUpUsingComparator(i, moved, array, comparator);
                }
            }
        }
        heap.size = s;
    }

    /** Iterates over a snapshot of the elements, in no particular order. */
    @Override
    public Iterator<E> iterator() {
        final List<Object> snapshot = new ArrayList<Object>();
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            for (HeapQueue heap : queueMap.values()) {
                snapshot.addAll(Arrays.asList(heap.queue).subList(0, heap.size));
            }
        } finally {
            lock.unlock();
        }
        return new Iterator<E>() {
            int cursor;
            int lastRet = -1;

            @Override
            public boolean hasNext() {
                return cursor < snapshot.size();
            }

            @SuppressWarnings("unchecked")
            @Override
            public E next() {
                if (cursor >= snapshot.size()) {
                    throw new NoSuchElementException();
                }
                lastRet = cursor;
                return (E) snapshot.get(cursor++);
            }

            @Override
            public void remove() {
                if (lastRet < 0) {
                    throw new IllegalStateException();
                }
                PriorityBlockingQueue.this.remove(snapshot.get(lastRet));
                lastRet = -1;
            }
        };
    }

    @SuppressWarnings("unchecked")
    static <T> void siftUpComparable(int k, T x, Object[] array) {
        Comparable<? super T> key = (Comparable<? super T>) x;
        while (k > 0) {
            int parent = (k - 1) >>> 1;
            Object e = array[parent];
            if (key.compareTo((T) e) >= 0) {
                break;
            }
            array[k] = e;
            k = parent;
        }
        array[k] = key;
    }

    @SuppressWarnings("unchecked")
    static <T> void siftUpUsingComparator(int k, T x, Object[] array, Comparator<? super T> cmp) {
        while (k > 0) {
            int parent = (k - 1) >>> 1;
            Object e = array[parent];
            if (cmp.compare(x, (T) e) >= 0) {
                break;
            }
            array[k] = e;
            k = parent;
        }
        array[k] = x;
    }

    @SuppressWarnings("unchecked")
    static <T> void siftDownComparable(int k, T x, Object[] array, int n) {
        Comparable<? super T> key = (Comparable<? super T>) x;
        int half = n >>> 1;
        while (k < half) {
            int child = (k << 1) + 1;
            Object c = array[child];
            int right = child + 1;
            if (right < n && ((Comparable<? super T>) c).compareTo((T) array[right]) > 0) {
                c = array[child = right];
            }
            if (key.compareTo((T) c) <= 0) {
                break;
            }
            array[k] = c;
            k = child;
        }
        array[k] = key;
    }

    @SuppressWarnings("unchecked")
    static <T> void siftDownUsingComparator(int k, T x, Object[] array, int n, Comparator<? super T> cmp) {
        int half = n >>> 1;
        while (k < half) {
            int child = (k << 1) + 1;
            Object c = array[child];
            int right = child + 1;
            if (right < n && cmp.compare((T) c, (T) array[right]) > 0) {
                c = array[child = right];
            }
            if (cmp.compare(x, (T) c) <= 0) {
                break;
            }
            array[k] = c;
            k = child;
        }
        array[k] = x;
    }
}
