/*
 * Light pool built from three executors, main, decode and default, which all read one shared
 * LightBlockingQueueImpl through typed LightThreadBlockingQueue views. execute routes each task:
 * decode tasks go straight to the decode executor when DecodeStrategy.sJustInDecodePool is set.
 * Otherwise the main executor gets the task while fewer than 4 of its threads are running work;
 * beyond that, decode tasks go to the decode executor and the rest to the default one. LightWorker
 * supplies the ordering, the strategy object that marks decode work, and 8-second wait and run
 * warnings.
 */
package com.tencent.component.thread;

import dalvik.system.Zygote;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LightThreadPool extends SmartThreadPool
{
    public static final String TAG = "LightThread";

    private static final int KEEP_ALIVE_TIME = 5;
    public static final int DEFAULT_THREAD_SIZE = 2;
    public static final int LIGHT_MAIN_THREAD_SIZE = 4;
    public static final long LIGHT_EXE_TIME_OUT = 8000;
    public static final long LIGHT_WAI_TIME_OUT = 8000;
    public static final int MAX_POOL_SIZE = 256;

    /**
     * The three executors share a 5 s keep-alive and a 256-thread maximum; core sizes are 4 for
     * main, DecodeStrategy.DEFAULT_MIN_LIGHT_THREAD_COUNT for decode and 2 for default.
     */
    SmartThreadExecuter mainExecutor;
    SmartThreadExecuter defaultExecutor;
    SmartThreadExecuter decodeExecutor;

    public LightThreadPool() {
        Zygote.class.getName();
        // One queue instance is wrapped three times, so all executors see the same heaps and
        // differ only in which heap their threads take from.
        LightBlockingQueueImpl queue = new LightBlockingQueueImpl();
        mainExecutor = new SmartThreadExecuter(LIGHT_MAIN_THREAD_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LightThreadBlockingQueue(queue, LightThreadBlockingQueue.TYPE_MAIN), new ThreadFactory() {
            {
                Zygote.class.getName();
            }

            int count = 0;

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "LightThreadMain#" + count++) {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        super.run();
                    }
                };
            }
        });

        decodeExecutor = new SmartThreadExecuter(DecodeStrategy.DEFAULT_MIN_LIGHT_THREAD_COUNT, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LightThreadBlockingQueue(queue, LightThreadBlockingQueue.TYPE_DECODE), new ThreadFactory() {
            {
                Zygote.class.getName();
            }

            int count = 0;

            @Override
            public Thread newThread(Runnable r) {
                // Decode threads make no background-priority call, unlike the main and default
                // threads, which lower their priority before running.
                return new Thread(r, "DecodeThread#" + count++);
            }
        });

        defaultExecutor = new SmartThreadExecuter(DEFAULT_THREAD_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LightThreadBlockingQueue(queue, LightThreadBlockingQueue.TYPE_DEFAULT),
                new ThreadFactory() {
                    {
                        Zygote.class.getName();
                    }

                    int count = 0;

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "DefaultThread#" + count++) {
                            {
                                Zygote.class.getName();
                            }

                            @Override
                            public void run() {
                                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                super.run();
                            }
                        };
                    }
                });
    }

    private class LightWorker<T> extends Worker<T> implements Comparable<LightWorker<T>> {
        public LightWorker(Runnable job) {
            super(job, null);
            Zygote.class.getName();
        }

        public LightWorker(Runnable job, T t) {
            super(job, t);
            Zygote.class.getName();
        }

        public LightWorker(Callable<T> job) {
            super(job);
            Zygote.class.getName();
        }

        @Override
        public int compareTo(LightWorker<T> another) {
            // A null other worker compares as equal; otherwise higher execute priority, then
            // higher job priority, sorts first. Equal execute priorities with job priorities 3 and
            // 2 give 2 - 3 = -1, which places this worker ahead.
            if (another == null) {
                return 0;
            }
            int execPriority = getStrategy().getExecutePriority();
            int anotherExecPriority = another.getStrategy().getExecutePriority();
            if (execPriority == anotherExecPriority) {
                return another.getPriority() - getPriority();
            }
            return anotherExecPriority - execPriority;
        }

        @Override
        public ThreadStrategy getStrategy() {
            final ThreadStrategy s = mJob.getStrategy();
            // Jobs without a strategy fall back to DefaultLightStrategy.sDefault, the object whose
            // heap the default threads read.
            return s == null ? DefaultLightStrategy.sDefault : s;
        }

        @Override
        public Object getType() {
            final ThreadStrategy s = mJob.getStrategy();
            // Returns the same object as getStrategy; isDecodeWorker compares it by identity with
            // DecodeStrategy.sDefault.
            return s == null ? DefaultLightStrategy.sDefault : s;
        }

        @Override
        public void beforeExecute() {
            final long now = System.currentTimeMillis();
            // Warns when more than 8000 ms have passed since workerTime, then resets workerTime so
            // afterExecute times the run alone.
            if (now - workerTime > LIGHT_WAI_TIME_OUT) {
                TLog.w(TAG, "wait time out:" + mJob);
            }
            workerTime = now;
        }

        @Override
        public void afterExecute() {
            final long now = System.currentTimeMillis();
            if (now - workerTime > LIGHT_EXE_TIME_OUT) {
                TLog.w(TAG, "execute time out:" + mJob);
            }
        }
    }

    @Override
    protected <T> Worker<T> newWorkerFor(Runnable job, T t) {
        return new LightWorker<T>(job, t);
    }

    @Override
    protected <T> Worker<T> newWorkerFor(Callable<T> job) {
        return new LightWorker<T>(job);
    }

    @Override
    public void execute(Runnable command) {
        boolean isDecoder = isDecodeWorker(command);
        // With sJustInDecodePool set, decode tasks skip the main executor's capacity check
        // entirely.
        if (isDecoder && DecodeStrategy.sJustInDecodePool) {
            decodeExecutor.execute(command);
            return;
        }
        // Example: with 3 main threads busy the task goes to main; with 4 busy, a decode task goes
        // to the decode executor and any other task to default.
        int exeCount = mainExecutor.exeThreadCount.get();
        if (exeCount < LIGHT_MAIN_THREAD_SIZE) {
            mainExecutor.execute(command);
        } else {
            if (isDecoder)
                decodeExecutor.execute(command);
            else
                defaultExecutor.execute(command);
        }
    }

    /**
     * Requires a LightWorker, otherwise the cast throws ClassCastException, because execute does
     * not wrap plain Runnables. Only jobs whose strategy is the very DecodeStrategy.sDefault
     * object count as decode work.
     */
    private static boolean isDecodeWorker(Runnable run) {
        LightWorker worker = (LightWorker) run;
        return worker.getType() == DecodeStrategy.sDefault;
    }
}
