/*
 * Strategy for heavy background work that asks for 2 to 4 threads, served through one shared
 * instance.
 */
package com.tencent.component.thread;

import dalvik.system.Zygote;

/**
 * 默认的异步线程池策略 推荐使用
 */
public class DefaultHeavyStrategy extends ThreadStrategy {
	
	public final static int DEFAULT_MIN_HEAVY_THREAD_COUNT = 2;
	
	public final static int DEFAULT_MAX_HEAVY_THREAD_COUNT = 4;
	
	public final static ThreadStrategy sDefault = new DefaultHeavyStrategy();
	
	/**
	 * Private, so sDefault is the only instance.
	 */
	private DefaultHeavyStrategy() {
		Zygote.class.getName();
	};
	
	@Override
	public int getMinThreadCount() {
		return DEFAULT_MIN_HEAVY_THREAD_COUNT;
	}

	@Override
	public int getMaxThreadCount() {
		return DEFAULT_MAX_HEAVY_THREAD_COUNT;
	}

}
