/*
 * Per-executor view of one shared LightBlockingQueueImpl, which lets several executors draw from a
 * single set of heaps. Every BlockingQueue method forwards unchanged, except take, which passes
 * this view's type so the calling thread only receives work its type may run. Adds, removals and
 * counts therefore act on the shared queue.
 */
package com.tencent.component.thread;

import android.support.annotation.NonNull;

import dalvik.system.Zygote;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class LightThreadBlockingQueue implements BlockingQueue<Runnable> {

    private LightBlockingQueueImpl mRealQueue;
    /**
     * Selects the heap that take reads; any value other than TYPE_MAIN or TYPE_DECODE behaves as
     * TYPE_DEFAULT in dequeue.
     */
    private int mType = TYPE_MAIN;

    /**
     * TYPE_MAIN threads take from the heap chosen by getMinQueue, while the other two types each
     * read one fixed heap.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_DECODE = 1;
    public static final int TYPE_DEFAULT = 2;

    /**
     * Several views may wrap the same queue instance, and each keeps only its own type.
     */
    public LightThreadBlockingQueue(LightBlockingQueueImpl queue, int type) {
        Zygote.class.getName();
        mRealQueue = queue;
        mType = type;
    }

    @Override
    public boolean add(Runnable runnable) {
        return mRealQueue.add(runnable);
    }

    @Override
    public boolean addAll(Collection<? extends Runnable> collection) {
        return mRealQueue.addAll(collection);
    }

    @Override
    public void clear() {
        mRealQueue.clear();
    }

    @Override
    public boolean contains(Object o) {
        return mRealQueue.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mRealQueue.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return mRealQueue.isEmpty();
    }

    @Override
    public Iterator<Runnable> iterator() {
        return mRealQueue.iterator();
    }

    @Override
    public boolean remove(Object o) {
        return mRealQueue.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return mRealQueue.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return mRealQueue.retainAll(collection);
    }

    @Override
    public int size() {
        // Reports the shared queue's size, so every view over the same queue gives the same
        // number.
        return mRealQueue.size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return mRealQueue.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(T[] array) {
        return mRealQueue.toArray(array);
    }

    @Override
    public int drainTo(Collection<? super Runnable> collection) {
        return mRealQueue.drainTo(collection);
    }

    @Override
    public int drainTo(Collection<? super Runnable> collection, int maxSize) {
        return mRealQueue.drainTo(collection, maxSize);
    }

    @Override
    public Runnable element() {
        return mRealQueue.element();
    }

    @Override
    public int remainingCapacity() {
        return mRealQueue.remainingCapacity();
    }

    @Override
    public Runnable remove() {
        return mRealQueue.remove();
    }

    @Override
    public Runnable poll() {
        return mRealQueue.poll();
    }

    @Override
    public Runnable peek() {
        return mRealQueue.peek();
    }

    @Override
    public Runnable take() throws InterruptedException {
        // Blocks until the shared queue yields work for mType, so a default thread can keep
        // waiting while only decode work is queued.
        return mRealQueue.take(mType);
    }

    @Override
    public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
        // The timed poll ignores mType and uses the shared queue's untyped poll.
        return mRealQueue.poll(timeout, unit);
    }

    @Override
    public void put(Runnable runnable) throws InterruptedException {
        mRealQueue.put(runnable);
    }

    @Override
    public boolean offer(Runnable runnable) {
        // Offers go into the shared queue whatever the type, so work offered through one view can
        // be taken by threads of another.
        return mRealQueue.offer(runnable);
    }

    @Override
    public boolean offer(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
        return mRealQueue.offer(runnable, timeout, unit);
    }
}
