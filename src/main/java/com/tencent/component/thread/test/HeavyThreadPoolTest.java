/*
 * Fills the pool returned by SmartThreadPool.getLightThreadPool with 200 short sleeping tasks, in
 * alternating batches of 50 plain Runnables and 50 RunnableJobs. The two task classes are inner
 * classes that draw their sequence numbers from static counters shared by all test instances.
 */
package com.tencent.component.thread.test;

import com.tencent.component.thread.DecodeStrategy;
import com.tencent.component.thread.RunnableJob;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.thread.ThreadStrategy;

import dalvik.system.Zygote;

import java.util.concurrent.ExecutorService;

public class HeavyThreadPoolTest {

    ExecutorService exeLight;
    ExecutorService executor;

    /**
     * Each constructor copies the current counter into its sequence and then increments it, so in
     * creation order the tasks of each kind are numbered 0, 1, 2 and so on.
     */
    static volatile int jobCount = 0;
    static volatile int runnableCount = 0;

    public HeavyThreadPoolTest() {
        Zygote.class.getName();
        executor = SmartThreadPool.getHeavyThreadPool();
        exeLight = SmartThreadPool.getLightThreadPool();
    }

    /**
     * After one call on a fresh class, the runnables hold sequences 0 to 99 and the jobs hold
     * sequences 0 to 99.
     */
    public void startTest() {

        for (int i = 0; i < 50; i++) {
            exeLight.submit(new TestRunnable());
        }

        for (int i = 0; i < 50; i++) {
            exeLight.submit(new TestJob());
        }

        for (int i = 0; i < 50; i++) {
            exeLight.submit(new TestRunnable());
        }

        for (int i = 0; i < 50; i++) {
            exeLight.submit(new TestJob());
        }

    }

    class TestRunnable implements Runnable {

        volatile int sequence;

        TestRunnable() {
            Zygote.class.getName();
            sequence = runnableCount++;
        }

        @Override
        public void run() {
            try {
                // A runnable occupies its worker for about 90 ms, three times as long as a job.
                Thread.sleep(90);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    class TestJob implements RunnableJob {

        volatile int sequence;

        TestJob() {
            Zygote.class.getName();
            sequence = jobCount++;
        }

        @Override
        public ThreadStrategy getStrategy() {
            // Every job reports the same strategy and priority, so the jobs differ from one
            // another only by sequence.
            return DecodeStrategy.sDefault;
        }

        @Override
        public int getPriority() {
            return 3;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
