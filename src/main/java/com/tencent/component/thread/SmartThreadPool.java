package com.tencent.component.thread;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the two shared pools: the heavy pool (blocking I/O) and the light pool (short tasks and
 * decoding). Every task runs as a Worker that carries the strategy and priority of its job; a
 * RunnableJob or CallableJob names them, other tasks get no strategy and normal priority.
 */
public abstract class SmartThreadPool extends AbstractExecutorService {

    private static final class HeavyHolder {
        static final HeavyThreadPool INSTANCE = new HeavyThreadPool();
    }

    private static final class LightHolder {
        static final LightThreadPool INSTANCE = new LightThreadPool();
    }

    public static SmartThreadPool getHeavyThreadPool() {
        return HeavyHolder.INSTANCE;
    }

    public static SmartThreadPool getLightThreadPool() {
        return LightHolder.INSTANCE;
    }

    /** Number of heavy-pool threads running a task right now. */
    public static int getHeavyThreadPoolWorkCount() {
        return HeavyHolder.INSTANCE.getExecuteWorkerCount();
    }

    protected abstract <T> Worker<T> newWorkerFor(Runnable job, T t);

    protected abstract <T> Worker<T> newWorkerFor(Callable<T> job);

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return newWorkerFor(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return newWorkerFor(callable);
    }

    /** The shared pools live as long as the process. */
    @Override
    public void shutdown() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return false;
    }

    private static final Job DEFAULT_JOB = new Job() {
        @Override
        public ThreadStrategy getStrategy() {
            return null;
        }

        @Override
        public int getPriority() {
            return PRIORITY_NORMAL;
        }
    };

    /**
     * A queued task. workerTime holds the time it was queued until it starts, then its start time.
     */
    public abstract static class Worker<T> extends FutureTask<T> implements Job {
        protected final Job mJob;
        protected long workerTime = System.currentTimeMillis();

        public Worker(Runnable job, T result) {
            super(job, result);
            mJob = job instanceof Job ? (Job) job : DEFAULT_JOB;
        }

        public Worker(Callable<T> job) {
            super(job);
            mJob = job instanceof Job ? (Job) job : DEFAULT_JOB;
        }

        @Override
        public ThreadStrategy getStrategy() {
            return mJob.getStrategy();
        }

        @Override
        public int getPriority() {
            return mJob.getPriority();
        }

        /** The key of the queue this worker waits in. */
        public abstract Object getType();

        public void beforeExecute() {
        }

        public void afterExecute() {
        }
    }

    /** Counts the threads busy with a task, in total and per strategy. */
    protected static class SmartThreadExecuter extends ThreadPoolExecutor {
        final AtomicInteger exeThreadCount = new AtomicInteger();

        public SmartThreadExecuter(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            exeThreadCount.incrementAndGet();
            if (r instanceof Worker) {
                Worker<?> worker = (Worker<?>) r;
                worker.getStrategy().onThreadStart();
                worker.beforeExecute();
            }
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            if (r instanceof Worker) {
                Worker<?> worker = (Worker<?>) r;
                worker.afterExecute();
                worker.getStrategy().onThreadEnd();
            }
            exeThreadCount.decrementAndGet();
        }
    }
}
