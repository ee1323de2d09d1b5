package com.tencent.component.network.common;

import android.os.SystemClock;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Resolves download domains with a time limit and keeps the answers for a few minutes. Lookups
 * run on sDefaultExecutor (the app sets its heavy pool), or on a thread of their own.
 */
public class DnsService {
    private static final long LOOKUP_TIMEOUT = 10 * 1000;
    private static final long CACHE_TIME = 5 * 60 * 1000;

    public static volatile Executor sDefaultExecutor;

    private static final DnsService sInstance = new DnsService();
    private final Map<String, String> mIPs = new HashMap<String, String>();
    private final Map<String, Long> mTimes = new HashMap<String, Long>();

    public static DnsService getInstance() {
        return sInstance;
    }

    /** First address of the domain. */
    public String getDomainIP(final String domain) throws UnknownHostException {
        if (domain == null) {
            throw new UnknownHostException("null domain");
        }
        synchronized (this) {
            Long time = mTimes.get(domain);
            if (time != null && SystemClock.elapsedRealtime() - time < CACHE_TIME) {
                return mIPs.get(domain);
            }
        }
        FutureTask<String> lookup = new FutureTask<String>(new Callable<String>() {
            public String call() throws UnknownHostException {
                return InetAddress.getByName(domain).getHostAddress();
            }
        });
        Executor executor = sDefaultExecutor;
        if (executor != null) {
            executor.execute(lookup);
        } else {
            new Thread(lookup, "DnsService").start();
        }
        String ip;
        try {
            ip = lookup.get(LOOKUP_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            lookup.cancel(true);
            UnknownHostException uhe = new UnknownHostException(domain);
            uhe.initCause(e.getCause() != null ? e.getCause() : e);
            throw uhe;
        }
        synchronized (this) {
            mIPs.put(domain, ip);
            mTimes.put(domain, SystemClock.elapsedRealtime());
        }
        return ip;
    }
}
