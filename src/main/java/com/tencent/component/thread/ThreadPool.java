package com.tencent.component.thread;

import com.tencent.component.utils.LogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A fixed-size pool running Jobs. Queued jobs are taken by priority, then in submit order.
 */
public class ThreadPool {

    public interface Job<T> {
        T run(JobContext jc) throws InterruptedException;
    }

    public interface JobContext {
        boolean isCancelled();
    }

    private static final String TAG = "ThreadPool";
    private static final long KEEP_ALIVE_SECONDS = 10;
    private static final AtomicLong sSequence = new AtomicLong();

    private final ThreadPoolExecutor mExecutor;

    private final Executor mJobExecutor = new Executor() {
        @Override
        public void execute(final Runnable command) {
            submit(new Job<Object>() {
                @Override
                public Object run(JobContext jc) {
                    command.run();
                    return null;
                }
            });
        }
    };

    protected ThreadPool(final String name, int poolSize) {
        mExecutor = new ThreadPoolExecutor(poolSize, poolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, name + "#" + mCount.getAndIncrement());
                    }
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null, 0);
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        return submit(job, listener, 0);
    }

    protected <T> Future<T> submit(Job<T> job, FutureListener<T> listener, int priority) {
        Worker<T> worker = new Worker<T>(job, listener, priority);
        mExecutor.execute(worker);
        return worker;
    }

    /** Runs plain runnables as jobs of this pool. */
    public Executor getExecutor() {
        return mJobExecutor;
    }

    private static final class Worker<T> implements Runnable, Future<T>, JobContext, Comparable<Worker<?>> {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private final int mPriority;
        private final long mSequence = sSequence.getAndIncrement();
        private boolean mDone;
        private T mResult;

        Worker(Job<T> job, FutureListener<T> listener, int priority) {
            mJob = job;
            mListener = listener;
            mPriority = priority;
        }

        @Override
        public void run() {
            if (mListener != null) {
                mListener.onFutureBegin(this);
            }
            T result = null;
            try {
                result = mJob.run(this);
            } catch (Throwable t) {
                LogUtil.w(TAG, "job failed: " + mJob, t);
            }
            synchronized (this) {
                mResult = result;
                mDone = true;
                notifyAll();
            }
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }

        /** Jobs of this pool are not cancelled once submitted. */
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public synchronized boolean isDone() {
            return mDone;
        }

        @Override
        public synchronized T get() {
            boolean interrupted = false;
            while (!mDone) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return mResult;
        }

        @Override
        public int compareTo(Worker<?> another) {
            if (mPriority != another.mPriority) {
                return mPriority > another.mPriority ? -1 : 1;
            }
            return mSequence < another.mSequence ? -1 : (mSequence == another.mSequence ? 0 : 1);
        }
    }
}
