/*
 * A ThreadStrategy that fixes its thread-count bounds at a minimum of 3 and a maximum of 10.
 */
package com.tencent.component.thread.test;

import com.tencent.component.thread.ThreadStrategy;

import dalvik.system.Zygote;

public class TestHeavyStrategy extends ThreadStrategy {

    /**
     * A shared instance, since the bounds never vary.
     */
    public static final ThreadStrategy sDefault = new TestHeavyStrategy();

    public TestHeavyStrategy() {
        Zygote.class.getName();
    }

    @Override
    public int getMinThreadCount() {
        return 3;
    }

    @Override
    public int getMaxThreadCount() {
        return 10;
    }
}
