package com.tencent.component.thread;

/**
 * A ThreadPool whose jobs can be given a priority: a waiting job of higher priority starts before
 * one of lower priority.
 */
public class PriorityThreadPool extends ThreadPool {

    private static final int DEFAULT_POOL_SIZE = 4;

    public static final class Priority {
        public static final Priority LOW = new Priority(-1);
        public static final Priority NORMAL = new Priority(0);
        public static final Priority HIGH = new Priority(1);

        final int priority;

        private Priority(int priority) {
            this.priority = priority;
        }
    }

    private static final class Holder {
        static final PriorityThreadPool INSTANCE = new PriorityThreadPool("priority-thread-pool", DEFAULT_POOL_SIZE);
    }

    public static PriorityThreadPool getDefault() {
        return Holder.INSTANCE;
    }

    public PriorityThreadPool(String name, int poolSize) {
        super(name, poolSize);
    }

    public <T> Future<T> submit(Job<T> job, Priority priority) {
        return submit(job, null, priority);
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, Priority priority) {
        return submit(job, listener, priority.priority);
    }
}
