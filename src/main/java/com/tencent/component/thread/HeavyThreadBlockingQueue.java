/*
 * Queue for the heavy pool's executor that refuses or holds back tasks according to each task's
 * thread strategy. offer turns a task away when the heavy pool already runs at least its core
 * count of work and the task's strategy is below its minimum thread count. The timed poll loops on
 * dequeuex under the inherited lock. dequeuex hands out the head of the heap from getMinQueue only
 * while that head's strategy is under its maximum thread count.
 */
package com.tencent.component.thread;

import dalvik.system.Zygote;

import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HeavyThreadBlockingQueue extends PriorityBlockingQueue<Runnable>
{

	public HeavyThreadBlockingQueue() {
		Zygote.class.getName();
	}

	@Override
	public boolean offer(Runnable e) {
		// Every element must be a SmartThreadPool.Worker or this cast throws;
		// HeavyThreadPool.execute wraps plain Runnables before they get here.
		SmartThreadPool.Worker worker = (SmartThreadPool.Worker) e;
		ThreadStrategy strategy =  worker.getStrategy();
		int curThreaCount = strategy.getCurrentThreadCount();
		int minThreaCount = strategy.getMinThreadCount();
		// Example: with 4 heavy workers counted and a strategy at 0 of a minimum 1 threads, the
		// task is not queued and false goes back to the caller.
		if( SmartThreadPool.getHeavyThreadPoolWorkCount() >= HeavyThreadPool.HEAVY_HTREAD_CORE_SIZE && curThreaCount < minThreaCount ){
			return false;
		}
		return super.offer(e);
	}
	
	@Override
	public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
		long nanos = unit.toNanos(timeout);
		final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            for (;;) {
                Runnable worker = dequeuex();
                if (worker != null)
                    return worker;
                if (nanos <= 0)
                    return null;
                // awaitNanos returns the time still left, so repeated wakeups never stretch the
                // total wait past the timeout; a head held back by its strategy also ends up
                // waiting here.
                nanos = notEmpty.awaitNanos(nanos);
            }
        } finally {
            lock.unlock();
        }
	}
	
	@Override
	public Runnable take() throws InterruptedException {
		return super.take();
	}
	
    protected Runnable dequeuex() {
        SmartThreadPool.Worker result = null;
    	HeapQueue minQueue = getMinQueue();
    	if( minQueue == null )
    		return null;
    	
    	
        int n = minQueue.size - 1;
        Object[] array = minQueue.queue;
		if( n >= 0 && array != null ){
	        result = (SmartThreadPool.Worker) array[0];
	        // 根据线程分组能执行的最大数量判断不能执行
        	if( result != null ){
        		int maxThreadCount = result.getStrategy().getMaxThreadCount();
		        // 当前线程已超过计划最大线程数不可执行
		        int curThreadCount = (result).getStrategy().getCurrentThreadCount();
        		// The head stays in the heap and null is returned, so the caller waits instead of
        		// going over the strategy's limit.
        		if( curThreadCount >= maxThreadCount )
		        	return null;
        	}
	        
	        
            // The last element refills the root and sifts down over the remaining n slots; with
            // size 3, array[2] moves to slot 0 and size becomes 2.
            Runnable x = (Runnable)array[n];
            array[n] = null;
            final Comparator comparator = this.comparator;
            if (comparator == null)
                siftDownComparable(0, x, array, n);
            else
                siftDownUsingComparator(0, x, array, n, comparator);
            minQueue.size = n;
        }

		return result;
		
    }
}
