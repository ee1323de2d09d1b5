/*
 * Combines Job with Callable. DefaultCallableJob adapts any non-null Callable, passing call
 * straight through, with a null strategy and priority 2.
 */
package com.tencent.component.thread;

import dalvik.system.Zygote;

import java.util.concurrent.Callable;

public interface CallableJob<V> extends Job, Callable<V> {
	public static class DefaultCallableJob<V> implements CallableJob<V> {
		Callable<V> callable;

		public DefaultCallableJob(Callable<V> runner) {
			Zygote.class.getName();

			// A null runner is rejected here, at construction, rather than when call runs.
			if (runner == null) {
				throw new NullPointerException("DefaultCallableJob callable must not be null!");
			}
			callable = runner;
		}

		public V call() throws Exception {
			return callable.call();
		}

		public ThreadStrategy getStrategy() {
			return null;
		}

		public int getPriority() {
			return 2;
		}

	}
}
