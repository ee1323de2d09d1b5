package com.tencent.base.os.dns;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Host lookups that give up after a time limit instead of waiting on the system resolver.
 */
public final class DnsMain {

    private static final ExecutorService RESOLVER = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DnsMain");
            t.setDaemon(true);
            return t;
        }
    });

    private DnsMain() {
    }

    /**
     * The host's addresses; null when the lookup fails or takes longer than timeoutMs.
     */
    public static InetAddress[] getBetterHostByName(final String host, long timeoutMs) {
        Future<InetAddress[]> lookup = RESOLVER.submit(new Callable<InetAddress[]>() {
            @Override
            public InetAddress[] call() throws Exception {
                return InetAddress.getAllByName(host);
            }
        });
        try {
            return lookup.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            lookup.cancel(true);
            return null;
        }
    }
}
