package com.tencent.component.debug.extra;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A thread-safe FIFO queue of fixed capacity: adding to a full queue drops its oldest element.
 * Iteration runs over a copy.
 */
public class SynchronousCircularFifoQueue<E> extends AbstractQueue<E> {

    private final int mCapacity;
    private final ArrayDeque<E> mElements;

    public SynchronousCircularFifoQueue(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be positive");
        }
        mCapacity = capacity;
        mElements = new ArrayDeque<E>(capacity);
    }

    @Override
    public synchronized boolean offer(E e) {
        if (mElements.size() == mCapacity) {
            mElements.poll();
        }
        return mElements.offer(e);
    }

    @Override
    public synchronized E poll() {
        return mElements.poll();
    }

    @Override
    public synchronized E peek() {
        return mElements.peek();
    }

    @Override
    public synchronized int size() {
        return mElements.size();
    }

    @Override
    public synchronized boolean remove(Object o) {
        return mElements.remove(o);
    }

    @Override
    public synchronized boolean removeAll(Collection<?> c) {
        return mElements.removeAll(c);
    }

    @Override
    public synchronized boolean retainAll(Collection<?> c) {
        return mElements.retainAll(c);
    }

    @Override
    public synchronized Iterator<E> iterator() {
        return new ArrayList<E>(mElements).iterator();
    }
}
