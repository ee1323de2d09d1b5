/*
 * Runs submitted tasks on one process-wide thread pool, reached through getInstance. The
 * singleton's constructor builds the pool into the shared static THREAD_POOL_EXECUTOR, and execute
 * forwards every task to whatever that field holds.
 */
package com.tencent.base.os;

import com.tencent.base.util.Singleton;

import dalvik.system.Zygote;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WnsThreadPool implements Executor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the pool keeps 5 core threads and allows up to 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = (CPU_COUNT * 2) + 1;
    /**
     * Idle threads above the core count end after this many seconds.
     */
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        {
            Zygote.class.getName();
        }

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Thread numbering starts at 1 and is shared by every thread this factory makes.
            return new Thread(r, "Tencent_WnsThreadPool #" + mCount.getAndIncrement());
        }
    };

    /**
     * This queue has no capacity bound, so the pool queues tasks instead of growing past its core
     * size.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>();

    public static volatile Executor THREAD_POOL_EXECUTOR = null;

    @Override
    public void execute(Runnable command) {
        // The field is null until getInstance has run, unless other code assigned it.
        THREAD_POOL_EXECUTOR.execute(command);
    }

    private static final Singleton<WnsThreadPool> singleton = new Singleton<WnsThreadPool>() {
        {
            Zygote.class.getName();
        }

        protected WnsThreadPool create() {
            return new WnsThreadPool();
        }
    };

    public static WnsThreadPool getInstance() {
        return singleton.get();
    }

    private WnsThreadPool() {
        Zygote.class.getName();
        // An executor already assigned to the public field is kept rather than replaced.
        if (THREAD_POOL_EXECUTOR == null) {
            THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        }
    }
}
