package com.tencent.component.network.downloader.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.network.NetworkManager;
import com.tencent.component.network.downloader.common.IPInfo;
import com.tencent.component.network.downloader.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per domain (and access point) the order in which download strategies are tried. The strategy
 * that last succeeded leads; a failure of it drops it back into the default order.
 */
public class DownloadGlobalStrategy {
    /** Directly to a configured IP. */
    public static final StrategyInfo Strategy_DomainDirect = new StrategyInfo(1, false, false);
    /** To a configured backup IP. */
    public static final StrategyInfo Strategy_BACKUPIP = new StrategyInfo(2, false, false);
    /** To the IP the DNS service resolves for the domain. */
    public static final StrategyInfo Strategy_DOMAIN_FORCE = new StrategyInfo(3, false, false);
    /** Through the proxy of the access point configuration. */
    public static final StrategyInfo Strategy_DomainProxy_CON = new StrategyInfo(4, true, true);
    /** Through the system proxy. */
    public static final StrategyInfo Strategy_DomainProxy_SYS = new StrategyInfo(5, true, false);

    private static final StrategyInfo[] DEFAULT_ORDER = {Strategy_DomainDirect, Strategy_BACKUPIP,
            Strategy_DOMAIN_FORCE, Strategy_DomainProxy_CON, Strategy_DomainProxy_SYS};

    private static DownloadGlobalStrategy sInstance;
    private final Map<String, StrategyLib> mLibs = new HashMap<String, StrategyLib>();

    public static synchronized DownloadGlobalStrategy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadGlobalStrategy();
        }
        return sInstance;
    }

    public synchronized StrategyLib getStrategyLib(String url, String domain) {
        String key = domain + "_" + NetworkManager.getApnValue();
        StrategyLib lib = mLibs.get(key);
        if (lib == null) {
            lib = new StrategyLib(Utils.getPort(url));
            mLibs.put(key, lib);
        }
        return lib;
    }

    /** Records the outcome of a strategy; a success makes it the domain's best strategy. */
    public void report(Context context, String url, String domain, StrategyInfo info, boolean succeed) {
        if (info != null && domain != null) {
            getStrategyLib(url, domain).onResult(info, succeed);
        }
    }

    public static class StrategyInfo implements Cloneable {
        public int id;
        public boolean allowProxy;
        public boolean useConfigApn;
        private boolean mRace;
        private IPInfo mIPInfo;

        private StrategyInfo(int id, boolean allowProxy, boolean useConfigApn) {
            this.id = id;
            this.allowProxy = allowProxy;
            this.useConfigApn = useConfigApn;
            this.mRace = true;
        }

        /** A strategy for a known route; its id follows from the type of the IP set later. */
        public StrategyInfo(boolean allowProxy, boolean useConfigApn, boolean race) {
            this(0, allowProxy, useConfigApn);
            this.mRace = race;
        }

        public IPInfo getIPInfo() {
            return mIPInfo;
        }

        public void setIPInfo(IPInfo info) {
            mIPInfo = info;
        }

        public boolean isIPValid() {
            return mIPInfo != null && !TextUtils.isEmpty(mIPInfo.ip);
        }

        public boolean needRace() {
            return mRace;
        }

        public void disableRace() {
            mRace = false;
        }

        @Override
        public StrategyInfo clone() {
            StrategyInfo copy = new StrategyInfo(id, allowProxy, useConfigApn);
            copy.mRace = mRace;
            copy.mIPInfo = mIPInfo == null ? null : new IPInfo(mIPInfo.type, mIPInfo.ip, mIPInfo.port);
            return copy;
        }

        @Override
        public String toString() {
            return "StrategyInfo[id=" + id + ", allowProxy=" + allowProxy + ", useConfigApn=" + useConfigApn
                    + ", race=" + mRace + ", " + mIPInfo + "]";
        }
    }

    public static class StrategyLib {
        private int mPort;
        private String mDirectIP;
        private String mBackupIP;
        private String mDnsIP;
        private StrategyInfo mBest;

        StrategyLib(int port) {
            mPort = port;
        }

        /** The strategy of attempt index: the best one first, then the default order without it. */
        public synchronized StrategyInfo getStrategyInfo(int index) {
            List<StrategyInfo> order = new ArrayList<StrategyInfo>(DEFAULT_ORDER.length);
            if (mBest != null) {
                order.add(mBest);
            }
            for (StrategyInfo info : DEFAULT_ORDER) {
                if (mBest == null || info.id != mBest.id) {
                    order.add(info);
                }
            }
            return order.get(Math.min(Math.max(index, 0), order.size() - 1));
        }

        public int size() {
            return DEFAULT_ORDER.length;
        }

        public synchronized int getBestId() {
            return mBest == null ? 0 : mBest.id;
        }

        public synchronized StrategyInfo getBestStrategy() {
            return mBest;
        }

        synchronized void onResult(StrategyInfo info, boolean succeed) {
            if (!succeed) {
                if (mBest != null && mBest.id == info.id) {
                    mBest = null;
                }
                return;
            }
            StrategyInfo best = info.clone();
            IPInfo ip = best.getIPInfo();
            if (best.id == 0 && ip != null) {
                if (ip.type == IPInfo.IPTYPE_DIRECT || ip.type == IPInfo.IPTYPE_RECENT_DIRECT) {
                    best.id = Strategy_DomainDirect.id;
                    mDirectIP = ip.ip;
                } else if (ip.type == IPInfo.IPTYPE_BACKEUP || ip.type == IPInfo.IPTYPE_RECENT_BACKEUP) {
                    best.id = Strategy_BACKUPIP.id;
                    mBackupIP = ip.ip;
                } else {
                    best.id = Strategy_DOMAIN_FORCE.id;
                }
            }
            if (best.id != 0) {
                mBest = best;
            }
        }

        public synchronized int getPort() {
            return mPort;
        }

        public synchronized void setPort(int port) {
            mPort = port;
        }

        public synchronized String getDirectIP() {
            return mDirectIP;
        }

        public synchronized void setDirectIP(String ip) {
            mDirectIP = ip;
        }

        public synchronized String getBackupIP() {
            return mBackupIP;
        }

        public synchronized void setBackupIP(String ip) {
            mBackupIP = ip;
        }

        public synchronized String getDnsIP() {
            return mDnsIP;
        }

        public synchronized void setDnsIP(String ip) {
            mDnsIP = ip;
        }
    }
}
