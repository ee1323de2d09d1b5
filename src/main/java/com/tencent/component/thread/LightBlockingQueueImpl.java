/*
 * Shared queue behind the light pool's three executors, whose threads choose a heap by type.
 * TYPE_MAIN threads take from the heap given by getMinQueue, decode threads only from the
 * DecodeStrategy.sDefault heap, and all other types only from the DefaultLightStrategy.sDefault
 * heap. When a typed thread finds its heap absent or empty, yieldExecute passes the wakeup on if
 * work is waiting in another heap.
 */
package com.tencent.component.thread;

import dalvik.system.Zygote;

import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

public class LightBlockingQueueImpl extends PriorityBlockingQueue<Runnable>
{

	public LightBlockingQueueImpl() {
		Zygote.class.getName();
	}

	public Runnable take(int type) throws InterruptedException {
		final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            for (;;) {
                Runnable worker = dequeue(type);
                if (worker != null)
                    return worker;
                // There is no timeout here; only a signal on notEmpty or an interrupt ends the
                // wait.
                notEmpty.await();
            }
        } finally {
            lock.unlock();
        }
	}

	private void yieldExecute(){
		Collection<HeapQueue> heaps = queueMap.values();
		int count = 0;
		for(HeapQueue h : heaps){
			count += h.size;
		}
		if( count > 0 ){
			// This thread has not yet gone back into await, so signal wakes a different waiter; a
			// wakeup used up by a thread that cannot take the work is handed on.
			notEmpty.signal();
		}
	}

    protected Runnable dequeue(int type) {
        Runnable result = null;
    	HeapQueue minQueue = null;
    	boolean fromDefault = true;
    	if( type == LightThreadBlockingQueue.TYPE_MAIN ){
    		minQueue = getMinQueue();
    	}else if( type == LightThreadBlockingQueue.TYPE_DECODE ){
    		minQueue = queueMap.get(DecodeStrategy.sDefault);
    		fromDefault = false;
    	}else{
    		minQueue = queueMap.get(DefaultLightStrategy.sDefault);
    		fromDefault = false;
    	}

    	if( minQueue == null ){
    		if( !fromDefault ){
    			yieldExecute();
    		}
    		return null;
    	}


        int n = minQueue.size - 1;
        Object[] array = minQueue.queue;
		if ( n < 0 || array == null ) {
			if( !fromDefault ){
				yieldExecute();
			}
			return null;
		}
        try {

	        result = (Runnable) array[0];
	        // Heap removal: the last element refills the root and sifts down over n slots, and
	        // size drops by one.
	        Runnable x = (Runnable)array[n];

            array[n] = null;
            final Comparator comparator = this.comparator;
            if (x != null) {
            	if (comparator == null)
            		siftDownComparable(0, x, array, n);
            	else
            		siftDownUsingComparator(0, x, array, n, comparator);
			}
			minQueue.size = n;

			return result;
        } catch (Throwable t) {
            TLog.e("LightBlockingQueueImpl", "dequeue, crash", t);
            return result;
        }
    }
}
