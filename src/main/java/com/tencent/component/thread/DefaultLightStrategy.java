/*
 * Default strategy for light background work. It asks for 2 to 6 threads at execute priority 4.
 */
package com.tencent.component.thread;

import dalvik.system.Zygote;

/**
 * 默认的异步线程池策略 推荐使用
 */
public class DefaultLightStrategy extends ThreadStrategy {
	
	public final static int DEFAULT_MIN_LIGHT_THREAD_COUNT = 2;
	
	public final static int DEFAULT_MAX_LIGHT_THREAD_COUNT = 6;
	
	public final static ThreadStrategy sDefault = new DefaultLightStrategy();
	
	/**
	 * Public, unlike the heavy strategy, so instances other than sDefault can be created.
	 */
	public DefaultLightStrategy() {
		Zygote.class.getName();
	};
	
	@Override
	public int getMinThreadCount() {
		return DEFAULT_MIN_LIGHT_THREAD_COUNT;
	}

	@Override
	public int getMaxThreadCount() {
		return DEFAULT_MAX_LIGHT_THREAD_COUNT;
	}
	
	/**
	 * 4 here, against 5 in DecodeStrategy.
	 */
	@Override
    public int getExecutePriority() {
    	return 4;
    }

}
