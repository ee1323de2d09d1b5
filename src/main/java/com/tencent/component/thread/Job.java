/*
 * Task contract: a thread strategy and a priority, from PRIORITY_LOW 1 to PRIORITY_HIGH 3.
 */
package com.tencent.component.thread;

public interface Job {
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_NORMAL = 2;
	public static final int PRIORITY_HIGH = 3;

	public ThreadStrategy getStrategy();
	public int getPriority();
}
