/*
 * Decides from the downloader config whether IP racing is enabled and used on the current network
 * and which hosts take part, then builds per-port groups of candidate addresses for a race.
 * resetConfigManager loads the strategy library for a domain and key into mStrategyLib;
 * getBestStrategy, needReRunBestStrategy and getRaceRouteGroupMap read that field, so it should be
 * called first. Until then there is no best strategy: needReRunBestStrategy returns -1 and route
 * groups get no last-success entry. updateBestStrategy reports a chosen address back to the global
 * strategy store.
 */
package com.tencent.component.network.downloader.iprace;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.NetworkManager;
import com.tencent.component.network.common.NetworkState;
import com.tencent.component.network.downloader.common.IPInfo;
import com.tencent.component.network.downloader.strategy.DownloadGlobalStrategy;
import com.tencent.component.network.downloader.strategy.IPConfigStrategy;
import com.tencent.component.network.downloader.strategy.PortConfigStrategy;
import com.tencent.component.network.downloader.strategy.StrategyProvider;
import com.tencent.component.network.statistics.ProxyStatistics;

import dalvik.system.Zygote;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ConfigManager {
    /**
     * Milliseconds: 10 * 1000 = 10 000 ms.
     */
    public static long IPRACE_TIMEOUT = 10 * 1000;
    private Context mContext;
    private DownloadGlobalStrategy.StrategyLib mStrategyLib;

    /**
     * Single-bit flags, so a config mask can combine networks, e.g. 0x9 = 2G plus WiFi.
     */
    public static int BITMAP_NETWORK_TYPE_2G = 0x1;
    public static int BITMAP_NETWORK_TYPE_3G = 0x2;
    public static int BITMAP_NETWORK_TYPE_4G = 0x4;
    public static int BITMAP_NETWORK_TYPE_WIFI = 0x8;

    public ConfigManager(Context context) {
        Zygote.class.getName();
        mContext = context;
    }

    public void resetConfigManager(String domain, String key) {
        // Replaces any library loaded for an earlier domain, so later best-strategy queries follow
        // the last reset.
        mStrategyLib = DownloadGlobalStrategy.getInstance(mContext).getStrategyLib(domain, key);
    }

    // Maps the raw network type of NetworkState to its bit in the race config masks
    private int getNetworkTypeBitMap() {
        int mType = NetworkState.g().getNetworkType();
        int netType = 0;
        if (mType == 3) {
            netType = BITMAP_NETWORK_TYPE_2G;
        } else if (mType == 2) {
            netType = BITMAP_NETWORK_TYPE_3G;
        } else if (mType == 6) {
            netType = BITMAP_NETWORK_TYPE_4G;
        } else if (mType == 1) {
            netType = BITMAP_NETWORK_TYPE_WIFI;
        }
        // Any type not listed above yields 0, which has no bit in any mask.
        return netType;
    }

    public long getDownloadIPExpired() {
        if (DownloaderFactory.getInstance().getDownLoaderConfig() == null) {
            // Config value is in hours and becomes milliseconds: the default of 2 gives 2 * 1000 *
            // 3600 = 7 200 000 ms.
            return 2 * 1000 * 3600;
        }
        return DownloaderFactory.getInstance().getDownLoaderConfig().getDownloadIPExpired() * 1000 * 3600;
    }

    boolean raceEnable() {
        if (DownloaderFactory.getInstance().getDownLoaderConfig() == null)
            return false;
        int networkTypeBitMap = getNetworkTypeBitMap();
        // Passes only if the current network's bit is set: mask 0xA on WiFi gives 0xA & 0x8 = 0x8,
        // true; on 2G gives 0 != 0x1, false. With a bit of 0 the test 0 == 0 passes.
        return (DownloaderFactory.getInstance().getDownLoaderConfig().getDownloadIPRaceEnable()
                & networkTypeBitMap) == networkTypeBitMap;
    }

    boolean inDomainList(String host) {
        String[] domains = getDomainArray();
        if (domains != null) {
            for (String i : domains) {
                // Each entry is a case-insensitive regular expression that must match the whole
                // host. An empty entry matches only an empty host, and an invalid pattern throws
                // PatternSyntaxException.
                Pattern p = Pattern.compile(i, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(host);
                if (m.matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    private String[] getDomainArray() {
        if (DownloaderFactory.getInstance().getDownLoaderConfig() == null)
            return null;
        String text = DownloaderFactory.getInstance().getDownLoaderConfig().getDownloadIPRaceDomains();
        if (TextUtils.isEmpty(text))
            return null;
        // String.split drops trailing empty parts, so "a;b;" gives two entries; inner empties stay
        // and become "".
        String[] urls = text.split(";");
        if (urls == null)
            return null;
        for (int i = 0; i < urls.length; i++) {
            if (TextUtils.isEmpty(urls[i]))
                urls[i] = "";
            else
                urls[i] = urls[i].trim();
        }
        return urls;
    }

    public boolean raceUse() {
        if (DownloaderFactory.getInstance().getDownLoaderConfig() == null)
            return false;
        int networkTypeBitMap = getNetworkTypeBitMap();
        // Same bit test as raceEnable, but against the separate race-use mask.
        return (DownloaderFactory.getInstance().getDownLoaderConfig().getDownloadIPRaceUse()
                & networkTypeBitMap) == networkTypeBitMap;
    }

    private int[] getSupportPorts(String host) {
        PortConfigStrategy portConfigStrategy = StrategyProvider.portConfigStrategy;
        // With no port strategy there are no ports, so getRaceRouteGroupMap returns null.
        if (portConfigStrategy == null)
            return null;

        int[] ports = portConfigStrategy.getSupportPorts(host);
        if (ports == null || ports.length <= 0)
            ports = new int[] { 80 };
        return ports;
    }

    private DownloadGlobalStrategy.StrategyInfo getBestStrategy() {
        return mStrategyLib == null ? null : mStrategyLib.getBestStrategy();
    }

    // 0 : best strategy can be used, its ip info is copied into ipInfo
    // -1 : no best strategy
    // -2 : ip invalid
    // -3 : best strategy needs a new race
    int needReRunBestStrategy(final IPInfo ipInfo) {
        DownloadGlobalStrategy.StrategyInfo strategy = getBestStrategy();
        if (strategy == null)
            return -1;
        // Checked in this order, so an invalid address returns -2 even when a race is also due.
        if (!strategy.isIPValid()) {
            return -2;
        }
        if (strategy.needRace()) {
            return -3;
        }
        IPInfo info = strategy.getIPInfo();
        // Copies the fields into the caller's object rather than handing back the stored IPInfo.
        ipInfo.ip = info.ip;
        ipInfo.port = info.port;
        ipInfo.type = info.type;
        return 0;
    }

    void updateBestStrategy(String domain, String requestKey, final IPInfo ipInfo) {
        boolean allow = ProxyStatistics.getInstance().getAllowProxy();
        boolean proxy = ProxyStatistics.getInstance().getAPNProxy();
        // Built with the current proxy flags and race disabled, then stored as the domain's
        // strategy by report.
        DownloadGlobalStrategy.StrategyInfo strategyInfo = new DownloadGlobalStrategy.StrategyInfo(allow, proxy, false);
        strategyInfo.disableRace();
        strategyInfo.setIPInfo(ipInfo);

        DownloadGlobalStrategy.getInstance(mContext).report(mContext, domain, requestKey, strategyInfo, true);
    }

    RaceRouteGroupMap getRaceRouteGroupMap(String url, String domain) {
        // Null is returned for empty input, a missing IP strategy, no ports, or when neither IP
        // list has entries.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return null;
        }

        IPConfigStrategy backupIPConfigStrategy = StrategyProvider.backupIPConfigStrategy;
        IPConfigStrategy dirextIPConfigStrategy = StrategyProvider.directIPConfigStrategy;
        if (backupIPConfigStrategy == null || dirextIPConfigStrategy == null)
            return null;

        int[] ports = getSupportPorts(domain);
        if (ports == null || ports.length <= 0) {
            return null;
        }

        String[] direct = dirextIPConfigStrategy.getSupportIPs(domain);
        String[] backup = backupIPConfigStrategy.getSupportIPs(domain);
        if ((direct == null || direct.length <= 0) && (backup == null || backup.length <= 0)) {
            return null;
        }

        DownloadGlobalStrategy.StrategyInfo bestStrategy = getBestStrategy();
        RaceRouteGroupMap routeGroupMap = new RaceRouteGroupMap();
        routeGroupMap.setSupportPorts(ports);
        IPInfo lastUseSuccessed = null;
        // A previous winner is reused only while its address is still valid.
        if (bestStrategy != null && bestStrategy.isIPValid()) {
            lastUseSuccessed = bestStrategy.getIPInfo();
        }
        // Each port gets its own group, in order: last success if its type is above 0, direct IPs,
        // the domain itself, then backup IPs. With ports {80, 8080}, direct {A} and backup {B},
        // each group is [A, domain, B] on that port.
        for (int port : ports) {
            RaceRouteGroup routeGroup = new RaceRouteGroup();
            if (lastUseSuccessed != null && lastUseSuccessed.type > 0)
                routeGroup.add(new IPInfo(lastUseSuccessed.type, lastUseSuccessed.ip, port));
            if (direct != null) {
                for (String s : direct) {
                    IPInfo ipInfo = new IPInfo(IPInfo.IPTYPE_DIRECT, s, port);
                    routeGroup.add(ipInfo);
                }
            }
            IPInfo domainInfo = new IPInfo(IPInfo.IPTYPE_DOMAIN, domain, port);
            routeGroup.add(domainInfo);
            if (backup != null) {
                for (String s : backup) {
                    IPInfo ipInfo = new IPInfo(IPInfo.IPTYPE_BACKEUP, s, port);
                    routeGroup.add(ipInfo);
                }
            }
            routeGroupMap.put(port, routeGroup);
        }
        return routeGroupMap;
    }

    public String getDomainCacheKey(String domain) {
        String apn = NetworkManager.getApnValue();
        String bssid = NetworkManager.getBSSID();
        // Key is domain_apn, plus _bssid when a BSSID is known: "x", "y", no BSSID gives "x_y";
        // with BSSID "z" it gives "x_y_z".
        return domain + "_" + apn + (TextUtils.isEmpty(bssid) ? "" : "_" + bssid);
    }
}
