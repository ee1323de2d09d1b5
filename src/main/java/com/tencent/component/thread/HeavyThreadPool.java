/*
 * Heavy pool that runs every task on one executor with 4 core and up to 256 threads, fed by
 * HeavyThreadBlockingQueue. execute wraps non-Worker runnables as HeavyWorker, which supplies the
 * ordering, the strategy fallback and the timing hooks. Threads are named HeavyThreadPool#n and
 * switch to background priority before running.
 */
package com.tencent.component.thread;

import dalvik.system.Zygote;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class HeavyThreadPool extends SmartThreadPool
{
    public static final String TAG = "HeavyThreadPool";

    public static final int HEAVY_HTREAD_CORE_SIZE = 4;
    public static final long HEAVY_EXE_TIME_OUT = 30000;
    public static final long HEAVY_WAI_TIME_OUT = 30000;
    private static final int KEEP_ALIVE_TIME = 10;
    public static final int MAX_POOL_SIZE = 256;
    SmartThreadExecuter executor = null;

    public HeavyThreadPool() {
    	Zygote.class.getName();
    	executor = new SmartThreadExecuter(HEAVY_HTREAD_CORE_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new HeavyThreadBlockingQueue(), new ThreadFactory() {
    		{
    			Zygote.class.getName();
    		}

    		int count = 0;

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, TAG + "#" + count++){
					{
						Zygote.class.getName();
					}

					@Override
					public void run()
					{
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						super.run();
					}
				};
			}
		});
    }

    private class HeavyWorker<T> extends Worker<T> implements Comparable<HeavyWorker<T>>
    {
    	public HeavyWorker(Runnable job ) {
    		super(job, null);
    		Zygote.class.getName();
    	}

    	public HeavyWorker(Runnable job, T t) {
    		super(job, t);
    		Zygote.class.getName();
    	}

		public HeavyWorker(Callable<T> job) {
			super(job);
			Zygote.class.getName();
		}

		@Override
		public int compareTo(HeavyWorker<T> another) {
			if( another == null || another.getStrategy() == null ){
				return 0 - getPriority();
			}
			int execPriority = getStrategy().getExecutePriority();
			int anotherExecPriority = another.getStrategy().getExecutePriority();
			if( execPriority == anotherExecPriority ){
				return another.getPriority() - getPriority();
			}
			return (anotherExecPriority - execPriority);
		}

		@Override
		public ThreadStrategy getStrategy() {
			final ThreadStrategy s = mJob.getStrategy();
			// Jobs without a strategy share DefaultHeavyStrategy.sDefault.
			return s == null ? DefaultHeavyStrategy.sDefault : s;
		}

		@Override
		public Object getType() {
			final ThreadStrategy s = mJob.getStrategy();
			return s == null ? DefaultHeavyStrategy.sDefault : s;
		}

		@Override
		public void beforeExecute() {
			final long now = System.currentTimeMillis();
			// workerTime marks the start of the wait and is then reset, so afterExecute measures
			// run time alone. Example: queued at 0 and started at 31000 ms logs a wait timeout;
			// finishing at 40000 ms is 9000 ms of running and logs nothing.
			if( now - workerTime > HEAVY_WAI_TIME_OUT ){
				TLog.w(TAG, "wait time out:" + mJob);
			}
			workerTime = now;
		}

		@Override
		public void afterExecute() {
			final long now = System.currentTimeMillis();
			if( now - workerTime > HEAVY_EXE_TIME_OUT ){
				TLog.w(TAG, "execute time out:" + mJob);
			}
		}
    }

	@Override
	public void execute(Runnable command)
	{
		// Workers pass through as they are; anything else is wrapped as a HeavyWorker with a null
		// result, so the queue's cast to Worker holds.
		if( command instanceof Worker<?> ){
			executor.execute(command);
		}else{
			command = newWorkerFor(command, null);
			executor.execute(command);
		}
	}

	@Override
	protected <T> Worker<T> newWorkerFor(Runnable job, T t)
	{
		return new HeavyWorker<T>(job, t);
	}

	@Override
	protected <T> Worker<T> newWorkerFor(Callable<T> job) {
		return new HeavyWorker<T>(job);
	}

    int getExecuteWorkerCount()
    {
    	return executor.exeThreadCount.get();
    }
}
