package com.tencent.component.thread;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PriorityThreadPoolTest {

    @Test
    public void higherPriorityJobRunsFirst() throws Exception {
        PriorityThreadPool pool = new PriorityThreadPool("test-pool", 1);
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());

        pool.submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) throws InterruptedException {
                release.await();
                return null;
            }
        });
        Future<String> low = pool.submit(record(order, "low"), PriorityThreadPool.Priority.LOW);
        Future<String> high = pool.submit(record(order, "high"), PriorityThreadPool.Priority.HIGH);
        release.countDown();

        assertEquals("low", low.get());
        assertEquals("high", high.get());
        assertEquals(Arrays.asList("high", "low"), order);
    }

    private static ThreadPool.Job<String> record(final List<String> order, final String name) {
        return new ThreadPool.Job<String>() {
            @Override
            public String run(ThreadPool.JobContext jc) {
                order.add(name);
                return name;
            }
        };
    }
}
