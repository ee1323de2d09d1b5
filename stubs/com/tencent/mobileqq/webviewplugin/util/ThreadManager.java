/* Stand-in for the web view plugin framework's ThreadManager: a pool for network work. */
package com.tencent.mobileqq.webviewplugin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ExecutorService sNetworkPool = Executors.newCachedThreadPool();

    public static void executeOnNetWorkThread(Runnable job) {
        sNetworkPool.execute(job);
    }
}
