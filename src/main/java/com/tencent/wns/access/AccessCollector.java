package com.tencent.wns.access;

import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects access statistics and delivers them in batches: when 50 are waiting, when ten minutes
 * have passed, or on the next flush after forceDeliver. This build has no statistics server, so a
 * batch is delivered to the service log under the tag "Reporter".
 */
public class AccessCollector {

    public interface Filter {
        /** Returns the record to collect, or null to drop it. */
        Statistic onStatisticCollect(Statistic s);
    }

    private static final AccessCollector INSTANCE = new AccessCollector();

    private final List<Statistic> pending = new ArrayList<Statistic>();
    private volatile Filter filter;
    private volatile Client client;
    private volatile String clientIP = "";
    private volatile int runMode;
    private volatile boolean force;
    private long lastDeliver = System.currentTimeMillis();

    public static AccessCollector getInstance() {
        return INSTANCE;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setClientIP(String ip) {
        clientIP = ip;
    }

    public void setRunMode(int mode) {
        runMode = mode;
    }

    public void setCollectFilter(Filter filter) {
        this.filter = filter;
    }

    public Statistic create() {
        Statistic s = Statistic.obtain();
        s.setValue(Statistic.Timestamp, System.currentTimeMillis() / 1000);
        Client c = client;
        if (c != null) {
            s.setValue(Statistic.AppId, c.getAppId());
            s.setValue(Statistic.ReleaseVersion, c.getRelease());
            s.setValue(Statistic.Build, c.getBuild());
            s.setValue(Statistic.Qua, c.getQUA());
        }
        s.setValue(Statistic.RunMode, runMode);
        s.setValue(Statistic.ClientIP, clientIP);
        return s;
    }

    public void collect(Statistic s) {
        Filter f = filter;
        if (f != null && s != null) {
            s = f.onStatisticCollect(s);
        }
        if (s == null) {
            return;
        }
        boolean full;
        synchronized (pending) {
            pending.add(s);
            full = pending.size() >= Const.Access.DefDataThreshold;
        }
        if (full) {
            forceDeliver();
            flush();
        }
    }

    public void report(String command, long uin, int resultCode, long timeCost, boolean force) {
        Statistic s = create();
        s.setValue(Statistic.CommandId, command);
        s.setValue(Statistic.ToUIN, uin);
        s.setValue(Statistic.ResultCode_i, resultCode);
        s.setValue(Statistic.TimeCost, timeCost);
        collect(s);
        if (force) {
            forceDeliver();
            flush();
        }
    }

    public void reportForce(String command, long uin, int resultCode, long timeCost) {
        report(command, uin, resultCode, timeCost, true);
    }

    public void forceDeliver() {
        force = true;
    }

    public void flush() {
        List<Statistic> batch;
        synchronized (pending) {
            long now = System.currentTimeMillis();
            if (pending.isEmpty() || !(force || now - lastDeliver >= Const.Access.DefTimeThreshold)) {
                return;
            }
            batch = new ArrayList<Statistic>(pending);
            pending.clear();
            force = false;
            lastDeliver = now;
        }
        WnsLog.i("Reporter", Statistic.format(batch));
        for (Statistic s : batch) {
            s.recycle();
        }
    }
}
